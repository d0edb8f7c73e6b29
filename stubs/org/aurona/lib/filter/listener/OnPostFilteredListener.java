/*
 * Small working replacement for an outside library that can't be had here: callback receiving
 * a filtered bitmap.
 */
package org.aurona.lib.filter.listener;

import android.graphics.Bitmap;

/**
 * Receives the result of a filter run.
 */
public interface OnPostFilteredListener {
    void postFiltered(Bitmap bitmap);
}
