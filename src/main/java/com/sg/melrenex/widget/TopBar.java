/*
 * Inflates editor_view_top_bar and forwards taps on its single share cell to OnTopBarListener as
 * TOP_SHARE. The listener is read at tap time, so taps made before setOnTopBarListener are
 * dropped.
 */
package com.sg.melrenex.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.sg.melrenex.R;

public class TopBar extends LinearLayout {
    private FrameLayout ly_share;

    /**
     * Same values as in ShareOp; this bar sends only TOP_SHARE.
     */
    public static final int TOP_SAVE = 1;
    public static final int TOP_INSTAGRAM = 2;
    public static final int TOP_SHARE = 3;


    private OnTopBarListener listener;


    public TopBar(Context context) {
        super(context);
        init(context);
    }

    public TopBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public void setOnTopBarListener(OnTopBarListener l) {
        listener = l;
    }

    private void init(Context context) {
        LayoutInflater li = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        li.inflate(R.layout.editor_view_top_bar, this, true);

        // ly_share must exist in editor_view_top_bar, or findViewById returns null and the next
        // line throws.
        ly_share = (FrameLayout) findViewById(R.id.ly_share);
        ly_share.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onTopItemClick(TOP_SHARE);
                }
            }
        });
    }

    public static interface OnTopBarListener {
        public void onTopItemClick(int itemId);
    }

}
