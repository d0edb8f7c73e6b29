/*
 * Holds two colours and a direction index, and makes a fresh GradientDrawable from them on
 * request. The index maps through ORIENTATIONS; for example, 2 gives RIGHT_LEFT and 6 gives
 * LEFT_RIGHT. Nothing checks the range, so getOrientation throws ArrayIndexOutOfBoundsException
 * for an index outside 0 to 7.
 */
package com.sg.melrenex.widget.bg;

import android.graphics.drawable.GradientDrawable;

import org.aurona.lib.resource.WBRes;

/**
 * A linear two-colour gradient background. The direction is an index 0 to 7 stepping clockwise
 * through GradientDrawable.Orientation, starting at TOP_BOTTOM.
 */
public class GradientRes extends WBRes {

    private static final GradientDrawable.Orientation[] ORIENTATIONS = {
            GradientDrawable.Orientation.TOP_BOTTOM,
            GradientDrawable.Orientation.TR_BL,
            GradientDrawable.Orientation.RIGHT_LEFT,
            GradientDrawable.Orientation.BR_TL,
            GradientDrawable.Orientation.BOTTOM_TOP,
            GradientDrawable.Orientation.BL_TR,
            GradientDrawable.Orientation.LEFT_RIGHT,
            GradientDrawable.Orientation.TL_BR };

    private final int[] mColors;
    /**
     * Starts at 0, the int default, which means TOP_BOTTOM.
     */
    private int mOrientation;

    /**
     * Gradient from startColor to endColor in direction 0.
     */
    public GradientRes(String name, int startColor, int endColor) {
        setName(name);
        mColors = new int[] { startColor, endColor };
    }

    /**
     * The two colours, start first.
     */
    public int[] getColors() {
        // Returns the array itself, so writing into it changes every drawable made afterwards.
        return mColors;
    }

    /**
     * The direction index, 0 to 7.
     */
    public int getOrientationIndex() {
        return mOrientation;
    }

    /**
     * Sets the direction index, 0 to 7.
     */
    public void setOrientation(int orientation) {
        mOrientation = orientation;
    }

    public GradientDrawable.Orientation getOrientation() {
        // For example, index 3 gives BR_TL.
        return ORIENTATIONS[mOrientation];
    }

    /**
     * A new drawable each call, so callers may set bounds or corners on it freely.
     */
    public GradientDrawable getGradientDrawable() {
        return new GradientDrawable(getOrientation(), mColors);
    }
}
