/*
 * Stacks a close label over a ViewSelectorFilter in a vertical LinearLayout. The bar forwards the
 * selector's resourceChanged callbacks and the label's clicks to one OnFilterBarViewListener. It
 * owns the preview bitmap passed to its constructor, and dispose releases the selector and
 * recycles that bitmap. A listener may be set or replaced at any time; until one is set, taps are
 * dropped.
 */
package com.sg.melrenex.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sg.melrenex.R;

import org.aurona.instafilter.activity.part.FilterViewScrollSelectorBase;
import org.aurona.lib.resource.WBRes;
import org.aurona.lib.sysutillib.ScreenInfoUtil;

/**
 * Filter bar of the editors: a close button over the filter list (ViewSelectorFilter), whose
 * entries preview on the given picture. A picked filter goes to resourceFilterChanged; the close
 * button to onFilterBarDisappear.
 */
public class FilterBarView extends LinearLayout {

    /**
     * May be null before setOnFilterBarViewListener or after dispose; every callback checks it
     * first.
     */
    private OnFilterBarViewListener mListener;
    private final ViewSelectorFilter mSelector;
    private Bitmap mPreview;

    /**
     * preview is the picture the entries are shown on; the bar takes it over and recycles it in
     * dispose.
     */
    public FilterBarView(Context context, Bitmap preview) {
        super(context);
        mPreview = preview;
        setOrientation(VERTICAL);

        TextView close = new TextView(context);
        close.setText(R.string.label_hide);
        close.setGravity(Gravity.CENTER);
        close.setTextColor(Color.DKGRAY);
        close.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        close.setBackgroundColor(Color.argb(0xE6, 0xFF, 0xFF, 0xFF));
        close.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The null check makes taps before a listener is set, or after dispose, do
                // nothing.
                if (mListener != null) {
                    mListener.onFilterBarDisappear();
                }
            }
        });
        // The close label is fixed at 28 dp high; the filter list below takes its own wrapped
        // height.
        addView(close, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ScreenInfoUtil.dip2px(context, 28)));

        mSelector = new ViewSelectorFilter(context, null);
        // The picture is handed to the selector before initData, so it is in place when the
        // entries are built.
        mSelector.setSrcBitmap(preview);
        mSelector.initData();
        mSelector.setOnResourceChangedListener(
                new FilterViewScrollSelectorBase.OnResourceChangedListener() {
                    @Override
                    public void resourceChanged(WBRes res, String groupName, int count,
                            int position) {
                        if (mListener != null) {
                            mListener.resourceFilterChanged(res, groupName, count, position);
                        }
                    }
                });
        addView(mSelector, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void setOnFilterBarViewListener(OnFilterBarViewListener listener) {
        mListener = listener;
    }

    /**
     * Releases the list and the preview picture; the bar must not be used afterwards.
     */
    public void dispose() {
        // Clearing the listener first keeps any late callback during teardown from reaching the
        // owner.
        mListener = null;
        mSelector.dispose();
        // The recycled check and the nulling below let a second dispose skip the bitmap rather
        // than recycle it twice.
        if (mPreview != null && !mPreview.isRecycled()) {
            mPreview.recycle();
        }
        mPreview = null;
    }

    public static interface OnFilterBarViewListener {
        /**
         * A filter was picked: the resource, its group, the number of entries and its position.
         */
        public void resourceFilterChanged(WBRes res, String type, int count, int pos);

        public void onFilterBarDisappear();
    }
}
