/*
 * One row of hdd or wod; fav stays "0" when stored NULL.
 */
package com.dalravik.kannadadictionary.utility;

public class DBTableWord {
    public int id;
    public String m;
    public String e;
    public String o;
    public String r;
    public String fav = "0";
    public String self_word;
}
