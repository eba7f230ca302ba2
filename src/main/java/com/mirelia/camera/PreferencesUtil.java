/*
 * Reads and writes ints in the package's default shared preferences; putInt and getInt with the
 * same key share one value, and getInt returns defValue while none is stored.
 */
package com.mirelia.camera;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Ints kept in the app's default preferences.
 */
public class PreferencesUtil {

    private static SharedPreferences preferences(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
    }

    public static void putInt(Context context, String key, int value) {
        // apply() updates the in-memory values at once and writes the file in the background, so a
        // getInt right after this already sees the new value.
        preferences(context).edit().putInt(key, value).apply();
    }

    public static int getInt(Context context, String key, int defValue) {
        return preferences(context).getInt(key, defValue);
    }
}
