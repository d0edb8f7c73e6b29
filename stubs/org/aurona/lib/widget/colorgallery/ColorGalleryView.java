/*
 * Small working replacement for an outside library that can't be had here: a horizontal strip of
 * colour cells that reports the colour tapped.
 */
package org.aurona.lib.widget.colorgallery;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import org.aurona.lib.color.SysColors;
import org.aurona.lib.widget.listener.OnColorChangedListener;

/**
 * A strip of colour cells that scrolls sideways by dragging. A tap selects a cell and reports its
 * colour; like a gallery, the first layout selects the first cell and reports it too. Positions
 * count from 0 in the order of the palette below, which is SysColors' palette.
 */
public class ColorGalleryView extends View {

    // SysColors' palette, so its positions (SysColors.getPos) name these cells.
    private static final int[] COLORS = SysColors.getColors();

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnColorChangedListener mListener;
    private float mItemWidth;
    private float mItemHeight;
    private float mSpacing;
    private boolean mPointerShown = true;
    private int mSelected;
    private boolean mReportedFirst;
    private float mScroll;
    private float mDownX;
    private float mLastX;
    private boolean mDragging;
    private final int mTouchSlop;

    public ColorGalleryView(Context context) {
        this(context, null);
    }

    public ColorGalleryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setGalleryItemSize(10, 40, 0, true);
    }

    /**
     * Cell width and height and the gap between cells, in dp; pointerShown draws a marker under
     * the selected cell.
     */
    public void setGalleryItemSize(int widthDp, int heightDp, int spacingDp, boolean pointerShown) {
        float density = getResources().getDisplayMetrics().density;
        mItemWidth = Math.max(1, widthDp) * density;
        mItemHeight = Math.max(1, heightDp) * density;
        mSpacing = Math.max(0, spacingDp) * density;
        mPointerShown = pointerShown;
        requestLayout();
        invalidate();
    }

    public void setListener(OnColorChangedListener listener) {
        mListener = listener;
    }

    /**
     * Marks the cell at this position (without reporting it) and scrolls it into the middle.
     */
    public void setPointTo(int position) {
        if (position < 0 || position >= COLORS.length) {
            return;
        }
        mSelected = position;
        mScroll = clampScroll(cellLeft(position) + mItemWidth / 2f - getWidth() / 2f);
        invalidate();
    }

    private float cellLeft(int i) {
        return i * (mItemWidth + mSpacing);
    }

    private float contentWidth() {
        return COLORS.length * mItemWidth + (COLORS.length - 1) * mSpacing;
    }

    private float clampScroll(float scroll) {
        float max = Math.max(0, contentWidth() - getWidth());
        return Math.max(0, Math.min(max, scroll));
    }

    private float pointerSize() {
        return mPointerShown ? 6 * getResources().getDisplayMetrics().density : 0;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int wantedHeight = (int) Math.ceil(mItemHeight + pointerSize()) + getPaddingTop()
                + getPaddingBottom();
        int wantedWidth = (int) Math.ceil(contentWidth());
        setMeasuredDimension(resolveSize(wantedWidth, widthMeasureSpec),
                resolveSize(wantedHeight, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The first layout centres the marked cell (setPointTo may come before the width is known).
        mScroll = clampScroll(mReportedFirst ? mScroll
                : cellLeft(mSelected) + mItemWidth / 2f - getWidth() / 2f);
        if (!mReportedFirst) {
            mReportedFirst = true;
            // A gallery reports its first selection once it is laid out.
            post(new Runnable() {
                @Override
                public void run() {
                    report();
                }
            });
        }
    }

    private void report() {
        if (mListener != null) {
            mListener.onColorChanged(COLORS[mSelected]);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float top = getPaddingTop();
        float bottom = Math.min(getHeight() - getPaddingBottom() - pointerSize(), top + mItemHeight);
        mPaint.setStyle(Paint.Style.FILL);
        for (int i = 0; i < COLORS.length; i++) {
            float left = cellLeft(i) - mScroll;
            if (left > getWidth() || left + mItemWidth < 0) {
                continue;
            }
            mPaint.setColor(COLORS[i]);
            canvas.drawRect(left, top, left + mItemWidth, bottom, mPaint);
        }
        float selLeft = cellLeft(mSelected) - mScroll;
        float density = getResources().getDisplayMetrics().density;
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(2 * density);
        mPaint.setColor(Color.WHITE);
        canvas.drawRect(new RectF(selLeft, top, selLeft + mItemWidth, bottom), mPaint);
        mPaint.setStrokeWidth(1 * density);
        mPaint.setColor(Color.DKGRAY);
        canvas.drawRect(new RectF(selLeft - density, top, selLeft + mItemWidth + density, bottom),
                mPaint);
        if (mPointerShown) {
            float cx = selLeft + mItemWidth / 2f;
            float size = pointerSize();
            Path p = new Path();
            p.moveTo(cx, bottom);
            p.lineTo(cx - size, bottom + size);
            p.lineTo(cx + size, bottom + size);
            p.close();
            mPaint.setStyle(Paint.Style.FILL);
            canvas.drawPath(p, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = event.getX();
                mLastX = mDownX;
                mDragging = false;
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!mDragging && Math.abs(event.getX() - mDownX) > mTouchSlop) {
                    mDragging = true;
                }
                if (mDragging) {
                    mScroll = clampScroll(mScroll - (event.getX() - mLastX));
                    invalidate();
                }
                mLastX = event.getX();
                return true;
            case MotionEvent.ACTION_UP:
                if (!mDragging) {
                    int pos = (int) ((event.getX() + mScroll) / (mItemWidth + mSpacing));
                    if (pos >= 0 && pos < COLORS.length) {
                        mSelected = pos;
                        invalidate();
                        report();
                    }
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
