/*
 * Small working replacement for an outside library that can't be had here: callback for the
 * end of a filter run.
 */
package org.aurona.lib.filter.listener;

/**
 * Told when a filter run has finished.
 */
public interface OnFilterFinishedListener {
    void postFinished();
}
