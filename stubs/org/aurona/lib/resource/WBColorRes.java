/*
 * Small working replacement for an outside library that can't be had here: a resource item that
 * stands for a plain colour.
 */
package org.aurona.lib.resource;

/**
 * A WBRes holding one ARGB colour.
 */
public class WBColorRes extends WBRes {

    private int colorValue;

    public int getColorValue() {
        return colorValue;
    }

    /**
     * Sets the ARGB colour (used by the managers that build colour lists).
     */
    public void setColorValue(int colorValue) {
        this.colorValue = colorValue;
    }
}
