/*
 * Small working replacement for an outside library that can't be had here: result callback of
 * AsyncCameraRollSaveExecute.
 */
package org.aurona.lib.share;

/**
 * Outcome of saving a picture to the gallery, reported on the main thread.
 */
public interface OnCameraRollSaveEventListener {
    void onSaveFinish();

    void onSaveFail();
}
