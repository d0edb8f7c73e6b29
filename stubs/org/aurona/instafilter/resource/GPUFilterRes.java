/*
 * Small working replacement for an outside library that can't be had here: a filter item of the
 * filter lists. The library filters on the GPU, which this host can't run; here each filter is a
 * colour matrix applied on the CPU.
 */
package org.aurona.instafilter.resource;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

import org.aurona.lib.resource.WBImageRes;

/**
 * A filter resource: its filter type, and the source picture its icon is made from.
 */
public class GPUFilterRes extends WBImageRes {

    public static enum GPUFilterType {
        NOFILTER, GREY, SEPIA, WARM, COOL, VIVID, FADE
    }

    /** The picture the filter's preview is made from (may be null). */
    private Bitmap mSrc;
    private GPUFilterType filterType = GPUFilterType.NOFILTER;

    /**
     * Sets the source picture for the preview (the caller keeps owning it).
     */
    public void setSRC(Bitmap src) {
        mSrc = src;
    }

    public void setFilterType(GPUFilterType type) {
        filterType = type;
    }

    /**
     * The preview source (or the icon file when there is none) with this filter applied.
     */
    @Override
    public Bitmap getIconBitmap() {
        Bitmap src = mSrc != null && !mSrc.isRecycled() ? mSrc : super.getIconBitmap();
        return src == null ? null : filter(src);
    }

    /**
     * src with this filter applied, as a new bitmap; NOFILTER gives src itself.
     */
    public Bitmap filter(Bitmap src) {
        ColorMatrix m = new ColorMatrix();
        switch (filterType) {
            case GREY:
                m.setSaturation(0f);
                break;
            case SEPIA:
                m.setSaturation(0f);
                m.postConcat(new ColorMatrix(new float[] { 1f, 0, 0, 0, 20, 0, 0.9f, 0, 0, 8,
                        0, 0, 0.7f, 0, 0, 0, 0, 0, 1, 0 }));
                break;
            case WARM:
                m.setScale(1.12f, 1.02f, 0.85f, 1f);
                break;
            case COOL:
                m.setScale(0.88f, 1f, 1.15f, 1f);
                break;
            case VIVID:
                m.setSaturation(1.6f);
                break;
            case FADE:
                m.set(new float[] { 0.8f, 0, 0, 0, 32, 0, 0.8f, 0, 0, 32, 0, 0, 0.8f, 0, 32,
                        0, 0, 0, 1, 0 });
                break;
            default:
                return src;
        }
        Bitmap out = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(m));
        new Canvas(out).drawBitmap(src, 0, 0, paint);
        return out;
    }
}
