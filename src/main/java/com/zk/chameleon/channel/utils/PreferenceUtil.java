/*
 * Reads and writes strings in the private preferences file zk_chameleon, which the tests also open
 * to check the stored device ids.
 */
package com.zk.chameleon.channel.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceUtil {
    private static final String NAME = "zk_chameleon";

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static void putString(Context context, String key, String value) {
        // apply writes to disk in the background, but the new value is readable at once.
        preferences(context).edit().putString(key, value).apply();
    }

    public static String getString(Context context, String key) {
        // Returns null when the key was never stored.
        return preferences(context).getString(key, null);
    }
}
