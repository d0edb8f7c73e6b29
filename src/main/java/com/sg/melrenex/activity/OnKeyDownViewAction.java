package com.sg.melrenex.activity;

import android.view.KeyEvent;

/**
 * A panel that wants the key presses of the editor screens before the screen handles them
 * (Back closes the panel first, for example).
 */
public interface OnKeyDownViewAction {

    /**
     * Returns true when the key was consumed and the screen must not handle it further.
     */
    boolean onMyKeyDown(int keyCode, KeyEvent event);
}
