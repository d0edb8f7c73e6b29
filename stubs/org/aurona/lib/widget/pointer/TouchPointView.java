/*
 * Small working replacement for an outside library that can't be had here: the marker drawn where
 * the colour straw touches.
 */
package org.aurona.lib.widget.pointer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws a small ring (white with a dark outline, filled with the picked colour) at one point of
 * the view; nothing until a point is set.
 */
public class TouchPointView extends View {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean mHasPoint;
    private float mX;
    private float mY;
    private int mColor = Color.TRANSPARENT;

    public TouchPointView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Moves the ring to (x, y) in view pixels and fills it with the given colour.
     */
    public void setPoint(float x, float y, int color) {
        mX = x;
        mY = y;
        mColor = color;
        mHasPoint = true;
        invalidate();
    }

    /**
     * Removes the ring.
     */
    public void clearPoint() {
        mHasPoint = false;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!mHasPoint) {
            return;
        }
        float density = getResources().getDisplayMetrics().density;
        float radius = 14 * density;
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(mColor);
        canvas.drawCircle(mX, mY, radius, mPaint);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(4 * density);
        mPaint.setColor(Color.WHITE);
        canvas.drawCircle(mX, mY, radius, mPaint);
        mPaint.setStrokeWidth(1 * density);
        mPaint.setColor(Color.DKGRAY);
        canvas.drawCircle(mX, mY, radius + 2 * density, mPaint);
    }
}
