package com.sg.melrenex.widget.label;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import org.aurona.lib.sticker.drawonview.StickerCanvasView;

/**
 * The layer showing the texts typed in ISInstaTextView, over the picture. Each text can be
 * dragged with one finger; touches that miss every text pass to the views below. Stickers are
 * kept by the picture's StickerCanvasView: addSticker and getStickerCount go to it.
 */
public class ISShowTextStickerView extends View implements StickerCanvasView.StickerCallBack {

    private static final class TextItem {
        final String text;
        float centerX;
        float centerY;
        boolean placed;

        TextItem(String text) {
            this.text = text;
        }
    }

    private final List<TextItem> mTexts = new ArrayList<TextItem>();
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private StickerCanvasView mStickerCanvasView;
    private TextItem mDragged;
    private float mLastX;
    private float mLastY;

    public ISShowTextStickerView(Context context) {
        this(context, null);
    }

    public ISShowTextStickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTextPaint.setColor(Color.WHITE);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 28,
                getResources().getDisplayMetrics()));
        mTextPaint.setShadowLayer(4f, 0f, 1f, Color.argb(0xAA, 0, 0, 0));
    }

    /**
     * The sticker layer of the picture; stickers are added to it.
     */
    public void setStickerCanvasView(StickerCanvasView view) {
        mStickerCanvasView = view;
    }

    /**
     * Adds a sticker to the picture's sticker layer (nothing happens before one is set).
     */
    public void addSticker(Bitmap bitmap) {
        if (mStickerCanvasView != null) {
            mStickerCanvasView.addSticker(bitmap);
        }
    }

    public int getStickerCount() {
        return mStickerCanvasView == null ? 0 : mStickerCanvasView.getStickerCount();
    }

    /**
     * A touch on the sticker layer; texts and stickers are moved independently, so nothing to do.
     */
    @Override
    public void onStickerSelected(int index) {
    }

    /**
     * Adds a text in the middle of the layer, each further one a line lower. Blank text is
     * ignored.
     */
    void addText(String text) {
        if (text == null || text.trim().length() == 0) {
            return;
        }
        mTexts.add(new TextItem(text.trim()));
        invalidate();
    }

    boolean hasTexts() {
        return !mTexts.isEmpty();
    }

    /**
     * The picture's sticker layer, or null before one is set.
     */
    StickerCanvasView getStickerCanvasView() {
        return mStickerCanvasView;
    }

    private void place(TextItem item, int index) {
        if (item.placed || getWidth() <= 0) {
            return;
        }
        float line = mTextPaint.getTextSize() * 1.4f;
        item.centerX = getWidth() / 2f;
        item.centerY = getHeight() / 2f + (index % 5) * line;
        item.placed = true;
    }

    private RectF bounds(TextItem item) {
        Rect r = new Rect();
        mTextPaint.getTextBounds(item.text, 0, item.text.length(), r);
        float halfW = r.width() / 2f + 8f;
        return new RectF(item.centerX - halfW, item.centerY + r.top - 8f,
                item.centerX + halfW, item.centerY + r.bottom + 8f);
    }

    /**
     * Draws the texts at this layer's size.
     */
    void drawTexts(Canvas canvas) {
        for (int i = 0; i < mTexts.size(); i++) {
            TextItem item = mTexts.get(i);
            place(item, i);
            canvas.drawText(item.text, item.centerX, item.centerY, mTextPaint);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        drawTexts(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDragged = null;
                for (int i = mTexts.size() - 1; i >= 0; i--) {
                    TextItem item = mTexts.get(i);
                    if (item.placed && bounds(item).contains(event.getX(), event.getY())) {
                        mDragged = item;
                        break;
                    }
                }
                if (mDragged == null) {
                    return false;
                }
                mLastX = event.getX();
                mLastY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mDragged != null) {
                    mDragged.centerX += event.getX() - mLastX;
                    mDragged.centerY += event.getY() - mLastY;
                    mLastX = event.getX();
                    mLastY = event.getY();
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mDragged = null;
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
