/*
 * Small working replacement for an outside library that can't be had here: finds the picture
 * Uri in a camera or picker result.
 */
package org.aurona.lib.io;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

/**
 * Reads the picture Uri out of a camera/picker result Intent.
 */
public class CameraTakenUri {

    /**
     * The Intent's data Uri, else a Uri given under MediaStore.EXTRA_OUTPUT in its extras, else
     * null (a camera that only returns a thumbnail Bitmap has no Uri).
     */
    public static Uri uriFromCamera(Intent data) {
        if (data == null) {
            return null;
        }
        if (data.getData() != null) {
            return data.getData();
        }
        Bundle extras = data.getExtras();
        if (extras != null) {
            Object out = extras.get(MediaStore.EXTRA_OUTPUT);
            if (out instanceof Uri) {
                return (Uri) out;
            }
        }
        return null;
    }
}
