package com.sg.melrenex.widget.bg;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.aurona.lib.resource.WBRes;

/**
 * Background panel: a back button, one tab per kind of background (colours, gradients) and a grid
 * of the chosen kind's items. A tap on an item goes to the listener's resourceChanged.
 */
public class ViewbgBar extends LinearLayout {

    private static final int COLUMNS = 6;

    /**
     * Tab labels by mode (BgSelectOperation.MODE_COLOR, MODE_GRADIENT).
     */
    private static final String[] TAB_NAMES = { "color", "gradient" };

    private OnBgChangedListener mListener;
    private GridView mGrid;
    private BgSelectGridAdapter mAdapter;
    private final TextView[] mTabs = new TextView[TAB_NAMES.length];
    private int mMode = -1;

    public ViewbgBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setBackgroundColor(Color.argb(0xF0, 0xFF, 0xFF, 0xFF));

        LinearLayout top = new LinearLayout(context);
        top.setOrientation(HORIZONTAL);
        top.setGravity(Gravity.CENTER_VERTICAL);
        TextView back = makeLabel(context, "\u2039");
        back.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
        back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.backOnClick();
                }
            }
        });
        top.addView(back, new LayoutParams(dp(44), ViewGroup.LayoutParams.MATCH_PARENT));
        for (int i = 0; i < TAB_NAMES.length; i++) {
            final int mode = i;
            mTabs[i] = makeLabel(context, TAB_NAMES[i]);
            mTabs[i].setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    showMode(mode);
                }
            });
            top.addView(mTabs[i], new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f));
        }
        addView(top, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(40)));

        mGrid = new GridView(context);
        mGrid.setNumColumns(COLUMNS);
        mGrid.setGravity(Gravity.CENTER);
        mGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mListener != null && mAdapter != null && position < mAdapter.getCount()) {
                    mListener.resourceChanged((WBRes) mAdapter.getItem(position),
                            TAB_NAMES[mMode]);
                }
            }
        });
        addView(mGrid, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));

        showMode(BgSelectOperation.MODE_COLOR);
    }

    private TextView makeLabel(Context context, String text) {
        TextView label = new TextView(context);
        label.setText(text);
        label.setGravity(Gravity.CENTER);
        label.setTextColor(Color.DKGRAY);
        label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        return label;
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }

    /**
     * Fills the grid with every item of the mode, ten per adapter page.
     */
    private void showMode(int mode) {
        if (mode == mMode) {
            return;
        }
        mMode = mode;
        for (int i = 0; i < mTabs.length; i++) {
            mTabs[i].setTextColor(i == mode ? Color.rgb(0x3F, 0xA9, 0xF5) : Color.DKGRAY);
        }
        BgSelectGridAdapter adapter = new BgSelectGridAdapter();
        adapter.setContext(getContext());
        int page = 0;
        int before;
        do {
            before = adapter.getCount();
            adapter.initData(page, mode);
            page++;
        } while (adapter.getCount() > before);
        mGrid.setAdapter(adapter);
        if (mAdapter != null) {
            mAdapter.clearAll();
        }
        mAdapter = adapter;
    }

    public void setBgOnClickListener(OnBgChangedListener listener) {
        mListener = listener;
    }

    /**
     * Releases the items and their icons; the panel shows nothing afterwards.
     */
    public void dispose() {
        mGrid.setAdapter(null);
        if (mAdapter != null) {
            mAdapter.clearAll();
            mAdapter = null;
        }
    }

    public static interface OnBgChangedListener {
        public void resourceChanged(WBRes res, String type);

        public void moreOnClick();

        public void backOnClick();
    }
}
