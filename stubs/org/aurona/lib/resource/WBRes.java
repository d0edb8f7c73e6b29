/*
 * Small working replacement for an outside library that can't be had here: the base resource
 * item (a named entry with an icon) of the resource lists.
 */
package org.aurona.lib.resource;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import org.aurona.lib.bitmap.BitmapUtil;

/**
 * A named resource with an icon. The icon file name is read according to its LocationType:
 * RES and ASSERT name a file under assets/, CACHE names a file path on disk.
 */
public class WBRes {

    /**
     * Where a resource file lives. RES and ASSERT both point into assets/; CACHE is a file path.
     */
    public static enum LocationType {
        RES, ASSERT, CACHE
    }

    /** Context used to reach assets; set by whoever builds the resource. */
    protected Context context;

    private String name;
    private String iconFileName;
    private LocationType iconType;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIconFileName() {
        return iconFileName;
    }

    public void setIconFileName(String iconFileName) {
        this.iconFileName = iconFileName;
    }

    public LocationType getIconType() {
        return iconType;
    }

    public void setIconType(LocationType iconType) {
        this.iconType = iconType;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * Returns the context's Resources, or null while no context is set.
     */
    public Resources getResources() {
        if (context == null) {
            return null;
        }
        return context.getResources();
    }

    /**
     * Decodes the icon afresh on every call (the caller owns the bitmap). Returns null when no
     * icon is set, the file is missing, or an asset icon has no context to read it through.
     */
    public Bitmap getIconBitmap() {
        return loadBitmap(context, iconType, iconFileName);
    }

    /**
     * Shared loader for icons and images: assets for RES/ASSERT, a disk file for CACHE.
     */
    static Bitmap loadBitmap(Context ctx, LocationType type, String fileName) {
        if (type == null || fileName == null) {
            return null;
        }
        if (type == LocationType.CACHE) {
            return BitmapFactory.decodeFile(fileName);
        }
        return ctx == null ? null : BitmapUtil.getImageFromAssetsFile(ctx.getResources(), fileName);
    }
}
