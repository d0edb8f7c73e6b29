/*
 * Small working replacement for an outside library that can't be had here: string settings
 * kept in SharedPreferences.
 */
package org.aurona.lib.sysutillib;

import android.content.Context;

/**
 * Reads and writes strings in the private SharedPreferences file named prefsName.
 */
public class PreferencesUtil {

    /** Stored value, or null when the key is absent. */
    public static String get(Context context, String prefsName, String key) {
        return context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).getString(key, null);
    }

    public static void save(Context context, String prefsName, String key, String value) {
        context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit()
                .putString(key, value).commit();
    }
}
