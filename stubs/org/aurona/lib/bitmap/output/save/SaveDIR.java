/*
 * Small working replacement for an outside library that can't be had here: target folders of
 * SaveToSD.
 */
package org.aurona.lib.bitmap.output.save;

/**
 * PICTURESAPPDIR: a folder of the app inside the shared Pictures directory.
 */
public enum SaveDIR {
    PICTURESAPPDIR
}
