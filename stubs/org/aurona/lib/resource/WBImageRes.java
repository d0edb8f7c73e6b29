/*
 * Small working replacement for an outside library that can't be had here: a resource item that
 * also carries a full-size image (backgrounds, stickers, borders).
 */
package org.aurona.lib.resource;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * A WBRes with an image besides its icon. The image is read from assets (RES/ASSERT) or from a
 * file on disk (CACHE), like the icon.
 */
public class WBImageRes extends WBRes {

    /**
     * How the image is meant to fill an area: TITLE repeats it as tiles, SCALE stretches it.
     */
    public static enum FitType {
        TITLE, SCALE
    }

    /**
     * Receives the result of getImageBitmap.
     */
    public static interface OnResImageLoadListener {
        void onImageLoadFinish(Bitmap bitmap);

        void onImageLoadFaile();
    }

    protected String imageFileName;
    protected LocationType imageType;
    private FitType fitType;

    public String getImageFileName() {
        return imageFileName;
    }

    public void setImageFileName(String imageFileName) {
        this.imageFileName = imageFileName;
    }

    public LocationType getImageType() {
        return imageType;
    }

    public void setImageType(LocationType imageType) {
        this.imageType = imageType;
    }

    public FitType getFitType() {
        return fitType;
    }

    public void setScaleType(FitType fitType) {
        this.fitType = fitType;
    }

    /**
     * Decodes the image with the resource's own context. Returns null when it cannot be read.
     */
    public Bitmap getLocalImageBitmap() {
        return loadBitmap(context, imageType, imageFileName);
    }

    /**
     * Loads the image on the calling thread and reports it: onImageLoadFinish with the bitmap,
     * or onImageLoadFaile when nothing could be read. The given context is used when the
     * resource has none of its own.
     */
    public void getImageBitmap(Context context, OnResImageLoadListener listener) {
        Context ctx = this.context != null ? this.context : context;
        Bitmap bmp = loadBitmap(ctx, imageType, imageFileName);
        if (bmp != null) {
            listener.onImageLoadFinish(bmp);
        } else {
            listener.onImageLoadFaile();
        }
    }
}
