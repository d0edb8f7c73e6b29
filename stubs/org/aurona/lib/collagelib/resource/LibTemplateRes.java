/*
 * Small working replacement for an outside library that can't be had here: a collage template
 * (where each photo goes in the collage).
 */
package org.aurona.lib.collagelib.resource;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

import org.aurona.lib.resource.WBRes;

/**
 * A named collage template: one cell per photo, each a rectangle given as fractions (0..1) of
 * the collage's width and height. Its icon is drawn from the cells.
 */
public class LibTemplateRes extends WBRes {

    private static final int ICON_SIZE = 120;

    private final List<RectF> mCells = new ArrayList<RectF>();

    public LibTemplateRes(String name, List<RectF> cells) {
        setName(name);
        for (RectF cell : cells) {
            mCells.add(new RectF(cell));
        }
    }

    /**
     * The cells as fractions of the collage (copies).
     */
    public List<RectF> getCells() {
        List<RectF> copy = new ArrayList<RectF>();
        for (RectF cell : mCells) {
            copy.add(new RectF(cell));
        }
        return copy;
    }

    /**
     * Draws the icon afresh: grey cells on white, a small gap around each. The caller owns it.
     */
    @Override
    public Bitmap getIconBitmap() {
        Bitmap icon = Bitmap.createBitmap(ICON_SIZE, ICON_SIZE, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(icon);
        canvas.drawColor(Color.WHITE);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(0xFF9E9E9E);
        float gap = 3f;
        for (RectF cell : mCells) {
            RectF r = new RectF(cell.left * ICON_SIZE + gap, cell.top * ICON_SIZE + gap,
                    cell.right * ICON_SIZE - gap, cell.bottom * ICON_SIZE - gap);
            if (r.width() > 0 && r.height() > 0) {
                canvas.drawRect(r, paint);
            }
        }
        return icon;
    }
}
