package com.sg.melrenex.widget.bg;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.List;

import org.aurona.lib.resource.WBRes;

/**
 * Items of the gradient strip: a rounded square filled with each GradientRes's gradient.
 */
public class GradientAdapter extends BaseAdapter {

    private final Context mContext;
    private List<WBRes> mList;

    /**
     * The list is held by reference, not copied; clearAll empties it.
     */
    public GradientAdapter(Context context, List<WBRes> list) {
        mContext = context;
        mList = list;
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public WBRes getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int size = dp(44);
        int margin = dp(4);
        FrameLayout frame;
        ImageView icon;
        if (convertView instanceof FrameLayout) {
            frame = (FrameLayout) convertView;
            icon = (ImageView) frame.getChildAt(0);
        } else {
            frame = new FrameLayout(mContext);
            frame.setLayoutParams(new AbsListView.LayoutParams(size + 2 * margin,
                    size + 2 * margin));
            icon = new ImageView(mContext);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(size, size);
            lp.setMargins(margin, margin, margin, margin);
            frame.addView(icon, lp);
        }
        WBRes res = getItem(position);
        if (res instanceof GradientRes) {
            GradientDrawable drawable = ((GradientRes) res).getGradientDrawable();
            drawable.setCornerRadius(dp(6));
            icon.setBackground(drawable);
        } else {
            icon.setBackground(null);
        }
        return frame;
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                mContext.getResources().getDisplayMetrics());
    }

    /**
     * Empties the list; afterwards the adapter has no items.
     */
    public void clearAll() {
        if (mList != null) {
            mList.clear();
            mList = null;
        }
        notifyDataSetChanged();
    }
}
