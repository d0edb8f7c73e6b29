/*
 * Small working replacement for an outside library that can't be had here: loads several
 * pictures behind Uris off the main thread.
 */
package com.sg.lib.bitmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import org.aurona.lib.bitmap.BitmapCrop;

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
        final Context appContext = context.getApplicationContext();
        final List<Uri> list = new ArrayList<Uri>(uris);
        final Handler main = new Handler(Looper.getMainLooper());
        listener.onBitmapCropStart();
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<Bitmap> bitmaps = new ArrayList<Bitmap>();
                boolean any = false;
                for (Uri uri : list) {
                    Bitmap bmp = null;
                    try {
                        bmp = BitmapCrop.decodeFitting(appContext, uri, size);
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
}
