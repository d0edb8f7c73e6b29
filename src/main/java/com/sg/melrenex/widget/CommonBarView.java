/*
 * The common-tools bar of nine items; init inflates the layout into this view and wires each item
 * through setItemOnClickListener, so a tap sends that item's COMMON_ code to
 * OnCommonClickedListener.CommonClicked. The caller uses the change methods to keep the icons and
 * texts of the scale-type, shadow/feather and overlapping items in step with the editor state.
 * These methods look their views up again on every call. While the public listener is null, taps
 * are ignored.
 */
package com.sg.melrenex.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sg.melrenex.R;

import org.aurona.lib.sysutillib.ScreenInfoUtil;

import sg.sephiroth.android.library.imagezoom.ImageViewTouchBase;

public class CommonBarView extends RelativeLayout {

    /**
     * Values passed to CommonClicked, one per item view wired in init, running from 0 through 8
     * with no gaps.
     */
    public static final int COMMON_RESET = 0;
    public static final int COMMON_STRAW = 1;
    public static final int COMMON_BLUR = 2;
    public static final int COMMON_GRADIENT = 3;
    public static final int COMMON_SHADOW = 4;
    public static final int COMMON_SCALETYPE = 5;
    public static final int COMMON_MOSAICS = 6;
    public static final int COMMON_OVERLAPPING = 7;
    public static final int COMMON_CURL = 8;

    private View item_reset;
    private View item_straw;
    private View item_blur;
    private View item_gradient;
    private View item_scaletype;
    private View item_shadow;
    private View item_mosaics;
    private View item_overlapping;
    private View item_curl;
    /**
     * Only shown or hidden by setImgAddVisible; this class gives it no click handler.
     */
    private View img_add;

    public interface OnCommonClickedListener {
        void CommonClicked(int mode);
    }

    public OnCommonClickedListener mListener;

    public void setOnCommonClickedListener(OnCommonClickedListener l) {
        mListener = l;
    }

    public CommonBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CommonBarView(Context context) {
        super(context);
        init(context);
    }


    private void init(Context context) {
        LayoutInflater li = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        li.inflate(R.layout.editor_view_size_common, this, true);

        item_reset = findViewById(R.id.item_reset);
        this.setItemOnClickListener(item_reset, COMMON_RESET);
        item_straw = findViewById(R.id.item_straw);
        this.setItemOnClickListener(item_straw, COMMON_STRAW);
        item_blur = findViewById(R.id.item_blur);
        this.setItemOnClickListener(item_blur, COMMON_BLUR);
        item_gradient = findViewById(R.id.item_gradient);
        this.setItemOnClickListener(item_gradient, COMMON_GRADIENT);
        item_shadow = findViewById(R.id.item_shadow);
        this.setItemOnClickListener(item_shadow, COMMON_SHADOW);
        item_scaletype = findViewById(R.id.item_scaletype);
        this.setItemOnClickListener(item_scaletype, COMMON_SCALETYPE);
        item_mosaics = findViewById(R.id.item_mosaics);
        this.setItemOnClickListener(item_mosaics, COMMON_MOSAICS);
        item_overlapping = findViewById(R.id.item_overlapping);
        this.setItemOnClickListener(item_overlapping, COMMON_OVERLAPPING);
        item_curl = findViewById(R.id.item_curl);
        this.setItemOnClickListener(item_curl, COMMON_CURL);

        // The tool area gets a minimum width: a screen wider than 500 dp uses the full screen
        // width in pixels, a narrower one uses dip2px of 500, so a 360 dp wide screen takes the
        // second branch.
        View common_area = findViewById(R.id.common_area);
        int w = ScreenInfoUtil.screenWidthDp(getContext());
        if (w > 500) {
            common_area.setMinimumWidth(ScreenInfoUtil.screenWidth(getContext()));
        } else {
            common_area.setMinimumWidth(ScreenInfoUtil.dip2px(getContext(), 500));
        }


        img_add = findViewById(R.id.img_add);
    }


    /**
     * mode is captured per handler, so each item reports the code it was wired with; the listener
     * field is read at tap time, so a listener set after init still gets taps.
     */
    private void setItemOnClickListener(View v, final int mode) {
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
     * INVISIBLE rather than GONE, so the hidden icon still keeps its space in the layout.
     */
    public void setImgAddVisible(boolean value) {
        if (value) {
            img_add.setVisibility(View.VISIBLE);
        } else {
            img_add.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * FIT_TO_SCREEN shows the fill icon and label; every other display type shows the inside icon
     * and label.
     */
    public void changeDisplayType(ImageViewTouchBase.DisplayType dt) {
        ImageView img_scaletype = (ImageView) findViewById(R.id.img_scaletype);
        TextView txt_scaletype = (TextView) findViewById(R.id.txt_scaletype);
        if (dt == ImageViewTouchBase.DisplayType.FIT_TO_SCREEN) {
            img_scaletype.setImageResource(R.drawable.img_common_scaletype_fill);
            txt_scaletype.setText(R.string.common_scale_fill);
        } else {
            img_scaletype.setImageResource(R.drawable.img_common_scaletype_inside);
            txt_scaletype.setText(R.string.common_scale_inside);
        }
    }

    /**
     * Mode 0 shows the shadow icon and text; any other value, negative included, shows the feather
     * ones.
     */
    public void changeShadowFeather(int mode) {
        ImageView img_shadow = (ImageView) findViewById(R.id.img_shadow);
        TextView txt_shadow = (TextView) findViewById(R.id.txt_shadow);
        if (mode == 0) {
            img_shadow.setImageResource(R.drawable.btn_common_glow);
            txt_shadow.setText(R.string.common_shadow);
        } else {
            img_shadow.setImageResource(R.drawable.img_feather);
            txt_shadow.setText(R.string.common_feather);
        }
    }

    /**
     * 0 picks the overlapping icon, 1 the overlay icon and any other value the overlap-blur icon;
     * only the icon changes, the label is left as it is.
     */
    public void changeOverlapping(int mode) {
        ImageView img_overlapping = (ImageView) findViewById(R.id.img_overlapping);
        if (mode == 0) {
            img_overlapping.setImageResource(R.drawable.img_common_overlapping);
        } else if (mode == 1) {
            img_overlapping.setImageResource(R.drawable.img_common_overlay);
        } else {
            img_overlapping.setImageResource(R.drawable.img_common_overlap_blur);
        }
        img_overlapping.invalidate();
    }
}
