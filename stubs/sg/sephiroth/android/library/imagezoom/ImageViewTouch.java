/*
 * Small working replacement for an outside library that can't be had here: the square editor's
 * picture view (pan, zoom and rotate by touch, flips, and the export of what it shows).
 */
package sg.sephiroth.android.library.imagezoom;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Xfermode;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewParent;

import com.sg.lib.border.TBorderRes;

import org.aurona.lib.filter.cpu.normal.FastBlurFilter;
import org.aurona.lib.resource.WBRes;

/**
 * The picture of the square editor. One finger pans; two fingers zoom (when scaling is enabled)
 * and rotate (when rotation is enabled) about their midpoint. The picture is drawn with its round
 * corners and the light-leak layer (drawImage), wrapped by the effects (drawPicture).
 */
public class ImageViewTouch extends ImageViewTouchBase {

    private static final float MIN_SCALE = 0.2f;
    private static final float MAX_SCALE = 8f;

    private boolean mLockTouch;
    private boolean mScaleEnabled = true;
    private boolean mRotationEnabled;
    /** Sum of the rotations applied by the user, in degrees. */
    private float mRotation;

    private int mActivePointers;
    private float mLastX;
    private float mLastY;
    private float mLastDist;
    private float mLastAngle;

    private float mRoundRadiusX;
    private float mRoundRadiusY;

    private Bitmap mLeakBitmap;
    private final Paint mLeakPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

    // Effect settings.
    private WBRes mBorderRes;
    private boolean mIsOverlapping;
    private boolean mIsBlurOverlay;
    private boolean mIsOverlay;
    private boolean mIsShowShadow;
    private int mMosaicIntensity;
    private int mPageEffectIntensity;
    private Shader mBlurBgShader;
    private float mBlurBgHue;
    /** Opacity of the picture while it is laid over the background (overlay). */
    private static final int OVERLAY_ALPHA = 150;
    /** Opacity of the tint washed over the blurred copy (blur overlay). */
    private static final int TINT_ALPHA = 128;
    private final Paint mFxPaint = new Paint();
    private Bitmap mBlurSource;
    private Bitmap mBlurred;

    public ImageViewTouch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onUserTransformReset() {
        mRotation = 0;
    }

    /**
     * Replaces the bitmap but keeps the user's pan, zoom and rotation (null clears the view).
     */
    public void setImageBitmapWithStatKeep(Bitmap bm) {
        setBitmap(bm, true);
    }

    /**
     * Redraws the current bitmap with the current transform and settings.
     */
    public void resetBitmap() {
        invalidate();
    }

    /**
     * Lets go of the bitmaps this view holds (it recycles none: their owners do).
     */
    public void dispose() {
        setImageBitmap(null);
        mLeakBitmap = null;
        mBorderRes = null;
        mBlurBgShader = null;
    }

    /**
     * While locked, touches are not taken (for instance while a colour is picked above).
     */
    public void setLockTouch(boolean lock) {
        mLockTouch = lock;
    }

    public void setScaleEnabled(boolean enabled) {
        mScaleEnabled = enabled;
    }

    public void SetRotationEnable(boolean enabled) {
        mRotationEnabled = enabled;
    }

    /**
     * Zooms by the given factor about the view centre. Not clamped like a pinch: the caller's
     * slider keeps its own scale and divides by it, so every factor must apply in full.
     */
    public void Zoom(float factor) {
        if (factor > 0) {
            mSuppMatrix.postScale(factor, factor, getWidth() / 2f, getHeight() / 2f);
            invalidate();
        }
    }

    /**
     * Sets the zoom of the user's transform to the given value (about the view centre).
     */
    public void changeScale(float scale) {
        float current = getScale();
        if (scale > 0 && current > 0) {
            mSuppMatrix.postScale(scale / current, scale / current, getWidth() / 2f, getHeight() / 2f);
            invalidate();
        }
    }

    /**
     * Sets the rotation of the user's transform to the given angle in degrees.
     */
    public void changeRotation(float degree) {
        postRotation(degree - mRotation);
    }

