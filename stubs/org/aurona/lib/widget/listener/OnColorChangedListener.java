/*
 * Small working replacement for an outside library that can't be had here: the listener a colour
 * picker reports a chosen colour to.
 */
package org.aurona.lib.widget.listener;

/**
 * Receives the colour a picker settled on.
 */
public interface OnColorChangedListener {
    void onColorChanged(int color);
}
