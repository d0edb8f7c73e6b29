/*
 * A background bar of a blur button and a color gallery, whose events go to one optional
 * OnColorBgListener: a blur tap calls setBlurBg and a gallery color change calls setBgColor.
 * setPointTo moves the gallery to a given color from outside. While no listener is set, events are
 * dropped.
 */
package com.sg.melrenex.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.sg.melrenex.R;

import org.aurona.lib.color.SysColors;
import org.aurona.lib.widget.colorgallery.ColorGalleryView;
import org.aurona.lib.widget.listener.OnColorChangedListener;

public class ColorBgBarView extends RelativeLayout {
    private Context mContext;
    private ImageView btn_blur;
    private ColorGalleryView color_gallery_view;
    private OnColorBgListener mListener;

    public interface OnColorBgListener {
        void setBlurBg();

        void setBgColor(int color);
    }

    public void setOnColorBgListener(OnColorBgListener listener) {
        mListener = listener;
    }

    public ColorBgBarView(Context context) {
        super(context);
        mContext = context;
        initView(context);
    }

    /**
     * Set true at the end of initView; the first color change that arrives while a listener is
     * attached is swallowed and clears it. Changes that come while mListener is null leave it set,
     * so the skip carries over to the first change after a listener is set.
     */
    private boolean isFirstEnter = false;

    private void initView(Context context) {
        mContext = context;
        LayoutInflater li = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        li.inflate(R.layout.view_color_bar_bg, this, true);

        btn_blur = (ImageView) findViewById(R.id.btn_blur);
        btn_blur.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.setBlurBg();
                }
            }
        });

        color_gallery_view = (ColorGalleryView) findViewById(R.id.color_gallery_view);
        color_gallery_view.setFocusable(true);
        color_gallery_view.setGalleryItemSize(10, 40, 0, true);
        color_gallery_view.setListener(new OnColorChangedListener() {
            @Override
            public void onColorChanged(int color) {
                if (mListener != null)
                    if (isFirstEnter) {
                        isFirstEnter = false;

                    } else {
                        mListener.setBgColor(color);
                    }
            }
        });
        isFirstEnter = true;
    }

    /**
     * SysColors.getPos maps the color to a gallery position; a result of -1 leaves the gallery
     * where it is.
     */
    public void setPointTo(int color) {
        if (color_gallery_view != null) {
            int pos = SysColors.getPos(color);
            if (pos != -1) {
                color_gallery_view.setPointTo(pos);
            }
        }
    }
}
