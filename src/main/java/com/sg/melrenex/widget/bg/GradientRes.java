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

    private int[] mColors;
    private int mOrientation;

    /**
     * Gradient from startColor to endColor in the given direction (0 to 7; other values wrap).
     */
    public GradientRes(String name, int startColor, int endColor, int orientation) {
        setName(name);
        mColors = new int[] { startColor, endColor };
        setOrientation(orientation);
    }

    /**
     * The two colours, start first. A copy, so callers cannot change this resource through it.
     */
    public int[] getColors() {
        return mColors.clone();
    }

    /**
     * The direction index, 0 to 7.
     */
    public int getOriention() {
        return mOrientation;
    }

    /**
     * Sets the direction index; values outside 0 to 7 wrap around.
     */
    public void setOrientation(int orientation) {
        mOrientation = ((orientation % ORIENTATIONS.length) + ORIENTATIONS.length)
                % ORIENTATIONS.length;
    }

    public GradientDrawable.Orientation getOrientation() {
        return ORIENTATIONS[mOrientation];
    }

    /**
     * A new drawable each call, so callers may set bounds or corners on it freely.
     */
    public GradientDrawable getGradientDrawable() {
        GradientDrawable drawable = new GradientDrawable(getOrientation(), getColors());
        drawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        return drawable;
    }
}
