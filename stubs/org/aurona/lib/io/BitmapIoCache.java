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
        File f = file(key);
        try {
            write(bitmap, Bitmap.CompressFormat.JPEG, f);
            return true;
        } catch (IOException e) {
            f.delete();
            return false;
        }
    }

    /**
     * Writes the bitmap into file in the given format (quality 95); IOException, with no file
     * written, when there is no bitmap or it can't be encoded, or when the file can't be written.
     */
    public static void write(Bitmap bitmap, Bitmap.CompressFormat format, File file)
            throws IOException {
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        if (bitmap == null || bitmap.isRecycled() || !bitmap.compress(format, 95, data)) {
            throw new IOException("cannot encode the bitmap");
        }
        try (OutputStream os = new FileOutputStream(file)) {
            data.writeTo(os);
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
