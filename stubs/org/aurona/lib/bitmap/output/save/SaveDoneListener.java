/*
 * Small working replacement for an outside library that can't be had here: result callback of
 * SaveToSD.
 */
package org.aurona.lib.bitmap.output.save;

import android.net.Uri;

/**
 * Outcome of SaveToSD.saveImage, reported on the main thread.
 */
public interface SaveDoneListener {
    /** The file path and its file Uri. */
    void onSaveDone(String path, Uri uri);

    void onSavingException(Exception e);
}
