/*
 * Small working replacement for an outside library that can't be had here: the body of the
 * "custom gradient" dialog (a preview and two colour strips for its two ends).
 */
package org.aurona.lib.widget.colorgradient;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.LinearLayout;

import org.aurona.lib.widget.colorgallery.ColorGalleryView;
import org.aurona.lib.widget.listener.OnColorChangedListener;

/**
 * Shows a top-to-bottom gradient between two colours, with one colour strip for the start colour
 * and one for the end colour; tapping a cell changes that end. getGradientDrawable hands out the
 * gradient as it stands.
 */
public class ColorGradientDialogView extends LinearLayout {

    private final int[] mColors;
    private final View mPreview;

    /**
     * colors: the start and end colours to begin with.
     */
    public ColorGradientDialogView(Context context, int[] colors) {
        super(context);
        mColors = new int[] { colors[0], colors[1] };
        setOrientation(VERTICAL);
        float density = getResources().getDisplayMetrics().density;
        int pad = (int) (12 * density);
        setPadding(pad, pad, pad, pad);

        mPreview = new View(context);
        addView(mPreview, new LayoutParams(LayoutParams.MATCH_PARENT, (int) (120 * density)));
        addView(makeStrip(context, 0, pad));
        addView(makeStrip(context, 1, pad));
        updateGradient();
    }

    private View makeStrip(Context context, final int end, int topMargin) {
        ColorGalleryView strip = new ColorGalleryView(context);
        strip.setGalleryItemSize(24, 36, 2, true);
        strip.setListener(new OnColorChangedListener() {
            private boolean firstReport = true;

            @Override
            public void onColorChanged(int color) {
                // The strip reports its first cell once laid out; that is not a choice.
                if (firstReport) {
                    firstReport = false;
                    return;
                }
                mColors[end] = color;
                updateGradient();
            }
        });
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        lp.topMargin = topMargin;
        strip.setLayoutParams(lp);
        return strip;
    }

    /**
     * A new drawable of the current gradient (top to bottom).
     */
    public GradientDrawable getGradientDrawable() {
        return new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, mColors.clone());
    }

    /**
     * Redraws the preview from the current colours.
     */
    public void updateGradient() {
        mPreview.setBackground(getGradientDrawable());
        mPreview.invalidate();
    }
}
