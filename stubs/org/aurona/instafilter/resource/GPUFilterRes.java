/*
 * Small working replacement for an outside library that can't be had here: a filter item of the
 * filter lists.
 */
package org.aurona.instafilter.resource;

import android.graphics.Bitmap;

import org.aurona.lib.resource.WBImageRes;

/**
 * A filter resource. It keeps the source picture its preview is to be made from; the filtering
 * itself is not part of this first version.
 */
public class GPUFilterRes extends WBImageRes {

    /** The picture the filter's preview is made from (may be null). */
    protected Bitmap mSrc;

    /**
     * Sets the source picture for the preview (the caller keeps owning it).
     */
    public void setSRC(Bitmap src) {
        mSrc = src;
    }
}
