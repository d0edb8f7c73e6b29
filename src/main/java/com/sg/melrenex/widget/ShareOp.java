/*
 * Inflates the share_op layout into this LinearLayout and turns taps on its three FrameLayout
 * cells into integer codes for one listener. Each click handler reads the listener at tap time.
 * That lets setOnShareOpListener run before or after construction, and taps made while no listener
 * is set are dropped.
 */
package com.sg.melrenex.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.sg.melrenex.R;

public class ShareOp extends LinearLayout {
    private FrameLayout ly_save;
    private FrameLayout ly_instagram;
    private FrameLayout ly_share;

    /**
     * Codes passed to onShareOpItemClick, one per cell; TopBar declares the same three values.
     */
    public static final int TOP_SAVE = 1;
    public static final int TOP_INSTAGRAM = 2;
    public static final int TOP_SHARE = 3;


    private OnShareOpListener listener;


    public ShareOp(Context context) {
        super(context);
        init(context);
    }

    public ShareOp(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public void setOnShareOpListener(OnShareOpListener listener) {
        this.listener = listener;
    }

    /**
     * Called from both constructors. Inflating with attachToRoot true adds the layout's views as
     * children of this view, so the findViewById calls below search them. Each id must exist in
     * share_op, because findViewById returns null otherwise and setOnClickListener then throws.
     */
    private void init(Context context) {
        LayoutInflater li = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
 		li.inflate(R.layout.share_op, this, true);

        ly_save = (FrameLayout) findViewById(R.id.ly_save);
        ly_save.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onShareOpItemClick(TOP_SAVE);
                }
            }
        });

        ly_instagram = (FrameLayout) findViewById(R.id.ly_instagram);
        ly_instagram.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onShareOpItemClick(TOP_INSTAGRAM);
                }
            }
        });

        // The cell stored in ly_share is found under the id ly_more.
        ly_share = (FrameLayout) findViewById(R.id.ly_more);
        ly_share.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onShareOpItemClick(TOP_SHARE);
                }
            }
        });
    }

    /**
     * Receives TOP_SAVE, TOP_INSTAGRAM or TOP_SHARE from the click handlers on the UI thread.
     */
    public static interface OnShareOpListener {
        public void onShareOpItemClick(int itemId);
    }

}
