/*
 * Supplies the cells of a strip of blur-effect backgrounds from a list handed in by the caller;
 * the adapter holds that same list object. getView inflates or reuses a cell, sizes the icon to a
 * square, and draws it by resource type: a BgRes shows its icon bitmap, a WBColorRes a flat
 * colour, and a GradientRes a rounded gradient set as the background. Each holder created goes
 * into holderList, so clearAll can recycle the bitmaps of every row and release the list. Cells
 * are 50dp tall, converted once in the constructor.
 */
package com.sg.melrenex.widget.bg;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;

import com.sg.melrenex.R;

import java.util.ArrayList;
import java.util.List;

import org.aurona.lib.resource.WBColorRes;
import org.aurona.lib.resource.WBRes;
import org.aurona.lib.sysutillib.ScreenInfoUtil;
import org.aurona.lib.view.image.BorderImageView;

public class BlurEffectBgAdapter extends BaseAdapter {

    private Context mContext;
    private List<WBRes> mList = new ArrayList<WBRes>();


    /**
     * Every holder inflated by getView, so clearAll can release each row, not only the visible
     * ones.
     */
    private List<SelectViewHolder> holderList = new ArrayList<SelectViewHolder>();

    /**
     * Cell height in pixels, 50dp converted once in the constructor.
     */
    int actualHeight;

    public BlurEffectBgAdapter(Context context, List<WBRes> list) {

        mContext = context;
        mList = list;
        actualHeight = ScreenInfoUtil.dip2px(context, 50);
    }

    @Override
    public int getCount() {

        // Zero once clearAll has set the list to null.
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

    public final class SelectViewHolder {
        public BorderImageView img_icon;
        public View frameLayout;
        public Bitmap iconBitmap;
    }


    /**
     * Empties the caller's list object too, since mList is the one passed to the constructor, then
     * sets the field to null. For each holder, the drawable's callback is detached and the bitmap
     * inside the image drawable is recycled, and the background resource is cleared. The holder's
     * own iconBitmap is then recycled unless that is already done.
     */
    public void clearAll() {
        if (mList != null) {
            mList.clear();
            mList = null;
        }
        SelectViewHolder holder;
        for (int i = 0; i < holderList.size(); i++) {
            holder = holderList.get(i);
            // The image drawable is cast to BitmapDrawable; a null drawable skips this step.
            BitmapDrawable drawable = (BitmapDrawable) holder.img_icon.getDrawable();
            if (drawable != null) {
                holder.img_icon.setBackgroundResource(0);
                drawable.setCallback(null);
                Bitmap bm = drawable.getBitmap();
                if (bm != null && !bm.isRecycled()) {
                    bm.recycle();
                }
            }

            holder.img_icon.setImageBitmap(null);

            if (holder.iconBitmap != null && !holder.iconBitmap.isRecycled())
                holder.iconBitmap.recycle();
            holder.iconBitmap = null;
        }
        holderList.clear();
    }

    /**
     * Recycles the bitmap only for a BitmapDrawable with a bitmap not yet recycled; any other
     * drawable, null included, is left alone.
     */
    public void recycleDrawable(Drawable drawable) {
        Bitmap bmp;
        if (drawable instanceof BitmapDrawable) {
            bmp = ((BitmapDrawable) drawable).getBitmap();
            if (bmp != null && !bmp.isRecycled()) {
                bmp.recycle();
            }
        }
    }

    /**
     * NewApi is suppressed for setBackground, which is only reached above JELLY_BEAN.
     */
    @SuppressLint("NewApi")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SelectViewHolder holder;
        // New cells are inflated and tagged with a holder. A reused cell gets its holder back from
        // the tag and recycles the bitmap it owned for its previous item before any new content is
        // set.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.editor_view_bg_icon_item,
                    parent, false);
            holder = new SelectViewHolder();

            holder.img_icon = (BorderImageView) convertView
                    .findViewById(R.id.img_icon);
            holder.img_icon.setFilletState(true);


            holder.frameLayout = convertView
                    .findViewById(R.id.FrameLayout1);

