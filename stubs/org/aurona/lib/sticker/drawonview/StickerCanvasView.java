/*
 * Small working replacement for an outside library that can't be had here: the layer that holds
 * and draws the stickers over a picture.
 */
package org.aurona.lib.sticker.drawonview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds bitmap stickers, each placed by its own matrix, and draws them in the order added (the
 * touched one with a thin frame) once rendering has started. A sticker is first shown centred at
 * a third of the view's shorter side. One finger on a sticker drags it; a touch that lands on no
 * sticker is not taken, so it reaches the views below.
 */
public class StickerCanvasView extends View {

    /**
     * Told which sticker a touch picked: its index in drawing order, or -1 when a touch landed on
     * none.
     */
    public static interface StickerCallBack {
        void onStickerSelected(int index);
    }

    private static final class Sticker {
        final Bitmap bitmap;
        final Matrix matrix = new Matrix();
        boolean placed;

        Sticker(Bitmap bitmap) {
            this.bitmap = bitmap;
        }
    }

    private final List<Sticker> mStickers = new ArrayList<Sticker>();
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint mFramePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private StickerCallBack mCallBack;
    private boolean mRendering;
    private int mSelected = -1;
    private float mLastX;
    private float mLastY;

    public StickerCanvasView(Context context) {
        super(context);
        init();
    }

    public StickerCanvasView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        mFramePaint.setStyle(Paint.Style.STROKE);
        mFramePaint.setColor(Color.WHITE);
        mFramePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    public void setStickerCallBack(StickerCallBack callBack) {
        mCallBack = callBack;
    }

    /**
     * Starts drawing the stickers.
     */
    public void startRender() {
        mRendering = true;
        invalidate();
    }

    /**
     * Makes the layer visible and redraws it.
     */
    public void onShow() {
        setVisibility(VISIBLE);
        invalidate();
    }

    /**
     * Adds a sticker on top of the others (null is ignored).
     */
    public void addSticker(Bitmap bitmap) {
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }
        mStickers.add(new Sticker(bitmap));
        invalidate();
    }

    public int getStickerCount() {
        return mStickers.size();
    }

    private void place(Sticker s) {
        int w = getWidth();
        int h = getHeight();
        if (s.placed || w <= 0 || h <= 0) {
            return;
        }
        float side = Math.min(w, h) / 3f;
        float scale = side / Math.max(s.bitmap.getWidth(), s.bitmap.getHeight());
        s.matrix.setScale(scale, scale);
        s.matrix.postTranslate((w - s.bitmap.getWidth() * scale) / 2f,
                (h - s.bitmap.getHeight() * scale) / 2f);
        s.placed = true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!mRendering) {
            return;
        }
        for (int i = 0; i < mStickers.size(); i++) {
            Sticker s = mStickers.get(i);
            if (s.bitmap.isRecycled()) {
                continue;
            }
            place(s);
            canvas.drawBitmap(s.bitmap, s.matrix, mPaint);
            if (i == mSelected) {
                RectF frame = new RectF(0, 0, s.bitmap.getWidth(), s.bitmap.getHeight());
                s.matrix.mapRect(frame);
                canvas.drawRect(frame, mFramePaint);
            }
        }
    }

    /**
     * The topmost sticker under (x, y), or -1.
     */
    private int hit(float x, float y) {
        for (int i = mStickers.size() - 1; i >= 0; i--) {
            Sticker s = mStickers.get(i);
            Matrix inverse = new Matrix();
            if (!s.placed || s.bitmap.isRecycled() || !s.matrix.invert(inverse)) {
                continue;
            }
            float[] p = { x, y };
            inverse.mapPoints(p);
            if (p[0] >= 0 && p[1] >= 0 && p[0] < s.bitmap.getWidth() && p[1] < s.bitmap.getHeight()) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                int index = mRendering ? hit(event.getX(), event.getY()) : -1;
                boolean changed = index != mSelected;
                mSelected = index;
                if (changed) {
                    invalidate();
                }
                if (mCallBack != null) {
                    mCallBack.onStickerSelected(index);
                }
                if (index < 0) {
                    return false;
                }
                mLastX = event.getX();
                mLastY = event.getY();
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return true;
            }
            case MotionEvent.ACTION_MOVE:
                if (mSelected >= 0 && mSelected < mStickers.size()) {
                    mStickers.get(mSelected).matrix.postTranslate(event.getX() - mLastX,
                            event.getY() - mLastY);
                    mLastX = event.getX();
                    mLastY = event.getY();
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
