/*
 * Small working replacement for an outside library that can't be had here: screen size lookup.
 */
package com.sg.lib.sys;

import android.content.Context;

/**
 * Screen size from the context's DisplayMetrics.
 */
public class ScreenInfoUtil {

    /** Screen width in pixels. */
    public static int screenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
