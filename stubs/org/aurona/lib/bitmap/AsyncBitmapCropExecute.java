/*
 * Small working replacement for an outside library that can't be had here: loads a picture
 * behind a Uri off the main thread.
 */
package org.aurona.lib.bitmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

/**
 * Background decoding of one picture.
 */
public class AsyncBitmapCropExecute {

    /**
     * Decodes the picture behind uri on a worker thread, scaled so that its longer side is at
     * most maxSize, and hands it to listener.onBitmapCropFinish on the main thread. The bitmap is
     * null when uri is null or the picture cannot be read.
     */
    public static void asyncBitmapCrop(Context context, final Uri uri, final int maxSize,
            final OnBitmapCropListener listener) {
        final Context appContext = context.getApplicationContext();
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap bmp = null;
                try {
                    bmp = BitmapCrop.decodeFitting(appContext, uri, maxSize);
                } catch (Throwable e) {
                    bmp = null;
                }
                final Bitmap result = bmp;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onBitmapCropFinish(result);
                    }
                });
            }
        }, "AsyncBitmapCrop").start();
    }
}
