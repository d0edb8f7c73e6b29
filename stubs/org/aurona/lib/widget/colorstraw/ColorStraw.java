/*
 * Small working replacement for an outside library that can't be had here: the colour straw that
 * picks the colour under the finger from a picture of the view.
 */
package org.aurona.lib.widget.colorstraw;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;

import org.aurona.lib.widget.listener.OnViewColorChangedListener;
import org.aurona.lib.widget.pointer.TouchPointView;

/**
 * While strawable, the pointer view takes the touches: the pixel under the finger is read from the
 * straw bitmap (a picture of the area the pointer view covers, scaled to its size), the ring is
 * drawn there, and the colour goes to the colour listener (init true on touch-down, false while
 * moving). The strawing listener hears true when a pick starts and false when the finger lifts.
 * Fully transparent pixels (no picture there) are not reported.
 */
public class ColorStraw {

    /**
     * Told when a pick starts (true) and ends (false).
     */
    public static interface OnStrawingListener {
        void Stawing(Boolean strawing);
    }

    private final TouchPointView mPointer;
    private OnStrawingListener mStrawingListener;
    private OnViewColorChangedListener mColorListener;
    private Bitmap mStrawBitmap;

    public ColorStraw(Context context, TouchPointView pointer) {
        mPointer = pointer;
    }

    public void setListener(OnStrawingListener strawingListener,
            OnViewColorChangedListener colorListener) {
        mStrawingListener = strawingListener;
        mColorListener = colorListener;
    }

    /**
     * The picture colours are read from.
     */
    public void setStrawBitmap(Bitmap bitmap) {
        mStrawBitmap = bitmap;
    }

    /**
     * Switches picking on (the pointer view shows and takes touches) or off (it lets go of them
     * and the straw bitmap).
     */
    public void setStrawable(boolean strawable) {
        mPointer.clearPoint();
        if (strawable) {
            mPointer.setVisibility(View.VISIBLE);
            mPointer.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return onStrawTouch(event);
                }
            });
        } else {
            mPointer.setOnTouchListener(null);
            mPointer.setVisibility(View.INVISIBLE);
            mStrawBitmap = null;
        }
    }

    private boolean onStrawTouch(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mStrawingListener.Stawing(Boolean.TRUE);
                pick(event.getX(), event.getY(), true);
                break;
            case MotionEvent.ACTION_MOVE:
                pick(event.getX(), event.getY(), false);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mStrawingListener.Stawing(Boolean.FALSE);
                break;
            default:
                break;
        }
        return true;
    }

    private void pick(float x, float y, boolean init) {
        Bitmap bmp = mStrawBitmap;
        if (bmp == null || bmp.isRecycled()) {
            return;
        }
        float sx = mPointer.getWidth() > 0 ? bmp.getWidth() / (float) mPointer.getWidth() : 1f;
        float sy = mPointer.getHeight() > 0 ? bmp.getHeight() / (float) mPointer.getHeight() : 1f;
        int bx = Math.max(0, Math.min(bmp.getWidth() - 1, (int) (x * sx)));
        int by = Math.max(0, Math.min(bmp.getHeight() - 1, (int) (y * sy)));
        int color = bmp.getPixel(bx, by);
        mPointer.setPoint(x, y, color);
        if (Color.alpha(color) != 0) {
            mColorListener.onColorChanged(color, init);
        }
    }
}
