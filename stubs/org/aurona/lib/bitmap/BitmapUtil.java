/*
 * Small working replacement for an outside library that can't be had here: bitmap helpers.
 */
package org.aurona.lib.bitmap;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

/**
 * Bitmap helpers.
 */
public class BitmapUtil {

    /**
     * Decodes a file under assets/ (path relative to assets/). Returns null when the file is
     * missing or cannot be decoded, or when res or fileName is null.
     */
    public static Bitmap getImageFromAssetsFile(Resources res, String fileName) {
        if (res == null || fileName == null) {
            return null;
        }
        try (InputStream is = res.getAssets().open(fileName)) {
            return BitmapFactory.decodeStream(is);
        } catch (IOException e) {
            return null;
        }
    }
}
