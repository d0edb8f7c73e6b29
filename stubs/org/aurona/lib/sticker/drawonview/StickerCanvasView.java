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
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds bitmap stickers, each placed by its own matrix, drawn in the order added. A new sticker
 * is shown centred, its longer side half the view's shorter side, and is selected: the selected
 * one has a frame and a round delete handle on its top-left corner. One finger drags a sticker,
 * two fingers scale and turn it, a tap on the handle removes it. A touch that lands on no sticker
 * is not taken, so it reaches the views below.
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
    private final float mHandle;
    private StickerCallBack mCallBack;
    private int mSelected = -1;
    private float mLastX;
    private float mLastY;
    private float mLastSpan;
    private float mLastAngle;

    public StickerCanvasView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        mHandle = 12 * density;
        mFramePaint.setColor(Color.WHITE);
        mFramePaint.setStrokeWidth(2 * density);
    }

    public void setStickerCallBack(StickerCallBack callBack) {
        mCallBack = callBack;
    }

    /**
     * Redraws the stickers.
     */
    public void startRender() {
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
     * Adds a sticker on top of the others and selects it (null is ignored).
     */
    public void addSticker(Bitmap bitmap) {
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }
        mStickers.add(new Sticker(bitmap));
        mSelected = mStickers.size() - 1;
        place();
        invalidate();
    }

    public int getStickerCount() {
        return mStickers.size();
    }

    /**
     * A new transparent bitmap of this view's size with every sticker as placed, without the
     * selection frame; null when there is no sticker or the view has no size yet.
     */
    public Bitmap getResultBitmap() {
        if (mStickers.isEmpty() || getWidth() <= 0 || getHeight() <= 0) {
            return null;
        }
        Bitmap result = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        drawStickers(new Canvas(result));
        return result;
    }

    /**
     * Gives each sticker not yet placed its first place, once the view has a size.
     */
    private void place() {
        int w = getWidth();
        int h = getHeight();
        for (Sticker s : mStickers) {
            if (!s.placed && w > 0 && h > 0) {
                float scale = Math.min(w, h) / 2f / Math.max(s.bitmap.getWidth(), s.bitmap.getHeight());
                s.matrix.setScale(scale, scale);
                s.matrix.postTranslate((w - s.bitmap.getWidth() * scale) / 2f,
                        (h - s.bitmap.getHeight() * scale) / 2f);
                s.placed = true;
            }
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        place();
    }

    private void drawStickers(Canvas canvas) {
        for (Sticker s : mStickers) {
            if (s.placed && !s.bitmap.isRecycled()) {
                canvas.drawBitmap(s.bitmap, s.matrix, mPaint);
            }
        }
    }

    /**
     * The corners of sticker i in view coordinates: x0, y0, x1, y1, ... clockwise from top-left.
     */
    private float[] corners(int i) {
        Sticker s = mStickers.get(i);
        float[] p = { 0, 0, s.bitmap.getWidth(), 0, s.bitmap.getWidth(), s.bitmap.getHeight(),
                0, s.bitmap.getHeight() };
        s.matrix.mapPoints(p);
        return p;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        drawStickers(canvas);
        if (mSelected >= 0 && mSelected < mStickers.size() && mStickers.get(mSelected).placed) {
            float[] p = corners(mSelected);
            mFramePaint.setStyle(Paint.Style.STROKE);
            for (int k = 0; k < 8; k += 2) {
                canvas.drawLine(p[k], p[k + 1], p[(k + 2) % 8], p[(k + 3) % 8], mFramePaint);
            }
            mFramePaint.setStyle(Paint.Style.FILL);
            canvas.drawCircle(p[0], p[1], mHandle, mFramePaint);
            mFramePaint.setColor(Color.BLACK);
            float d = mHandle / 2.5f;
            canvas.drawLine(p[0] - d, p[1] - d, p[0] + d, p[1] + d, mFramePaint);
            canvas.drawLine(p[0] - d, p[1] + d, p[0] + d, p[1] - d, mFramePaint);
            mFramePaint.setColor(Color.WHITE);
        }
    }

    /**
     * The topmost sticker under (x, y), or -1.
     */
    private int hit(float x, float y) {
        for (int i = mStickers.size() - 1; i >= 0; i--) {
            Sticker s = mStickers.get(i);
            Matrix inverse = new Matrix();
            if (!s.placed || !s.matrix.invert(inverse)) {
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
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            float x = event.getX();
            float y = event.getY();
            if (mSelected >= 0 && mSelected < mStickers.size()) {
                float[] p = corners(mSelected);
                if (Math.hypot(x - p[0], y - p[1]) <= mHandle * 1.5f) {
                    mStickers.remove(mSelected);
                    mSelected = -1;
                    invalidate();
                    return true;
                }
            }
            int index = hit(x, y);
            mSelected = index;
            invalidate();
            if (mCallBack != null) {
                mCallBack.onStickerSelected(index);
            }
            if (index < 0) {
                return false;
            }
            mLastX = x;
            mLastY = y;
            if (getParent() != null) {
                getParent().requestDisallowInterceptTouchEvent(true);
            }
            return true;
        }
        if (mSelected < 0 || mSelected >= mStickers.size()) {
            return true;
        }
        Matrix m = mStickers.get(mSelected).matrix;
        if (event.getPointerCount() >= 2) {
            float dx = event.getX(1) - event.getX(0);
            float dy = event.getY(1) - event.getY(0);
            float span = (float) Math.hypot(dx, dy);
            float angle = (float) Math.toDegrees(Math.atan2(dy, dx));
            float cx = (event.getX(0) + event.getX(1)) / 2f;
            float cy = (event.getY(0) + event.getY(1)) / 2f;
            if (action == MotionEvent.ACTION_MOVE && mLastSpan > 0 && span > 0) {
                m.postScale(span / mLastSpan, span / mLastSpan, cx, cy);
                m.postRotate(angle - mLastAngle, cx, cy);
                invalidate();
            }
            mLastSpan = span;
            mLastAngle = angle;
            if (action == MotionEvent.ACTION_POINTER_UP) {
                // The finger left down goes on dragging from where it is.
                int keep = event.getActionIndex() == 0 ? 1 : 0;
                mLastX = event.getX(keep);
                mLastY = event.getY(keep);
                mLastSpan = 0;
            }
        } else if (action == MotionEvent.ACTION_MOVE) {
            m.postTranslate(event.getX() - mLastX, event.getY() - mLastY);
            mLastX = event.getX();
            mLastY = event.getY();
            invalidate();
        }
        return true;
    }
}
