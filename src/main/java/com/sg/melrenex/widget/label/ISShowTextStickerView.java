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
     * Adds a sticker to the picture's sticker layer.
     */
    public void addSticker(Bitmap bitmap) {
        mStickerCanvasView.addSticker(bitmap);
    }

    public int getStickerCount() {
        return mStickerCanvasView.getStickerCount();
    }

    /**
     * A touch on the sticker layer; the layer itself moves the sticker, so nothing to do here.
     */
    @Override
    public void onStickerSelected(int index) {
    }

    /**
     * The picture's sticker layer.
     */
    StickerCanvasView getStickerCanvasView() {
        return mStickerCanvasView;
    }
}
