/*
 * Small working replacement for an outside library that can't be had here: saves a picture to
 * the gallery off the main thread.
 */
package org.aurona.lib.share;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes a bitmap as a JPEG into Pictures/&lt;folder&gt; of the shared storage.
 */
public class AsyncCameraRollSaveExecute {

    /**
     * On a worker thread: makes Pictures/folder when missing, writes the bitmap there as
     * IMG_&lt;time&gt;.jpg and asks the media scanner to index it. Then onSaveFinish, or
     * onSaveFail (null or recycled bitmap, or a write error), runs on the main thread.
     */
    public static void executeAsyncTask(Context context, final String folder, final Bitmap bitmap,
            final OnCameraRollSaveEventListener listener) {
        final Context appContext = context.getApplicationContext();
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean ok = false;
                try {
                    File file = save(folder, bitmap);
                    if (file != null) {
                        MediaScannerConnection.scanFile(appContext,
                                new String[] { file.getAbsolutePath() },
                                new String[] { "image/jpeg" }, null);
                        ok = true;
                    }
                } catch (Exception e) {
                    ok = false;
                }
                final boolean saved = ok;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (saved) {
                            listener.onSaveFinish();
                        } else {
                            listener.onSaveFail();
                        }
                    }
                });
            }
        }, "CameraRollSave").start();
    }

    private static File save(String folder, Bitmap bitmap) throws IOException {
        if (bitmap == null || bitmap.isRecycled()) {
            return null;
        }
        File dir = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES), folder);
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        File file = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
        ByteArrayOutputStream jpg = new ByteArrayOutputStream();
        if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 95, jpg)) {
            return null;
        }
        OutputStream os = new FileOutputStream(file);
        try {
            jpg.writeTo(os);
        } finally {
            os.close();
        }
        return file;
    }
}
