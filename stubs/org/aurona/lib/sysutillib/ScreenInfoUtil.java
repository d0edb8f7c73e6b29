/*
 * Small working replacement for an outside library that can't be had here: screen size and
 * dp conversion.
 */
package org.aurona.lib.sysutillib;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Screen sizes and dp-to-pixel conversion from the context's DisplayMetrics.
 */
public class ScreenInfoUtil {

    private static DisplayMetrics metrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }

    /** dp to pixels, rounded. */
    public static int dip2px(Context context, float dp) {
        return (int) (dp * metrics(context).density + 0.5f);
    }

    /** Screen width in pixels. */
    public static int screenWidth(Context context) {
        return metrics(context).widthPixels;
    }

    /** Screen height in pixels. */
    public static int screenHeight(Context context) {
        return metrics(context).heightPixels;
    }

    /** Screen width in dp. */
    public static int screenWidthDp(Context context) {
        DisplayMetrics dm = metrics(context);
        return (int) (dm.widthPixels / dm.density + 0.5f);
    }

    /** Screen height in dp. */
    public static int screenHeightDp(Context context) {
        DisplayMetrics dm = metrics(context);
        return (int) (dm.heightPixels / dm.density + 0.5f);
    }
}
