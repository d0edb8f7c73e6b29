/*
 * Small working replacement for an outside library that can't be had here: a picture border
 * made of eight pieces (four edges, four corners) with inner insets.
 */
package com.sg.lib.border;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import org.aurona.lib.bitmap.BitmapUtil;

import org.aurona.lib.resource.WBImageRes;

/**
 * Describes a border: the image paths (under assets/) of its four edges and four corners and the
 * insets innerPx/innerPy (left/top) and innerPx2/innerPy2 (right/bottom): the widths of the
 * frame's bands along each side.
 */
public class TBorderRes extends WBImageRes {

    private String leftUri;
    private String rightUri;
    private String topUri;
    private String bottomUri;
    private String leftTopCornorUri;
    private String rightTopCornorUri;
    private String leftBottomCornorUri;
    private String rightBottomCornorUri;
    private int innerPx;
    private int innerPy;
    private int innerPx2;
    private int innerPy2;
    /** The pieces as a 3 x 3 grid row by row (the centre stays null), loaded on first draw. */
    private Bitmap[] pieces;
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);

    public TBorderRes(Context context) {
        setContext(context);
    }

    /** Only ASSET exists: the pieces are always read from assets/. */
    public void setResType(EResType resType) {
    }

    public void setLeftUri(String leftUri) {
        this.leftUri = leftUri;
    }

    public void setRightUri(String rightUri) {
        this.rightUri = rightUri;
    }

    public void setTopUri(String topUri) {
        this.topUri = topUri;
    }

    public void setBottomUri(String bottomUri) {
        this.bottomUri = bottomUri;
    }

    public void setLeftTopCornorUri(String leftTopCornorUri) {
        this.leftTopCornorUri = leftTopCornorUri;
    }

    public void setRightTopCornorUri(String rightTopCornorUri) {
        this.rightTopCornorUri = rightTopCornorUri;
    }

    public void setLeftBottomCornorUri(String leftBottomCornorUri) {
        this.leftBottomCornorUri = leftBottomCornorUri;
    }

    public void setRightBottomCornorUri(String rightBottomCornorUri) {
        this.rightBottomCornorUri = rightBottomCornorUri;
    }

    public void setInnerPx(int innerPx) {
        this.innerPx = innerPx;
    }

    public void setInnerPy(int innerPy) {
        this.innerPy = innerPy;
    }

    public void setInnerPx2(int innerPx2) {
        this.innerPx2 = innerPx2;
    }

    public void setInnerPy2(int innerPy2) {
        this.innerPy2 = innerPy2;
    }

    /**
     * Draws the border inside r: each corner image fills the box its two insets make at its
     * corner, each edge image is stretched along its side between them. unit is the size in
     * pixels of one inset unit. A border without pieces (b00) draws nothing.
     */
    public void draw(Canvas canvas, RectF r, float unit) {
        if (pieces == null) {
            String[] uris = { leftTopCornorUri, topUri, rightTopCornorUri, leftUri, null,
                    rightUri, leftBottomCornorUri, bottomUri, rightBottomCornorUri };
            pieces = new Bitmap[9];
            for (int i = 0; i < 9; i++) {
                if (uris[i] != null && uris[i].length() > 0) {
                    pieces[i] = BitmapUtil.getImageFromAssetsFile(getResources(), uris[i]);
                }
            }
        }
        float[] xs = { r.left, r.left + innerPx * unit, r.right - innerPx2 * unit, r.right };
        float[] ys = { r.top, r.top + innerPy * unit, r.bottom - innerPy2 * unit, r.bottom };
        for (int i = 0; i < 9; i++) {
            if (pieces[i] != null) {
                canvas.drawBitmap(pieces[i], null,
                        new RectF(xs[i % 3], ys[i / 3], xs[i % 3 + 1], ys[i / 3 + 1]), paint);
            }
        }
    }
}
