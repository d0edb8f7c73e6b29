package com.sg.melrenex.widget.label;

import android.graphics.Bitmap;

import org.aurona.lib.sticker.drawonview.StickerCanvasView;

/**
 * Links the text tool to the picture's StickerCanvasView: texts and stickers both go onto that
 * layer as stickers, so they are moved, turned and removed alike.
 */
public class ISShowTextStickerView implements StickerCanvasView.StickerCallBack {

    private StickerCanvasView mStickerCanvasView;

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
     * A touch on the sticker layer; the layer itself moves the sticker, so nothing to do here.
     */
    @Override
    public void onStickerSelected(int index) {
    }

    /**
     * The picture's sticker layer, or null before one is set.
     */
    StickerCanvasView getStickerCanvasView() {
        return mStickerCanvasView;
    }
}
