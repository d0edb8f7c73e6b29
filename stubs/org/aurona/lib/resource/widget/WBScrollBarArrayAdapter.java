/*
 * Small working replacement for an outside library that can't be had here: the adapter that
 * shows resource items (icon, name, selection mark) in the horizontal resource bars.
 */
package org.aurona.lib.resource.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.aurona.lib.resource.WBRes;
import org.aurona.lib.sysutillib.ScreenInfoUtil;

/**
 * Each cell shows the resource's icon (from WBRes.getIconBitmap, loaded once per position), its
 * name below the icon when it has one and a label height was set, and a mark on the selected
 * cell: a strip along the bottom edge when setBottomSelState(true), otherwise a tinted cell
 * background. Sizes are in dp; the icon gets shorter where the list is too low for it.
 */
public class WBScrollBarArrayAdapter extends ArrayAdapter<WBRes> {

    private static final int SELECT_COLOR = 0xFF33B5E5;
    private static final int SELECT_BACK_COLOR = 0x5533B5E5;

    private final SparseArray<Bitmap> mIcons = new SparseArray<Bitmap>();
    private final List<ImageView> mIconViews = new ArrayList<ImageView>();
    private int mSelectPosition = -1;
    private boolean mBottomSelState = false;
    private int mItemHeightDp = 0;
    private int mIconWidthDp = 60;
    private int mIconHeightDp = 60;
    private ImageView.ScaleType mScaleType = ImageView.ScaleType.FIT_CENTER;
    private int mTextWidthDp = 0;
    private int mTextHeightDp = 0;
    private int mTextBackColor = Color.TRANSPARENT;

    public WBScrollBarArrayAdapter(Context context, WBRes[] objects) {
        super(context, 0, objects);
    }

    /**
     * Icon size: width and height in dp.
     */
    public void setImageBorderViewLayout(int widthDp, int heightDp) {
        mIconWidthDp = widthDp;
        mIconHeightDp = heightDp;
        notifyDataSetChanged();
    }

    /**
     * Minimum cell height, then icon width and height, all in dp. A cell always grows to hold
     * its icon and name.
     */
    public void setImageBorderViewLayout(int itemHeightDp, int widthDp, int heightDp) {
        mItemHeightDp = itemHeightDp;
        mIconWidthDp = widthDp;
        mIconHeightDp = heightDp;
        notifyDataSetChanged();
    }

    public void setImageBorderViewScaleType(ImageView.ScaleType scaleType) {
        mScaleType = scaleType;
        notifyDataSetChanged();
    }

    /** Width of the name label in dp; 0 lets it take the icon's width. */
    public void setTextViewWidthDp(int widthDp) {
        mTextWidthDp = widthDp;
        notifyDataSetChanged();
    }

    /** Height of the name label in dp; with 0 (the default) no name is shown. */
    public void setTextViewHeightDp(int heightDp) {
        mTextHeightDp = heightDp;
        notifyDataSetChanged();
    }

    public void setTextViewBackColor(int color) {
        mTextBackColor = color;
        notifyDataSetChanged();
    }

    /** true: the selected cell gets a strip at its bottom; false: a tinted background. */
    public void setBottomSelState(boolean bottomSelState) {
        mBottomSelState = bottomSelState;
        notifyDataSetChanged();
    }

    /** Marks one position as selected (-1 for none). */
    public void setSelectPosition(int position) {
        mSelectPosition = position;
        notifyDataSetChanged();
    }

    /**
     * Detaches the icons from the cells and forgets them. The bitmaps are not recycled, since a
     * resource may hand out a bitmap it still uses itself.
     */
    public void dispose() {
        for (ImageView v : mIconViews) {
            v.setImageBitmap(null);
        }
        mIconViews.clear();
        mIcons.clear();
    }

    private int dp(int value) {
        return ScreenInfoUtil.dip2px(getContext(), value);
    }

    /** Views of one cell, kept as the cell's tag. */
    private static class Holder {
        FrameLayout cell;
        ImageView icon;
        TextView name;
        View mark;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView != null && convertView.getTag() instanceof Holder) {
            holder = (Holder) convertView.getTag();
        } else {
            holder = createCell();
        }
        WBRes res = getItem(position);

        int cellPad = dp(2);
        holder.cell.setPadding(cellPad, cellPad, cellPad, cellPad);
        holder.cell.setMinimumHeight(dp(mItemHeightDp));

        int textH = dp(mTextHeightDp);
        int room = parent.getHeight() - 2 * cellPad - textH;
        int iconH = room > 0 ? Math.min(room, dp(mIconHeightDp)) : dp(mIconHeightDp);
        LinearLayout.LayoutParams iconLp = new LinearLayout.LayoutParams(dp(mIconWidthDp), iconH);
        iconLp.gravity = Gravity.CENTER_HORIZONTAL;
        holder.icon.setLayoutParams(iconLp);
        holder.icon.setScaleType(mScaleType);
        Bitmap icon = mIcons.get(position);
        if (icon == null && res != null) {
            icon = res.getIconBitmap();
            if (icon != null) {
                mIcons.put(position, icon);
            }
        }
        holder.icon.setImageBitmap(icon);

        String name = res == null ? null : res.getName();
        if (TextUtils.isEmpty(name) || textH == 0) {
            holder.name.setVisibility(View.GONE);
        } else {
            holder.name.setVisibility(View.VISIBLE);
            holder.name.setText(name);
            LinearLayout.LayoutParams textLp = new LinearLayout.LayoutParams(
                    mTextWidthDp > 0 ? dp(mTextWidthDp) : dp(mIconWidthDp),
                    textH);
            textLp.gravity = Gravity.CENTER_HORIZONTAL;
            holder.name.setLayoutParams(textLp);
            holder.name.setBackgroundColor(mTextBackColor);
        }

        holder.mark.getLayoutParams().width = dp(mIconWidthDp);
        boolean selected = position == mSelectPosition;
        if (mBottomSelState) {
            holder.cell.setBackgroundColor(Color.TRANSPARENT);
            holder.mark.setVisibility(selected ? View.VISIBLE : View.INVISIBLE);
        } else {
            holder.mark.setVisibility(View.INVISIBLE);
            holder.cell.setBackgroundColor(selected ? SELECT_BACK_COLOR : Color.TRANSPARENT);
        }
        return holder.cell;
    }

    private Holder createCell() {
        Holder holder = new Holder();
        holder.cell = new FrameLayout(getContext());
        holder.cell.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        LinearLayout column = new LinearLayout(getContext());
        column.setOrientation(LinearLayout.VERTICAL);
        holder.cell.addView(column, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.CENTER));

        holder.icon = new ImageView(getContext());
        column.addView(holder.icon);
        mIconViews.add(holder.icon);

        holder.name = new TextView(getContext());
        holder.name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        holder.name.setTextColor(Color.DKGRAY);
        holder.name.setGravity(Gravity.CENTER);
        holder.name.setSingleLine(true);
        holder.name.setEllipsize(TextUtils.TruncateAt.END);
        column.addView(holder.name);

        holder.mark = new View(getContext());
        holder.mark.setBackgroundColor(SELECT_COLOR);
        holder.cell.addView(holder.mark, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, dp(3), Gravity.BOTTOM));

        holder.cell.setTag(holder);
        return holder;
    }
}