    /**
     * Rotates by the given angle in degrees about the view centre.
     */
    public void postRotation(float degree) {
        mSuppMatrix.postRotate(degree, getWidth() / 2f, getHeight() / 2f);
        mRotation += degree;
        invalidate();
    }

    /**
     * Rotates by the given angle in degrees about the view centre, animated over 300 ms.
     */
    public void postRotationByAnimation(float degree) {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, degree);
        animator.setDuration(300);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            private float applied;

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (Float) animation.getAnimatedValue();
                postRotation(value - applied);
                applied = value;
            }
        });
        animator.start();
    }

    /**
     * Mirrors the picture across the line through the view centre at half the given angle:
     * 180 flips left-right, 0 flips top-bottom.
     */
    public void reversal(float degree) {
        double a = Math.toRadians(degree);
        float c = (float) Math.cos(a);
        float s = (float) Math.sin(a);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        Matrix mirror = new Matrix();
        mirror.setValues(new float[] { c, s, 0, s, -c, 0, 0, 0, 1 });
        mSuppMatrix.postTranslate(-cx, -cy);
        mSuppMatrix.postConcat(mirror);
        mSuppMatrix.postTranslate(cx, cy);
        // A mirror turns the sense of the rotation round.
        mRotation = -mRotation;
        invalidate();
    }

    /**
     * Same mirror as reversal(float).
     */
    public void Reversal(float degree) {
        reversal(degree);
    }

    /**
     * Rounds the picture's corners by these radii (view pixels).
     */
    public void postRoundRadius(float xRadius, float yRadius) {
        mRoundRadiusX = xRadius;
        mRoundRadiusY = yRadius;
        invalidate();
    }

    /**
     * The light-leak picture laid over the photo (null removes it).
     */
    public void setLeakImageBitmap(Bitmap bmp) {
        mLeakBitmap = bmp;
        invalidate();
    }

    public void setLeakPaintXfermode(Xfermode xfermode) {
        mLeakPaint.setXfermode(xfermode);
        invalidate();
    }

    public void SetLeakAlpha(int alpha) {
        mLeakPaint.setAlpha(Math.max(0, Math.min(255, alpha)));
        invalidate();
    }

    /**
     * Turns the light-leak layer's hue by the given number of degrees.
     */
    public void SetLeakHueColorFilter(int value) {
        mLeakPaint.setColorFilter(LightImageView.hueFilter(value));
        invalidate();
    }

    public void setBorderRes(WBRes res) {
        mBorderRes = res;
        invalidate();
    }

    public void setIsOverlapping(boolean value) {
        mIsOverlapping = value;
        invalidate();
    }

    public void setIsBlurOverlay(boolean value) {
        mIsBlurOverlay = value;
        invalidate();
    }

    public void setIsOverlay(boolean value) {
        mIsOverlay = value;
        invalidate();
    }

    public void setIsShowShadow(boolean value) {
        mIsShowShadow = value;
        invalidate();
    }

    public void setMosaicIntensity(int intensity) {
        mMosaicIntensity = intensity;
        invalidate();
    }

    public void setPageEffectIntensity(int intensity) {
        mPageEffectIntensity = intensity;
        invalidate();
    }

    public void setBlurBgGradientShader(Shader shader) {
        mBlurBgShader = shader;
        invalidate();
    }

    public void setBlurBgHueColorFilter(float value) {
        mBlurBgHue = value;
        invalidate();
    }

    /**
     * Draws what the view shows into a new size x size bitmap (the view's area scaled to that
     * size). Returns null when there is no picture. The caller owns the bitmap.
     */
    public Bitmap getDispalyImage(int size) {
        if (mBitmap == null || mBitmap.isRecycled() || size <= 0) {
            return null;
        }
        Bitmap out = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        int w = getWidth();
        int h = getHeight();
        if (w > 0 && h > 0) {
            canvas.scale(size / (float) w, size / (float) h);
            drawPicture(canvas, getImageViewMatrix());
        } else {
            // Not laid out yet: place the picture as if the view were size x size.
            drawPicture(canvas, getDisplayMatrix(size, size));
        }
        return out;
    }

    /**
     * The effects around the picture, the same on screen and in getDispalyImage: blurred and
     * tinted copy behind (blur overlay), shadow, tilted copies (overlapping), see-through
     * (overlay), feathered edges (mosaic intensity) and a turned corner (page effect).
     */
    @Override
    protected void drawPicture(Canvas canvas, Matrix matrix) {
        float w = getWidth() > 0 ? getWidth() : canvas.getWidth();
        float h = getHeight() > 0 ? getHeight() : canvas.getHeight();
        float bw = mBitmap.getWidth();
        float bh = mBitmap.getHeight();
        float shadow = Math.min(w, h) / 30f;
        Matrix m = new Matrix(matrix);
        if (mIsBlurOverlay || mIsShowShadow) {
            // Room around the picture for the blurred copy or the shadow to show.
            float f = mIsBlurOverlay ? 0.85f : 1f - 4f * shadow / Math.min(w, h);
            m.postScale(f, f, w / 2f, h / 2f);
        }
        if (mIsBlurOverlay) {
            drawBlurBackground(canvas, w, h);
        }
        if (mIsShowShadow) {
            Path path = new Path();
            path.addRect(0, 0, bw, bh, Path.Direction.CW);
            path.transform(m);
            mFxPaint.reset();
            mFxPaint.setAntiAlias(true);
            mFxPaint.setColor(0xB0000000);
            mFxPaint.setMaskFilter(new BlurMaskFilter(shadow, BlurMaskFilter.Blur.NORMAL));
            canvas.drawPath(path, mFxPaint);
        }
        int save = canvas.saveLayerAlpha(null, mIsOverlay ? OVERLAY_ALPHA : 255);
        if (mIsOverlapping) {
            // Two copies tilted by +-4 degrees behind an upright one, all shrunk so the tilted
            // ones stay inside the picture's box.
            double a = Math.toRadians(4);
            float cos = (float) Math.cos(a);
            float sin = (float) Math.sin(a);
            float s = Math.min(bw / (bw * cos + bh * sin), bh / (bw * sin + bh * cos));
            for (float degree : new float[] { 4f, -4f, 0f }) {
                Matrix copy = new Matrix(m);
                copy.preScale(s, s, bw / 2f, bh / 2f);
                copy.preRotate(degree, bw / 2f, bh / 2f);
                drawImage(canvas, copy);
            }
        } else {
            drawImage(canvas, m);
        }
        canvas.concat(m);
        if (mMosaicIntensity > 0) {
            drawFeather(canvas, bw, bh, Math.min(bw, bh) * Math.min(mMosaicIntensity, 500) / 1000f);
        }
        if (mPageEffectIntensity > 0) {
            drawCurl(canvas, bw, bh, Math.min(bw, bh) * Math.min(mPageEffectIntensity, 40) / 50f);
        }
        canvas.restoreToCount(save);
    }

    /**
     * A blurred copy of the picture covering the view, washed with the chosen shader and turned
     * in hue by the slider.
     */
    private void drawBlurBackground(Canvas canvas, float w, float h) {
        if (mBlurSource != mBitmap || mBlurred == null) {
            float k = 64f / Math.max(mBitmap.getWidth(), mBitmap.getHeight());
            Bitmap small = Bitmap.createScaledBitmap(mBitmap, Math.max(1, Math.round(mBitmap.getWidth() * k)),
                    Math.max(1, Math.round(mBitmap.getHeight() * k)), true);
            mBlurred = FastBlurFilter.blur(small, 3, true);
            small.recycle();
            mBlurSource = mBitmap;
        }
        mFxPaint.reset();
        mFxPaint.setColorFilter(mBlurBgHue != 0 ? LightImageView.hueFilter(mBlurBgHue) : null);
        int layer = canvas.saveLayer(0, 0, w, h, mFxPaint);
        float scale = Math.max(w / mBlurred.getWidth(), h / mBlurred.getHeight());
        Matrix fill = new Matrix();
        fill.setScale(scale, scale);
        fill.postTranslate((w - mBlurred.getWidth() * scale) / 2f, (h - mBlurred.getHeight() * scale) / 2f);
        canvas.drawBitmap(mBlurred, fill, mBitmapPaint);
        if (mBlurBgShader != null) {
            mFxPaint.reset();
            mFxPaint.setShader(mBlurBgShader);
            mFxPaint.setAlpha(TINT_ALPHA);
            canvas.drawRect(0, 0, w, h, mFxPaint);
        }
        canvas.restoreToCount(layer);
    }

    /**
     * Fades the edges (width f, picture pixels) of what was drawn to transparent.
     */
    private void drawFeather(Canvas canvas, float bw, float bh, float f) {
        float[][] strips = { { 0, 0, f, 0 }, { bw, 0, bw - f, 0 }, { 0, 0, 0, f }, { 0, bh, 0, bh - f } };
        mFxPaint.reset();
        mFxPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        for (float[] g : strips) {
            mFxPaint.setShader(new LinearGradient(g[0], g[1], g[2], g[3], 0xFF000000, 0,
                    Shader.TileMode.CLAMP));
            canvas.drawRect(Math.min(g[0], g[2]), Math.min(g[1], g[3]),
                    g[0] == g[2] ? bw : Math.max(g[0], g[2]), g[1] == g[3] ? bh : Math.max(g[1], g[3]),
                    mFxPaint);
        }
    }

    /**
     * Folds the bottom-right corner back along a 45 degree line c pixels from it: the corner is
     * cut away and its flap, the page's back, lies over the picture with a soft shadow.
     */
    private void drawCurl(Canvas canvas, float bw, float bh, float c) {
        Path corner = new Path();
        corner.moveTo(bw - c, bh);
        corner.lineTo(bw, bh);
        corner.lineTo(bw, bh - c);
        corner.close();
        Path flap = new Path();
        flap.moveTo(bw - c, bh);
        flap.lineTo(bw - c, bh - c);
        flap.lineTo(bw, bh - c);
        flap.close();
        mFxPaint.reset();
        mFxPaint.setAntiAlias(true);
        mFxPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        canvas.drawPath(corner, mFxPaint);
        mFxPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
        mFxPaint.setColor(0x90000000);
        mFxPaint.setMaskFilter(new BlurMaskFilter(c / 10f + 1f, BlurMaskFilter.Blur.NORMAL));
        canvas.drawPath(flap, mFxPaint);
        mFxPaint.reset();
        mFxPaint.setAntiAlias(true);
        mFxPaint.setShader(new LinearGradient(bw - c / 2f, bh - c / 2f, bw - c, bh - c,
                0xFFC8C8C8, 0xFFF8F8F8, Shader.TileMode.CLAMP));
        canvas.drawPath(flap, mFxPaint);
    }

    /**
     * Draws the picture itself through the matrix (round corners, leak, border); the effects in
     * drawPicture wrap this, so tilted copies and the like get everything drawn here.
     */
    private void drawImage(Canvas canvas, Matrix matrix) {
        int bw = mBitmap.getWidth();
        int bh = mBitmap.getHeight();
        RectF bounds = new RectF(0, 0, bw, bh);
        int save = canvas.save();
        canvas.concat(matrix);
        if (mRoundRadiusX > 0 || mRoundRadiusY > 0) {
            float[] v = new float[9];
            matrix.getValues(v);
            float scale = (float) Math.hypot(v[Matrix.MSCALE_X], v[Matrix.MSKEW_Y]);
            if (scale > 0) {
                Path clip = new Path();
                clip.addRoundRect(bounds, mRoundRadiusX / scale, mRoundRadiusY / scale,
                        Path.Direction.CW);
                canvas.clipPath(clip);
            }
        }
        if (mLeakBitmap != null && !mLeakBitmap.isRecycled()) {
            // The leak blends with the photo only, inside its own layer.
            int layer = canvas.saveLayer(bounds, null);
            canvas.drawBitmap(mBitmap, 0, 0, mBitmapPaint);
            canvas.drawBitmap(mLeakBitmap, null, bounds, mLeakPaint);
            canvas.restoreToCount(layer);
        } else {
            canvas.drawBitmap(mBitmap, 0, 0, mBitmapPaint);
        }
        if (mBorderRes instanceof TBorderRes) {
            float[] v = new float[9];
            matrix.getValues(v);
            float unit = getResources().getDisplayMetrics().density
                    / (float) Math.hypot(v[Matrix.MSCALE_X], v[Matrix.MSKEW_Y]);
            ((TBorderRes) mBorderRes).draw(canvas, bounds, unit);
        }
        canvas.restoreToCount(save);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mLockTouch || mBitmap == null) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                ViewParent parent = getParent();
                if (parent != null) {
                    parent.requestDisallowInterceptTouchEvent(true);
                }
                startGesture(event, -1);
                break;
            }
            case MotionEvent.ACTION_POINTER_DOWN:
                startGesture(event, -1);
                break;
            case MotionEvent.ACTION_POINTER_UP:
                startGesture(event, event.getActionIndex());
                break;
            case MotionEvent.ACTION_MOVE:
                moveGesture(event);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mActivePointers = 0;
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * Takes the reference points of a gesture from the pointers still down (skipping the one
     * going up, if any).
     */
    private void startGesture(MotionEvent event, int skipIndex) {
        int count = 0;
        float x0 = 0, y0 = 0, x1 = 0, y1 = 0;
        for (int i = 0; i < event.getPointerCount() && count < 2; i++) {
            if (i == skipIndex) {
                continue;
            }
            if (count == 0) {
                x0 = event.getX(i);
                y0 = event.getY(i);
            } else {
                x1 = event.getX(i);
                y1 = event.getY(i);
            }
            count++;
        }
        mActivePointers = count;
        if (count == 1) {
            mLastX = x0;
            mLastY = y0;
        } else if (count == 2) {
            mLastX = (x0 + x1) / 2f;
            mLastY = (y0 + y1) / 2f;
            mLastDist = (float) Math.hypot(x1 - x0, y1 - y0);
            mLastAngle = (float) Math.toDegrees(Math.atan2(y1 - y0, x1 - x0));
        }
    }

    private void moveGesture(MotionEvent event) {
        if (mActivePointers == 1) {
            float x = event.getX(0);
            float y = event.getY(0);
            mSuppMatrix.postTranslate(x - mLastX, y - mLastY);
            mLastX = x;
            mLastY = y;
            invalidate();
        } else if (mActivePointers == 2 && event.getPointerCount() >= 2) {
            float x0 = event.getX(0), y0 = event.getY(0);
            float x1 = event.getX(1), y1 = event.getY(1);
            float midX = (x0 + x1) / 2f;
            float midY = (y0 + y1) / 2f;
            float dist = (float) Math.hypot(x1 - x0, y1 - y0);
            float angle = (float) Math.toDegrees(Math.atan2(y1 - y0, x1 - x0));
            mSuppMatrix.postTranslate(midX - mLastX, midY - mLastY);
            if (mScaleEnabled && mLastDist > 0 && dist > 0) {
                postScaleClamped(dist / mLastDist, midX, midY);
            }
            if (mRotationEnabled) {
                float delta = angle - mLastAngle;
                mSuppMatrix.postRotate(delta, midX, midY);
                mRotation += delta;
            }
            mLastX = midX;
            mLastY = midY;
            mLastDist = dist;
            mLastAngle = angle;
            invalidate();
        }
    }

    private void postScaleClamped(float factor, float px, float py) {
        float current = getScale();
        if (factor <= 0 || current <= 0) {
            return;
        }
        float target = Math.max(MIN_SCALE, Math.min(MAX_SCALE, current * factor));
        float f = target / current;
        mSuppMatrix.postScale(f, f, px, py);
    }
}
