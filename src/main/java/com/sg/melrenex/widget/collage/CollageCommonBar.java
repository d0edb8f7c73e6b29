/*
 * Builds a strip of five effect items: reset, blur, gradient, shadow and mosaics. Each item
 * reports a fixed COMMON_ id to a single OnCommonClickedListener when tapped. The layout is
 * inflated straight into this RelativeLayout, its item area gets a minimum width based on the
 * screen size, and the owner can show or hide an add image.
 */
package com.sg.melrenex.widget.collage;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.sg.melrenex.R;

import org.aurona.lib.sysutillib.ScreenInfoUtil;

public class CollageCommonBar extends RelativeLayout {
    /**
     * These ids are passed to CommonClicked. The values 1 and 5 are skipped, so an id is not an
     * index into the five items.
     */
    public static final int COMMON_RESET = 0;

    public static final int COMMON_BLUR = 2;

    public static final int COMMON_GRADIENT = 3;

    public static final int COMMON_SHADOW = 4;

    public static final int COMMON_MOSAICS = 6;


    private View item_reset;
    private View item_blur;
    private View item_gradient;
    private View item_shadow;
    private View item_mosaics;

    private View img_add;


    public CollageCommonBar(Context context) {
        super(context);
        init(context);
    }

    public CollageCommonBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }


    public interface OnCommonClickedListener {
        void CommonClicked(int type);

    }

    public OnCommonClickedListener mListener;

    public void setOnCommonClickedListener(OnCommonClickedListener mListener) {
        this.mListener = mListener;
    }

    /**
     * Inflating with attachToRoot true makes the layout's children children of this view, so
     * findViewById works right after this call.
     */
    private void init(Context context) {
        LayoutInflater li = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        li.inflate(R.layout.view_collage_common, this, true);



        item_reset = findViewById(R.id.item_reset);
        setItemOnClickListener(item_reset, COMMON_RESET);

        item_blur = findViewById(R.id.item_blur);
        setItemOnClickListener(item_blur, COMMON_BLUR);

        item_gradient = findViewById(R.id.item_gradient);
        setItemOnClickListener(item_gradient, COMMON_GRADIENT);

        item_shadow = findViewById(R.id.item_shadow);
        setItemOnClickListener(item_shadow, COMMON_SHADOW);

        item_mosaics = findViewById(R.id.item_mosaics);
        setItemOnClickListener(item_mosaics, COMMON_MOSAICS);

        // The item area's minimum is 500 dp. On a wider screen it matches the screen width;
        // otherwise it is 500 dp passed through dip2px. For example, a 360 dp screen gets the 500
        // dp value, which is wider than the screen.
        View common_area = findViewById(R.id.common_area);
        int screenWidthDp = ScreenInfoUtil.screenWidthDp(getContext());
        final int minWidthDp = 500;
        if (screenWidthDp > minWidthDp) {
            common_area.setMinimumWidth(ScreenInfoUtil.screenWidth(getContext()));
        } else {
            common_area.setMinimumWidth(ScreenInfoUtil.dip2px(getContext(), minWidthDp));
        }

        img_add = findViewById(R.id.img_add);

    }
    /**
     * mode is final so that the anonymous listener can capture it. mListener is read at tap time,
     * so a listener set after init still receives clicks, and a null listener makes taps do
     * nothing.
     */
    private void setItemOnClickListener(View v, final int mode){
        v.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.CommonClicked(mode);
                }
            }
        });
    }
    /**
     * INVISIBLE rather than GONE keeps img_add's space in the layout, so hiding or showing it does
     * not change the layout.
     */
    public void setImgAddVisible(boolean value){
        if (value){
            img_add.setVisibility(VISIBLE);
        }else{
            img_add.setVisibility(INVISIBLE);
        }

    }
}
