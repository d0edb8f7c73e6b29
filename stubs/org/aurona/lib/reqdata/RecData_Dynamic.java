/*
 * Stand-in for a service: the recommendation server, which can't be reached here.
 */
package org.aurona.lib.reqdata;

import android.content.Context;

/**
 * Would fetch the app recommendations for a key from the recommendation server; with no server
 * here it loads nothing.
 */
public class RecData_Dynamic {

    /** Loads nothing (no recommendation server). */
    public static void loadRecData(String key, Context context) {
    }
}
