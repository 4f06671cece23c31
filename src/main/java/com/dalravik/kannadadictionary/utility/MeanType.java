/*
 * Maps short codes to part-of-speech or gender labels. INTJ and INTERJ both give Interjection, and
 * lookups are case-sensitive, so lowercase codes find nothing.
 */
package com.dalravik.kannadadictionary.utility;

import java.util.HashMap;
import java.util.Map;

public class MeanType {
    public Map<String, String> map;
    public MeanType(){
        map = new HashMap<String, String>();
        map.put("N", "Noun");
        map.put("ADJ", "Adjective");
        map.put("M", "Male");
        map.put("F", "Female");
        map.put("ADV", "Adverb");
        map.put("INDC", "Indication");
        map.put("V", "Verb");
        map.put("INTJ", "Interjection");
        map.put("INTERJ", "Interjection");
    }
}
