// Small working replacement of the maker's app-centre library: its static helpers over its own
// SharedPreferences file ("app_center").
package com.example.appcenter.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPrefs {

    public static final String PREF_NAME = "app_center";

    private SharedPrefs() {
    }

    private static SharedPreferences get(Context context) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public static void save(Context context, String key, String value) {
        get(context).edit().putString(key, value).apply();
    }
}
