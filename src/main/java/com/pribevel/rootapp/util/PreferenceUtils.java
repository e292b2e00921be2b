/*
 * Reads and writes boolean flags in a private SharedPreferences file named after the package.
 * Writes use apply, so they are visible in memory at once and reach disk in the background.
 */
package com.pribevel.rootapp.util;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceUtils {
    private SharedPreferences preferences;

    public PreferenceUtils(Context context) {
        preferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
    }

    public boolean getBooleanPreference(String key, boolean defaultValue) {
        return preferences.getBoolean(key, defaultValue);
    }

    public void setBooleanPreference(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }
}