            convertView.setTag(holder);
            holderList.add(holder);
        } else {
            holder = (SelectViewHolder) convertView.getTag();

            holder.img_icon.setImageBitmap(null);

            if (holder.iconBitmap != null && !holder.iconBitmap.isRecycled())
                holder.iconBitmap.recycle();
            holder.iconBitmap = null;
        }

        WBRes res = mList.get(position);
        if (res instanceof BgRes) {
            holder.frameLayout.getLayoutParams().height = actualHeight;
            BgRes bgRes = (BgRes) res;

            if (holder.iconBitmap != null && !holder.iconBitmap.isRecycled())
                holder.iconBitmap.recycle();
            holder.iconBitmap = null;
            // The holder takes ownership of this bitmap, which is recycled on the cell's next
            // reuse or in clearAll.
            holder.iconBitmap = bgRes.getIconBitmap();


            // Icon side: screen width less 30dp in pixels, divided by six and capped at the 50dp
            // cell less 8dp. With a dip2px scale of 2 and a 360dp screen, 660/6 = 110 exceeds 100
            // - 16 = 84, so the icon is 84px square. The two branches below repeat the same
            // sizing.
            int size = ScreenInfoUtil.dip2px(mContext, ScreenInfoUtil.screenWidthDp(mContext) - 30) / 6;
            if (size > actualHeight - ScreenInfoUtil.dip2px(mContext, 8))
                size = actualHeight - ScreenInfoUtil.dip2px(mContext, 8);
            FrameLayout.LayoutParams lParams = (FrameLayout.LayoutParams) holder.img_icon.getLayoutParams();
            // Missing layout params get fresh square ones; params already present are resized in
            // place.
            if (lParams == null)
                lParams = new FrameLayout.LayoutParams(size, size);
            else {
                lParams.width = size;
                lParams.height = size;
            }
            holder.img_icon.setLayoutParams(lParams);

            holder.img_icon.setFilletState(true);
            holder.img_icon.setImageBitmap(holder.iconBitmap);
        } else if (res instanceof WBColorRes) {
            holder.frameLayout.getLayoutParams().height = actualHeight;
            WBColorRes bgColorRes = (WBColorRes) res;
            holder.img_icon.setImageBitmap(null);
            // The bitmap is cleared first, so only the colour from setImageColor is drawn.
            holder.img_icon.setImageColor(bgColorRes.getColorValue());
            int size = ScreenInfoUtil.dip2px(mContext, ScreenInfoUtil.screenWidthDp(mContext) - 30) / 6;
            if (size > actualHeight - ScreenInfoUtil.dip2px(mContext, 8))
                size = actualHeight - ScreenInfoUtil.dip2px(mContext, 8);
            FrameLayout.LayoutParams lParams = (FrameLayout.LayoutParams) holder.img_icon.getLayoutParams();
            if (lParams == null)
                lParams = new FrameLayout.LayoutParams(size, size);
            else {
                lParams.width = size;
                lParams.height = size;
            }
            holder.img_icon.setLayoutParams(lParams);
            holder.img_icon.setFilletState(true);
            holder.img_icon.invalidate();
            if (holder.iconBitmap != null && !holder.iconBitmap.isRecycled())
                holder.iconBitmap.recycle();
            holder.iconBitmap = null;
        } else if (res instanceof GradientRes) {
            holder.frameLayout.getLayoutParams().height = actualHeight;
            GradientRes bgRes = (GradientRes) res;

            if (holder.iconBitmap != null && !holder.iconBitmap.isRecycled())
                holder.iconBitmap.recycle();
            int size = ScreenInfoUtil.dip2px(mContext, ScreenInfoUtil.screenWidthDp(mContext) - 30) / 6;
            if (size > actualHeight - ScreenInfoUtil.dip2px(mContext, 8))
                size = actualHeight - ScreenInfoUtil.dip2px(mContext, 8);
            FrameLayout.LayoutParams lParams = (FrameLayout.LayoutParams) holder.img_icon.getLayoutParams();
            if (lParams == null)
                lParams = new FrameLayout.LayoutParams(size, size);
            else {
                lParams.width = size;
                lParams.height = size;
            }
            holder.img_icon.setLayoutParams(lParams);
            holder.img_icon.setFilletState(true);
            holder.img_icon.setImageBitmap(null);
            // Clears any colour a reused cell may still carry from a WBColorRes item, so the
            // gradient background is what shows.
            holder.img_icon.setImageColor(Color.TRANSPARENT);
            GradientDrawable drawable = bgRes.getGradientDrawable();
            // Bounds use the icon's width and height as they are now; the corner radius of 10 is
            // in pixels.
            drawable.setBounds(0, 0, holder.img_icon.getWidth(), holder.img_icon
                    .getHeight());
            drawable.setCornerRadius(10);
            // setBackground above JELLY_BEAN, setBackgroundDrawable on older builds.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
                holder.img_icon.setBackground(drawable);
            } else {
                holder.img_icon.setBackgroundDrawable(drawable);
            }
        }

        // One redraw for every branch after its content is set.
        holder.img_icon.invalidate();

        return convertView;
    }


}
