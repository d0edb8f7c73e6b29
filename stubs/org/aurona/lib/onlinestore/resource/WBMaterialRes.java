/*
 * Small working replacement for an outside library that can't be had here: a downloaded material
 * package (a folder of sticker files) of the online store.
 */
package org.aurona.lib.onlinestore.resource;

import java.io.File;

/**
 * A material package: a unique name and the folder its content was unpacked into.
 */
public class WBMaterialRes {

    private final String mUniqueName;
    private final String mContentFilePath;

    public WBMaterialRes(String uniqueName, String contentFilePath) {
        mUniqueName = uniqueName;
        mContentFilePath = contentFilePath;
    }

    public String getUniqueName() {
        return mUniqueName;
    }

    public String getContentFilePath() {
        return mContentFilePath;
    }

    /**
     * True when the content folder is there on disk.
     */
    public boolean isContentExist() {
        return mContentFilePath != null && new File(mContentFilePath).isDirectory();
    }
}
