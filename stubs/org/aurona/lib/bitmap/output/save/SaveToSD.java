/*
 * Small working replacement for an outside library that can't be had here: saves a picture to
 * shared storage off the main thread.
 */
package org.aurona.lib.bitmap.output.save;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.IOException;

import org.aurona.lib.io.BitmapIoCache;

/**
 * Writes a bitmap into a folder of the shared storage.
 */
public class SaveToSD {

    /**
     * On a worker thread: for PICTURESAPPDIR makes Pictures/folder when missing, writes the
     * bitmap there as IMG_&lt;time&gt;.jpg/.png/.webp in the given format and asks the media
     * scanner to index it. Then, on the main thread, onSaveDone(path, file Uri) or
     * onSavingException (null or recycled bitmap, or a write error).
     */
    public static void saveImage(Context context, final Bitmap bitmap, final SaveDIR dir,
            final String folder, final Bitmap.CompressFormat format,
            final SaveDoneListener listener) {
        final Context appContext = context.getApplicationContext();
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                File file = null;
                Exception error = null;
                try {
                    file = write(bitmap, folder, format);
                    MediaScannerConnection.scanFile(appContext,
                            new String[] { file.getAbsolutePath() }, null, null);
                } catch (Exception e) {
                    error = e;
                }
                final File saved = file;
                final Exception failure = error;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (failure != null) {
                            listener.onSavingException(failure);
                        } else {
                            listener.onSaveDone(saved.getAbsolutePath(), Uri.fromFile(saved));
                        }
                    }
                });
            }
        }, "SaveToSD").start();
    }

    private static File write(Bitmap bitmap, String folder, Bitmap.CompressFormat format)
            throws IOException {
        File dir = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES), folder);
        if (!dir.exists() && !dir.mkdirs()) {
            throw new IOException("cannot make " + dir);
        }
        String ext = format == Bitmap.CompressFormat.PNG ? ".png"
                : format == Bitmap.CompressFormat.JPEG ? ".jpg" : ".webp";
        File file = new File(dir, "IMG_" + System.currentTimeMillis() + ext);
        BitmapIoCache.write(bitmap, format, file);
        return file;
    }
}
