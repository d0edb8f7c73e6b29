/*
 * Small working replacement for an outside library that can't be had here: result callback of
 * AsyncBitmapCropExecute.
 */
package org.aurona.lib.bitmap;

import android.graphics.Bitmap;

/**
 * Receives the decoded bitmap (null when it could not be read), on the main thread.
 */
public interface OnBitmapCropListener {
    void onBitmapCropFinish(Bitmap bitmap);
}
