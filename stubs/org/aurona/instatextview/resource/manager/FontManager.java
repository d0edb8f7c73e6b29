/*
 * Small working replacement for an outside library that can't be had here: the list of fonts of
 * the text tool.
 */
package org.aurona.instatextview.resource.manager;

import android.graphics.Typeface;

import java.util.ArrayList;
import java.util.List;

import org.aurona.instatextview.resource.FontRes;

/**
 * The fonts the text tool offers: the system's default, serif, bold and monospace faces, in that
 * order.
 */
public class FontManager {

    private final List<FontRes> mFonts = new ArrayList<FontRes>();

    public FontManager() {
        mFonts.add(new FontRes(Typeface.DEFAULT));
        mFonts.add(new FontRes(Typeface.SERIF));
        mFonts.add(new FontRes(Typeface.DEFAULT_BOLD));
        mFonts.add(new FontRes(Typeface.MONOSPACE));
    }

    public int getCount() {
        return mFonts.size();
    }

    public FontRes getRes(int index) {
        return mFonts.get(index);
    }
}
