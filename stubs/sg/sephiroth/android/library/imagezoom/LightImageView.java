/*
 * Small working replacement for an outside library that can't be had here: the light layer of the
 * square editor (a bitmap stretched over the view and blended through its own paint).
 */
package sg.sephiroth.android.library.imagezoom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Xfermode;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Draws its bitmap stretched over the whole view with the "leak" paint, whose alpha, hue filter
 * and transfer mode the editor sets. The same paint is handed out so an export draws the layer
 * the same way.
 */
public class LightImageView extends ImageView {

    private Bitmap mBitmap;
    private final Paint mLeakPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

    public LightImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        mBitmap = bm;
        super.setImageBitmap(bm);
        invalidate();
    }

    public Bitmap getImageBitmap() {
        return mBitmap;
    }

    /**
     * The paint the layer is drawn with.
     */
    public Paint getLeakPaint() {
        return mLeakPaint;
    }

    public void setPaintXfermode(Xfermode xfermode) {
        mLeakPaint.setXfermode(xfermode);
        invalidate();
    }

    /**
     * Layer opacity, 0 (invisible) to 255 (opaque).
     */
    public void SetAlpha(int alpha) {
        mLeakPaint.setAlpha(Math.max(0, Math.min(255, alpha)));
        invalidate();
    }

    /**
     * Turns the layer's hue by the given number of degrees.
     */
    public void SetHueColorFilter(int value) {
        mLeakPaint.setColorFilter(hueFilter(value));
        invalidate();
    }

    /**
     * Lets go of the bitmap (its owner recycles it).
     */
    public void dispose() {
        setImageBitmap(null);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mBitmap != null && !mBitmap.isRecycled()) {
            canvas.drawBitmap(mBitmap, null, new Rect(0, 0, getWidth(), getHeight()), mLeakPaint);
        }
    }

    /**
     * A colour filter that turns hues by the given degrees and keeps greys grey (luminance
     * weights 0.213/0.715/0.072).
     */
    static ColorMatrixColorFilter hueFilter(float degrees) {
        double r = Math.toRadians(degrees);
        float c = (float) Math.cos(r);
        float s = (float) Math.sin(r);
        float lr = 0.213f;
        float lg = 0.715f;
        float lb = 0.072f;
        ColorMatrix cm = new ColorMatrix(new float[] {
                lr + c * (1 - lr) - s * lr, lg - c * lg - s * lg, lb - c * lb + s * (1 - lb), 0, 0,
                lr - c * lr + s * 0.143f, lg + c * (1 - lg) + s * 0.140f, lb - c * lb - s * 0.283f, 0, 0,
                lr - c * lr - s * (1 - lr), lg - c * lg + s * lg, lb + c * (1 - lb) + s * lb, 0, 0,
                0, 0, 0, 1, 0 });
        return new ColorMatrixColorFilter(cm);
    }
}
