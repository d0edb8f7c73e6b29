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
        if (sw <= 0 || sh <= 0) {
            return null;
        }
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
        if (context == null || uri == null || size <= 0) {
            return null;
        }
        BitmapFactory.Options bounds = readBounds(context, uri);
        if (bounds == null) {
            return null;
        }
        int shorter = Math.min(bounds.outWidth, bounds.outHeight);
        int sample = 1;
        while (shorter / (sample * 2) >= size) {
            sample *= 2;
        }
        Bitmap decoded = decode(context, uri, sample);
        if (decoded == null) {
            return null;
        }
        Bitmap square = cropCenterScaleBitmap(decoded, size, size);
        decoded.recycle();
        return square;
    }

    /**
     * Reads only the size of the picture behind uri; null when it is not a readable picture.
     */
    static BitmapFactory.Options readBounds(Context context, Uri uri) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        InputStream is = null;
        try {
            is = context.getContentResolver().openInputStream(uri);
            if (is == null) {
                return null;
            }
            BitmapFactory.decodeStream(is, null, opts);
        } catch (IOException | SecurityException e) {
            return null;
        } finally {
            close(is);
        }
        if (opts.outWidth <= 0 || opts.outHeight <= 0) {
            return null;
        }
        return opts;
    }

    /**
     * Decodes the picture behind uri with the given inSampleSize; null on failure.
     */
    static Bitmap decode(Context context, Uri uri, int sampleSize) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inSampleSize = sampleSize;
        opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
        InputStream is = null;
        try {
            is = context.getContentResolver().openInputStream(uri);
            if (is == null) {
                return null;
            }
            return BitmapFactory.decodeStream(is, null, opts);
        } catch (IOException | SecurityException | OutOfMemoryError e) {
            return null;
        } finally {
            close(is);
        }
    }

    /**
     * Decodes the picture behind uri so that its longer side is at most maxSize, keeping its
     * proportions; null when it cannot be read.
     */
    static Bitmap decodeFitting(Context context, Uri uri, int maxSize) {
        if (context == null || uri == null || maxSize <= 0) {
            return null;
        }
        BitmapFactory.Options bounds = readBounds(context, uri);
        if (bounds == null) {
            return null;
        }
        int longer = Math.max(bounds.outWidth, bounds.outHeight);
        int sample = 1;
        while (longer / (sample * 2) >= maxSize) {
            sample *= 2;
        }
        Bitmap bmp = decode(context, uri, sample);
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

    private static void close(InputStream is) {
        if (is != null) {
            try {
                is.close();
            } catch (IOException e) {
                // already read
            }
        }
    }
}
