/*
 * Small working replacement for an outside library that can't be had here: string values kept
 * in SharedPreferences.
 */
package org.aurona.lib.store;

import org.aurona.lib.sysutillib.PreferencesUtil;

/**
 * Reads (get) and writes (save) strings in the private SharedPreferences file named prefsName,
 * as PreferencesUtil does.
 */
public class StoreUtil extends PreferencesUtil {
}
