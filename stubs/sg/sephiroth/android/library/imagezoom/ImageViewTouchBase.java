/*
 * Small working replacement for an outside library that can't be had here: the base of the
 * zoomable picture view (a bitmap shown through a fit/fill matrix plus the user's own transform).
 */
package sg.sephiroth.android.library.imagezoom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Shows one bitmap through two matrices: the base matrix fits or fills the bitmap into the view
 * (centred) according to the DisplayType, and the user matrix (pan, zoom, rotation, flips, in view
 * pixels) is applied after it. The view draws the bitmap itself; the ImageView drawable is only
 * kept in step so measuring and getDrawable() still work.
 */
public class ImageViewTouchBase extends ImageView {

    /**
     * How the bitmap is placed before the user's transform: FIT_TO_SCREEN shows all of it,
     * FILL_TO_SCREEN covers the whole view (cropping the longer side).
     */
    public static enum DisplayType {
        FIT_TO_SCREEN, FILL_TO_SCREEN
    }

    protected Bitmap mBitmap;
    protected final Matrix mSuppMatrix = new Matrix();
    protected final Paint mBitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private DisplayType mDisplayType = DisplayType.FIT_TO_SCREEN;

    public ImageViewTouchBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Shows a new bitmap (null clears the view) and forgets the user's transform.
     */
    @Override
    public void setImageBitmap(Bitmap bm) {
        setBitmap(bm, false);
    }

    /**
     * Replaces the bitmap; keepState keeps the user's pan/zoom/rotation as it is.
     */
    protected void setBitmap(Bitmap bm, boolean keepState) {
        mBitmap = bm;
        super.setImageBitmap(bm);
        if (!keepState) {
            mSuppMatrix.reset();
            onUserTransformReset();
        }
        invalidate();
    }

    /**
     * Called whenever the user's transform goes back to identity.
     */
    protected void onUserTransformReset() {
    }

    /**
     * The bitmap currently shown, or null.
     */
    public Bitmap getImageBitmap() {
        return mBitmap;
    }

    public DisplayType getDisplayType() {
        return mDisplayType;
    }

    /**
     * Changes how the bitmap is placed; the user's transform is kept (resetDisplay drops it).
     */
    public void setDisplayType(DisplayType type) {
        mDisplayType = type;
        invalidate();
    }

    /**
     * Places the bitmap afresh for the current display type and drops the user's transform.
     */
    public void resetDisplay() {
        mSuppMatrix.reset();
        onUserTransformReset();
        invalidate();
    }

    /**
     * The matrix that maps bitmap pixels to view pixels (base placement, then the user's
     * transform). A new copy on every call.
     */
    public Matrix getImageViewMatrix() {
        return getDisplayMatrix(getWidth(), getHeight());
    }

    /**
     * The zoom factor of the user's transform (1 = as placed by the display type).
     */
    public float getScale() {
        float[] v = new float[9];
        mSuppMatrix.getValues(v);
        return (float) Math.hypot(v[Matrix.MSCALE_X], v[Matrix.MSKEW_Y]);
    }

    /**
     * The bitmap-to-view matrix for a view of the given size.
     */
    protected Matrix getDisplayMatrix(float viewWidth, float viewHeight) {
        Matrix m = new Matrix();
        if (mBitmap != null && viewWidth > 0 && viewHeight > 0) {
            computeBaseMatrix(m, mBitmap.getWidth(), mBitmap.getHeight(), viewWidth, viewHeight);
        }
        m.postConcat(mSuppMatrix);
        return m;
    }

    private void computeBaseMatrix(Matrix m, int bw, int bh, float w, float h) {
        float sx = w / bw;
        float sy = h / bh;
        float scale = mDisplayType == DisplayType.FILL_TO_SCREEN ? Math.max(sx, sy) : Math.min(sx, sy);
        m.postScale(scale, scale);
        m.postTranslate((w - bw * scale) / 2f, (h - bh * scale) / 2f);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // This stub paints the bitmap itself here through its own matrix and never calls
        // super.onDraw, unlike the library, whose base class sets ImageView to matrix scaling and
        // leaves the drawing to ImageView through setImageMatrix.
        if (mBitmap != null && !mBitmap.isRecycled()) {
            drawPicture(canvas, getImageViewMatrix());
        }
    }

    /**
     * Draws the bitmap through the given matrix; subclasses add their layers here.
     */
    protected void drawPicture(Canvas canvas, Matrix matrix) {
        canvas.drawBitmap(mBitmap, matrix, mBitmapPaint);
    }
}
