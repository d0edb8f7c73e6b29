/*
 * Small working replacement for an outside library that can't be had here: the listener a colour
 * straw reports the picked colour to.
 */
package org.aurona.lib.widget.listener;

/**
 * Receives a colour picked from a view. init is true for the colour that starts a pick and false
 * for the colours that follow while the finger moves.
 */
public interface OnViewColorChangedListener {
    void onColorChanged(int color, boolean init);
}
