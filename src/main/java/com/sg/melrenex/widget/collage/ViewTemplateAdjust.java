/*
 * Builds four labelled seek-bar rows, each ranging 0 to 30. Each bar reports user moves to
 * mListener as a mode number and the raw progress. The set methods go the other way and convert
 * pixel values into bar steps. Their changes are not reported, because the bar callback passes
 * only changes where fromUser is true.
 */
package com.sg.melrenex.widget.collage;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.sg.melrenex.R;

import org.aurona.lib.sysutillib.ScreenInfoUtil;

/**
 * Collage adjust panel: four seek bars for the outer margin, the inner spacing, the corner radius
 * and the rotation. Every user change goes to mListener as (mode, progress) with mode 1 outer,
 * 2 inner, 3 corner and 4 rotation. Rotation runs 0 to 30 with 15 meaning no rotation.
 */
public class ViewTemplateAdjust extends LinearLayout {

    /**
     * These numbers are the mode values passed to progressChanged, so listeners depend on them.
     */
    private static final int MODE_OUTER = 1;
    private static final int MODE_INNER = 2;
    private static final int MODE_CORNER = 3;
    private static final int MODE_ROTATION = 4;

    /**
     * Range of every bar, 0 to 30.
     */
    private static final int MAX_PROGRESS = 30;

    /**
     * Public and read on every change; while it is null, moves are ignored.
     */
    public OnCropSeekBarChangeListener mListener;

    private SeekBar mOuterBar;
    private SeekBar mInnerBar;
    private SeekBar mCornerBar;
    private SeekBar mRotationBar;

    public ViewTemplateAdjust(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setBackgroundColor(Color.argb(0xE6, 0xFF, 0xFF, 0xFF));
        int pad = ScreenInfoUtil.dip2px(context, 8);
        setPadding(pad, pad / 2, pad, pad / 2);
        mOuterBar = addRow(context, R.string.adjust_outer, MODE_OUTER);
        mInnerBar = addRow(context, R.string.adjust_inner, MODE_INNER);
        mCornerBar = addRow(context, R.string.adjust_corner, MODE_CORNER);
        mRotationBar = addRow(context, R.string.adjust_rotate, MODE_ROTATION);
        // Set after the listener is attached, but as a code change it is not reported; the bar
        // starts centred at 15.
        mRotationBar.setProgress(MAX_PROGRESS / 2);
    }

    private SeekBar addRow(Context context, int label, final int mode) {
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(HORIZONTAL);
        row.setGravity(Gravity.CENTER_VERTICAL);
        TextView text = new TextView(context);
        text.setText(label);
        text.setTextColor(Color.DKGRAY);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        row.addView(text, new LayoutParams(ScreenInfoUtil.dip2px(context, 56),
                ViewGroup.LayoutParams.WRAP_CONTENT));
        SeekBar bar = new SeekBar(context);
        // The bar runs 0 to MAX_PROGRESS. The mode is captured per row, so each bar reports its
        // own number.
        bar.setMax(MAX_PROGRESS);
        bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Values set from code (setOuterValue and the like) are not reported back.
                if (fromUser && mListener != null) {
                    mListener.progressChanged(mode, progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        row.addView(bar, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        addView(row, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ScreenInfoUtil.dip2px(context, 40)));
        return bar;
    }

    /**
     * Outer margin in pixels; one bar step is two pixels (the collage screen applies progress p
     * as a margin of 2p).
     */
    public void setOuterValue(int value) {
        // Integer division rounds down: 9 px gives step 4. Values above 60 px are held at the
        // bar's maximum of 30 by SeekBar.
        mOuterBar.setProgress(value / 2);
    }

    /**
     * Inner spacing in pixels; one bar step is two pixels, as for the outer margin.
     */
    public void setInnerValue(int value) {
        // For example, 20 px gives step 10.
        mInnerBar.setProgress(value / 2);
    }

    /**
     * Corner radius in pixels; one bar step is one dp (the collage screen converts progress with
     * dip2px).
     */
    public void setCornerValue(int value) {
        // Converts pixels to dp with rounding: 30 px at density 3.0 gives 10, and 31 px gives 10
        // as well.
        mCornerBar.setProgress(Math.round(value / getResources().getDisplayMetrics().density));
    }

    /**
     * 0 to 30, 15 meaning no rotation.
     */
    public void setRotationValue(int value) {
        // Taken as is, with no conversion; SeekBar holds values outside 0 to 30 at its ends.
        mRotationBar.setProgress(value);
    }

    public static interface OnCropSeekBarChangeListener {
        /**
         * mode is 1 outer, 2 inner, 3 corner or 4 rotation; progress is the raw bar value.
         */
        public void progressChanged(int mode, int progress);
    }
}
