package com.applib.ads;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Stand-in for the promo/ads helper library's cache: strings kept in SharedPreferences.
 */
public class AdsStorage {
    private final SharedPreferences prefs;

    public AdsStorage(Context context) {
        prefs = context.getSharedPreferences("ads_storage", Context.MODE_PRIVATE);
    }

    public String get(String key, String def) {
        return prefs.getString(key, def);
    }

    public void put(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }
}
