/*
 * Builds a top row of back, tab and more labels, then a ViewPager and a CirclePageIndicator.
 * showMode asks BgSelectOperation for the group only to learn its size. It then installs a Pages
 * adapter with that many ten-item pages. Each page grid gets its own BgSelectGridAdapter, which is
 * recorded in mAdapters until the pager destroys the page or the mode changes. dispose frees them
 * all.
 */
package com.sg.melrenex.widget.bg;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sg.melrenex.R;

import java.util.ArrayList;
import java.util.List;

import org.aurona.lib.resource.WBRes;
import org.aurona.lib.sysutillib.ScreenInfoUtil;
import org.aurona.viewpagerindicator.CirclePageIndicator;

/**
 * Background panel: a back control, one tab per group of backgrounds (colours, gradients, image
 * backgrounds) and a more control above the chosen group's items, ten to a page of a ViewPager
 * with a page indicator under it. A tap on an item goes to the listener's resourceChanged with
 * the group's name as type.
 */
public class ViewbgBar extends LinearLayout {

    /**
     * With 5 columns and 10 items per page, each page is two rows.
     */
    private static final int COLUMNS = 5;
    private static final int PAGE_SIZE = 10;

    /**
     * Group names by mode (BgSelectOperation.MODE_COLOR, MODE_GRADIENT, MODE_IMAGE).
     */
    static final String[] TAB_NAMES = { "color", "gradient", "image" };
    private static final int[] TAB_LABELS = { R.string.bg_color, R.string.tool_gradient,
            R.string.bg_image };

    private OnBgChangedListener mListener;
    private final ViewPager mPager;
    private final CirclePageIndicator mIndicator;
    private final TextView[] mTabs = new TextView[TAB_NAMES.length];
    private final List<BgSelectGridAdapter> mAdapters = new ArrayList<BgSelectGridAdapter>();
    /**
     * Starts at -1, which matches no mode, so the constructor's showMode call is not skipped.
     */
    private int mMode = -1;

    public ViewbgBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setBackgroundColor(Color.argb(0xF0, 0x21, 0x21, 0x21));
        // Taps on the panel's empty parts stay here instead of reaching the collage.
        setClickable(true);

        LinearLayout top = new LinearLayout(context);
        top.setGravity(Gravity.CENTER_VERTICAL);
        top.addView(makeLabel(context, R.string.label_back, new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.backOnClick();
                }
            }
        }), new LayoutParams(ScreenInfoUtil.dip2px(context, 44),
                ViewGroup.LayoutParams.MATCH_PARENT));
        // The loop index is the mode, so tab i shows group i and its label comes from
        // TAB_LABELS[i].
        for (int i = 0; i < TAB_NAMES.length; i++) {
            final int mode = i;
            mTabs[i] = makeLabel(context, TAB_LABELS[i], new OnClickListener() {
                @Override
                public void onClick(View v) {
                    showMode(mode);
                }
            });
            top.addView(mTabs[i], new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f));
        }
        top.addView(makeLabel(context, R.string.label_more, new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.moreOnClick();
                }
            }
        }), new LayoutParams(ScreenInfoUtil.dip2px(context, 44),
                ViewGroup.LayoutParams.MATCH_PARENT));
        addView(top, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ScreenInfoUtil.dip2px(context, 40)));

        mPager = new ViewPager(context);
        addView(mPager, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        mIndicator = new CirclePageIndicator(context);
        addView(mIndicator, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ScreenInfoUtil.dip2px(context, 16)));

        showMode(BgSelectOperation.MODE_COLOR);
    }

    private TextView makeLabel(Context context, int text, OnClickListener click) {
        TextView label = new TextView(context);
        label.setText(text);
        label.setGravity(Gravity.CENTER);
        label.setTextColor(Color.LTGRAY);
        label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        label.setOnClickListener(click);
        return label;
    }

    /**
     * Shows the group of the given mode from its first page.
     */
    void showMode(int mode) {
        // Tapping the tab already shown keeps the current page instead of jumping back to page 0.
        if (mode == mMode) {
            return;
        }
        mMode = mode;
        for (int i = 0; i < mTabs.length; i++) {
            mTabs[i].setTextColor(i == mode ? Color.rgb(0x3F, 0xA9, 0xF5) : Color.LTGRAY);
        }
        // This manager only gives the item count; each page's adapter fills its own items in
        // instantiateItem. A null manager counts as zero items.
        BgManager manager = new BgSelectOperation(getContext()).getManagerByPage(-1, mode);
        int count = manager == null ? 0 : manager.getCount();
        // Old adapters are freed before the new pager adapter is set. When the pager later
        // destroys the old pages, destroyItem finds them gone from mAdapters and does not clear
        // them twice.
        clearAdapters();
        // Rounds the page count up: 24 colours give (24 + 9) / 10 = 3 pages, 13 gradients give 2,
        // 4 images give 1, and 0 items give 0.
        mPager.setAdapter(new Pages(mode, (count + PAGE_SIZE - 1) / PAGE_SIZE));
        // The indicator is re-bound after every adapter change and reset to the first dot.
        mIndicator.setViewPager(mPager);
        mIndicator.setCurrentItem(0);
    }

    private void clearAdapters() {
        for (BgSelectGridAdapter adapter : mAdapters) {
            adapter.clearAll();
        }
        mAdapters.clear();
    }

    public void setBgOnClickListener(OnBgChangedListener listener) {
        mListener = listener;
    }

    /**
     * Releases the items and their icons; the panel shows nothing afterwards.
     */
    public void dispose() {
        clearAdapters();
        // Detaching the adapter removes the page views, and their adapters are already cleared.
        mPager.setAdapter(null);
    }

    /**
     * One grid per page; each page's adapter holds that page's items only.
     */
    private class Pages extends PagerAdapter {
        /**
         * Fixed when the adapter is made, so a grid's click keeps reporting the group its items
         * came from.
         */
        private final int mGroup;
        private final int mCount;

        Pages(int group, int count) {
            mGroup = group;
            mCount = count;
        }

        @Override
        public int getCount() {
            return mCount;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            final BgSelectGridAdapter adapter = new BgSelectGridAdapter();
            adapter.setContext(getContext());
            // Each page loads only its own slice: page number plus group, not the whole list.
            adapter.initData(position, mGroup);
            // Recording the adapter lets clearAdapters and dispose free pages that are still
            // alive.
            mAdapters.add(adapter);
            GridView grid = new GridView(getContext());
            grid.setNumColumns(COLUMNS);
            grid.setGravity(Gravity.CENTER);
            grid.setAdapter(adapter);
            grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                    if (mListener != null) {
                        // The item is read from this page's adapter, so pos is a position within
                        // the page, not within the whole group.
                        mListener.resourceChanged((WBRes) adapter.getItem(pos), TAB_NAMES[mGroup]);
                    }
                }
            });
            container.addView(grid);
            return grid;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            GridView grid = (GridView) object;
            container.removeView(grid);
            BgSelectGridAdapter adapter = (BgSelectGridAdapter) grid.getAdapter();
            // The remove check clears an adapter only if it is still registered; one already
            // cleared by clearAdapters is skipped.
            if (adapter != null && mAdapters.remove(adapter)) {
                adapter.clearAll();
            }
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    public static interface OnBgChangedListener {
        public void resourceChanged(WBRes res, String type);

        public void moreOnClick();

        public void backOnClick();
    }
}
