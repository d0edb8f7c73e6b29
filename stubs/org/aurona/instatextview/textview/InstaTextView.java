/*
 * Small working replacement for an outside library that can't be had here: the text tool's shared
 * font list.
 */
package org.aurona.instatextview.textview;

import android.graphics.Typeface;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds, for the whole app, the typefaces the text tool offers (index i is font i).
 */
public class InstaTextView {

    private static List<Typeface> tfList = new ArrayList<Typeface>();

    public static void setTfList(List<Typeface> list) {
        tfList = list;
    }

    public static List<Typeface> getTfList() {
        return tfList;
    }
}
