/*
 * Small working replacement for an outside library that can't be had here: saves a picture to
 * the gallery off the main thread.
 */
package org.aurona.lib.share;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import org.aurona.lib.bitmap.output.save.SaveDIR;
import org.aurona.lib.bitmap.output.save.SaveDoneListener;
import org.aurona.lib.bitmap.output.save.SaveToSD;

/**
 * Writes a bitmap as a JPEG into Pictures/&lt;folder&gt; of the shared storage.
 */
public class AsyncCameraRollSaveExecute {

    /**
     * Saves as SaveToSD.saveImage does; then onSaveFinish, or onSaveFail (null or recycled
     * bitmap, or a write error), runs on the main thread.
     */
    public static void executeAsyncTask(Context context, String folder, Bitmap bitmap,
            final OnCameraRollSaveEventListener listener) {
        SaveToSD.saveImage(context, bitmap, SaveDIR.PICTURESAPPDIR, folder,
                Bitmap.CompressFormat.JPEG, new SaveDoneListener() {
                    @Override
                    public void onSaveDone(String path, Uri uri) {
                        listener.onSaveFinish();
                    }

                    @Override
                    public void onSavingException(Exception e) {
                        listener.onSaveFail();
                    }
                });
    }
}
