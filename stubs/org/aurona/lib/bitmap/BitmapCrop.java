/*
 * Small working replacement for an outside library that can't be had here: scaling and
 * cropping of bitmaps and of pictures behind a Uri.
 */
package org.aurona.lib.bitmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;

/**
 * Scaling and centre cropping.
 */
public class BitmapCrop {

    /**
     * Scales src so it covers w x h and cuts out the centre, into a new mutable bitmap (src is
     * left untouched). Returns null for a null/recycled src, a non-positive size, or when memory
     * runs out.
     */
    public static Bitmap cropCenterScaleBitmap(Bitmap src, int w, int h) {
        if (src == null || src.isRecycled() || w <= 0 || h <= 0) {
            return null;
        }
        int sw = src.getWidth();
        int sh = src.getHeight();
        try {
            Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            float scale = Math.max((float) w / sw, (float) h / sh);
            float dw = sw * scale;
            float dh = sh * scale;
            float left = (w - dw) / 2f;
            float top = (h - dh) / 2f;
            Canvas canvas = new Canvas(out);
            Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
            canvas.drawBitmap(src, null, new RectF(left, top, left + dw, top + dh), paint);
            return out;
        } catch (OutOfMemoryError e) {
            return null;
        }
    }

    /**
     * Decodes the picture behind uri (sub-sampled so its shorter side stays at least size) and
     * centre-crops it to a size x size square. Returns null when it cannot be read.
     */
    public static Bitmap CropSquareImage(Context context, Uri uri, int size) {
        Bitmap decoded = decodeSampled(context, uri, size, false);
        if (decoded == null) {
            return null;
        }
        Bitmap square = cropCenterScaleBitmap(decoded, size, size);
        decoded.recycle();
        return square;
    }

    /**
     * Decodes the picture behind uri sub-sampled by the largest power of two that keeps its
     * longer (or else its shorter) side at least size; null when it cannot be read.
     */
    public static Bitmap decodeSampled(Context context, Uri uri, int size, boolean longer) {
        if (uri == null || size <= 0) {
            return null;
        }
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        read(context, uri, opts);
        if (opts.outWidth <= 0 || opts.outHeight <= 0) {
            return null;
        }
        int side = longer ? Math.max(opts.outWidth, opts.outHeight)
                : Math.min(opts.outWidth, opts.outHeight);
        int sample = 1;
        while (side / (sample * 2) >= size) {
            sample *= 2;
        }
        opts = new BitmapFactory.Options();
        opts.inSampleSize = sample;
        return read(context, uri, opts);
    }

    /**
     * Decodes the picture behind uri with opts; null on failure.
     */
    private static Bitmap read(Context context, Uri uri, BitmapFactory.Options opts) {
        try (InputStream is = context.getContentResolver().openInputStream(uri)) {
            return is == null ? null : BitmapFactory.decodeStream(is, null, opts);
        } catch (IOException | RuntimeException | OutOfMemoryError e) {
            return null;
        }
    }

    /**
     * Decodes the picture behind uri so that its longer side is at most maxSize, keeping its
     * proportions; null when it cannot be read.
     */
    public static Bitmap decodeFitting(Context context, Uri uri, int maxSize) {
        Bitmap bmp = decodeSampled(context, uri, maxSize, true);
        if (bmp == null) {
            return null;
        }
        int w = bmp.getWidth();
        int h = bmp.getHeight();
        if (Math.max(w, h) <= maxSize) {
            return bmp;
        }
        float scale = (float) maxSize / Math.max(w, h);
        try {
            Bitmap scaled = Bitmap.createScaledBitmap(bmp, Math.max(1, Math.round(w * scale)),
                    Math.max(1, Math.round(h * scale)), true);
            if (scaled != bmp) {
                bmp.recycle();
            }
            return scaled;
        } catch (OutOfMemoryError e) {
            return bmp;
        }
    }
}
