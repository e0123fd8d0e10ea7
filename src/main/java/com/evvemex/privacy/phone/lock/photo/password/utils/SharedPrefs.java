package com.evvemex.privacy.phone.lock.photo.password.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Static helpers over the app's one preferences file, named after the app package. A missing
 * String reads as "", a missing int as 0 (or the given default) and a missing boolean as false.
 * Saving a null String removes the key, so contain then reports it absent.
 */
public class SharedPrefs {

    private static final String PREF_NAME = "com.evvemex.privacy.phone.lock.photo.password";

    private static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public static void save(Context context, String key, String value) {
        if (value == null) {
            getPrefs(context).edit().remove(key).apply();
        } else {
            getPrefs(context).edit().putString(key, value).apply();
        }
    }

    public static void save(Context context, String key, int value) {
        getPrefs(context).edit().putInt(key, value).apply();
    }

    public static void savePref(Context context, String key, boolean value) {
        getPrefs(context).edit().putBoolean(key, value).apply();
    }

    public static String getString(Context context, String key) {
        return getPrefs(context).getString(key, "");
    }

    public static int getInt(Context context, String key) {
        return getPrefs(context).getInt(key, 0);
    }

    public static int getInt(Context context, String key, int defaultValue) {
        return getPrefs(context).getInt(key, defaultValue);
    }

    public static boolean getBoolean(Context context, String key) {
        return getPrefs(context).getBoolean(key, false);
    }

    public static boolean contain(Context context, String key) {
        return getPrefs(context).contains(key);
    }
}
