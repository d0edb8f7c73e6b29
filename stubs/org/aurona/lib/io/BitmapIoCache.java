/*
 * Small working replacement for an outside library that can't be had here: a small disk cache
 * of bitmaps by key.
 */
package org.aurona.lib.io;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Keeps bitmaps as JPEG files named by key in the folder "bitmap_io_cache" of the app's cache
 * directory. The callers pass no Context, so the running Application is looked up
 * (ActivityThread.currentApplication); without one the JVM temp directory (java.io.tmpdir,
 * which Android points at the app's cache directory) is used.
 */
public class BitmapIoCache {

    private static final String FOLDER = "bitmap_io_cache";

    private static File dir() {
        File base = null;
        try {
            Object app = Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
            if (app instanceof Context) {
                base = ((Context) app).getCacheDir();
            }
        } catch (Exception e) {
            base = null;
        }
        if (base == null) {
            base = new File(System.getProperty("java.io.tmpdir"));
        }
        File dir = new File(base, FOLDER);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    private static File file(String key) {
        return new File(dir(), key + ".jpg");
    }

    /**
     * Writes the bitmap as a JPEG under key, replacing an earlier one. Returns false when there
     * is no bitmap or it cannot be written.
     */
    public static boolean putJPG(String key, Bitmap bitmap) {
        if (bitmap == null || bitmap.isRecycled()) {
            return false;
        }
        ByteArrayOutputStream jpg = new ByteArrayOutputStream();
        if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 95, jpg)) {
            return false;
        }
        File f = file(key);
        try {
            OutputStream os = new FileOutputStream(f);
            try {
                jpg.writeTo(os);
            } finally {
                os.close();
            }
            return true;
        } catch (IOException e) {
            f.delete();
            return false;
        }
    }

    /** The bitmap stored under key, or null. */
    public static Bitmap getBitmap(String key) {
        File f = file(key);
        if (!f.isFile()) {
            return null;
        }
        try {
            byte[] data = readAll(f);
            return BitmapFactory.decodeByteArray(data, 0, data.length);
        } catch (IOException e) {
            return null;
        }
    }

    private static byte[] readAll(File f) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream((int) f.length());
        InputStream is = new FileInputStream(f);
        try {
            byte[] buf = new byte[16384];
            int n;
            while ((n = is.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
        } finally {
            is.close();
        }
        return out.toByteArray();
    }

    /** Deletes what is stored under key. */
    public static void remove(String key) {
        file(key).delete();
    }
}
