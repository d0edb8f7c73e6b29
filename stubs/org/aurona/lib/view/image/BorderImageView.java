/*
 * Small working replacement for an outside library that can't be had here: the icon view of the
 * background lists (an image or a plain colour, optionally with rounded corners).
 */
package org.aurona.lib.view.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView that can show a plain colour instead of an image (setImageColor; a new image
 * bitmap clears it) and can round its corners ("fillet") for both.
 */
public class BorderImageView extends ImageView {

    private final Paint mColorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean mFillet;
    private boolean mHasColor;

    public BorderImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Rounds the corners (a tenth of the shorter side) when true.
     */
    public void setFilletState(boolean fillet) {
        mFillet = fillet;
        invalidate();
    }

    /**
     * Shows this colour over the whole view instead of an image.
     */
    public void setImageColor(int color) {
        mColorPaint.setColor(color);
        mHasColor = true;
        invalidate();
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        mHasColor = false;
        super.setImageBitmap(bm);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        RectF bounds = new RectF(0, 0, getWidth(), getHeight());
        float radius = Math.min(getWidth(), getHeight()) / 10f;
        if (mHasColor) {
            if (mFillet) {
                canvas.drawRoundRect(bounds, radius, radius, mColorPaint);
            } else {
                canvas.drawRect(bounds, mColorPaint);
            }
            return;
        }
        if (mFillet && radius > 0) {
            int save = canvas.save();
            Path clip = new Path();
            clip.addRoundRect(bounds, radius, radius, Path.Direction.CW);
            canvas.clipPath(clip);
            super.onDraw(canvas);
            canvas.restoreToCount(save);
        } else {
            super.onDraw(canvas);
        }
    }
}
