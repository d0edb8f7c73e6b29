/*
 * Small working replacement for an outside library that can't be had here: loads a picture
 * behind a Uri off the main thread.
 */
package org.aurona.lib.bitmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import com.sg.lib.bitmap.AsyncBitmapsCrop;

import java.util.Collections;
import java.util.List;

/**
 * Background decoding of one picture.
 */
public class AsyncBitmapCropExecute {

    /**
     * Decodes the picture behind uri as AsyncBitmapsCrop does, scaled so that its longer side is
     * at most maxSize, and hands it to listener.onBitmapCropFinish on the main thread. The bitmap
     * is null when uri is null or the picture cannot be read.
     */
    public static void asyncBitmapCrop(Context context, Uri uri, int maxSize,
            final OnBitmapCropListener listener) {
        AsyncBitmapsCrop.AsyncBitmapCropExecute(context, Collections.singletonList(uri), maxSize,
                new AsyncBitmapsCrop.OnBitmapCropListener() {
                    @Override
                    public void onBitmapCropStart() {
                    }

                    @Override
                    public void onBitmapCropSuccess(List<Bitmap> bitmaps) {
                        listener.onBitmapCropFinish(bitmaps.get(0));
                    }

                    @Override
                    public void onBitmapCriopFaile() {
                        listener.onBitmapCropFinish(null);
                    }
                });
    }
}
