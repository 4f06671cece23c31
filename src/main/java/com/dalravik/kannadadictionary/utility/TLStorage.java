package com.dalravik.kannadadictionary.utility;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * String settings and flags kept in the app's SharedPreferences, so they outlive the launch and
 * every TLStorage of the app sees the same values.
 */
public class TLStorage {

    private SharedPreferences pref;

    public TLStorage(Context context) {
        pref = context.getSharedPreferences("TLStorage", Context.MODE_PRIVATE);
    }

    /**
     * Returns "" for a key never set.
     */
    public String getValueString(String key) {
        return pref.getString(key, "");
    }

    public void setValueString(String key, String value) {
        pref.edit().putString(key, value).commit();
    }
}
