/*
 * Small working replacement for an outside library that can't be had here: one font of the text
 * tool.
 */
package org.aurona.instatextview.resource;

import android.content.Context;
import android.graphics.Typeface;

/**
 * A font the text tool offers.
 */
public class FontRes {

    private final Typeface mTypeface;

    public FontRes(Typeface typeface) {
        mTypeface = typeface;
    }

    public Typeface getFontTypeface(Context context) {
        return mTypeface;
    }
}
