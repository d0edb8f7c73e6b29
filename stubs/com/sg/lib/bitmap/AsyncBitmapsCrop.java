/*
 * Small working replacement for an outside library that can't be had here: loads several
 * pictures behind Uris off the main thread.
 */
package com.sg.lib.bitmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Background decoding of a list of pictures.
 */
public class AsyncBitmapsCrop {

    /**
     * Progress of AsyncBitmapCropExecute.
     */
    public static interface OnBitmapCropListener {
        /** Called first, on the calling thread. */
        void onBitmapCropStart();

        /** One bitmap per Uri, in order; null where a picture could not be read. */
        void onBitmapCropSuccess(List<Bitmap> bitmaps);

        /** No picture at all could be read. */
        void onBitmapCriopFaile();
    }

    /**
     * Calls onBitmapCropStart, then decodes every Uri on a worker thread, each scaled so that its
     * longer side is at most size (proportions kept). The result is posted to the main thread, so
     * it arrives after the caller's current work (for example onCreate) has finished:
     * onBitmapCropSuccess when at least one picture was read, onBitmapCriopFaile otherwise.
     */
    public static void AsyncBitmapCropExecute(Context context, List<Uri> uris, final int size,
            final OnBitmapCropListener listener) {
        final Context appContext = context == null ? null : context.getApplicationContext();
        final List<Uri> list = uris == null ? new ArrayList<Uri>() : new ArrayList<Uri>(uris);
        final Handler main = new Handler(Looper.getMainLooper());
        if (listener != null) {
            listener.onBitmapCropStart();
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<Bitmap> bitmaps = new ArrayList<Bitmap>();
                boolean any = false;
                for (Uri uri : list) {
                    Bitmap bmp = null;
                    try {
                        bmp = decodeFitting(appContext, uri, size);
                    } catch (Throwable e) {
                        bmp = null;
                    }
                    any |= bmp != null;
                    bitmaps.add(bmp);
                }
                final boolean success = any;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener == null) {
                            return;
                        }
                        if (success) {
                            listener.onBitmapCropSuccess(bitmaps);
                        } else {
                            listener.onBitmapCriopFaile();
                        }
                    }
                });
            }
        }, "AsyncBitmapsCrop").start();
    }

    /**
     * Decodes with a power-of-two inSampleSize, then scales down to maxSize on the longer side.
     */
    private static Bitmap decodeFitting(Context context, Uri uri, int maxSize) throws IOException {
        if (context == null || uri == null || maxSize <= 0) {
            return null;
        }
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        InputStream is = context.getContentResolver().openInputStream(uri);
        if (is == null) {
            return null;
        }
        try {
            BitmapFactory.decodeStream(is, null, opts);
        } finally {
            is.close();
        }
        int longer = Math.max(opts.outWidth, opts.outHeight);
        if (longer <= 0) {
            return null;
        }
        int sample = 1;
        while (longer / (sample * 2) >= maxSize) {
            sample *= 2;
        }
        opts = new BitmapFactory.Options();
        opts.inSampleSize = sample;
        is = context.getContentResolver().openInputStream(uri);
        if (is == null) {
            return null;
        }
        Bitmap bmp;
        try {
            bmp = BitmapFactory.decodeStream(is, null, opts);
        } finally {
            is.close();
        }
        if (bmp == null) {
            return null;
        }
        int w = bmp.getWidth();
        int h = bmp.getHeight();
        if (Math.max(w, h) <= maxSize) {
            return bmp;
        }
        float scale = (float) maxSize / Math.max(w, h);
        Bitmap scaled = Bitmap.createScaledBitmap(bmp, Math.max(1, Math.round(w * scale)),
                Math.max(1, Math.round(h * scale)), true);
        if (scaled != bmp) {
            bmp.recycle();
        }
        return scaled;
    }
}
