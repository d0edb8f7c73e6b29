/*
 * Supplies grid cells for picking a background, built from one page of resources taken from a
 * BgManager. setContext must run before initData and getView, because it stores the Context and
 * the 60dp cell height that both of them use. initData then adds up to ten items for the requested
 * page. getView inflates or reuses a cell and draws it by resource type: a BgRes shows its icon
 * bitmap, a WBColorRes a flat colour, and a GradientRes a rounded gradient background. Each holder
 * created is kept in holderList, so clearAll can release every icon bitmap and drop the list.
 */
package com.sg.melrenex.widget.bg;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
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

public class BgSelectGridAdapter extends BaseAdapter {

    private Context mContext;
    private List<WBRes> list = new ArrayList<WBRes>();
    /**
     * Items per page; initData sets it back to 10 before every fill.
     */
    private int pageItemCount = 10;


    /**
     * Every holder this adapter has inflated, so clearAll can reach each row's bitmap, not only
     * the rows now visible.
     */
    private List<SelectViewHolder> holderList = new ArrayList<SelectViewHolder>();

    public void setContext(Context context) {
        mContext = context;
        actualHeight = ScreenInfoUtil.dip2px(context, 60);
    }


    /**
     * Cell height in pixels, 60dp converted in setContext; it stays zero until setContext runs.
     */
    int actualHeight;

    BgSelectOperation bgOperation;

    /**
     * Appends and never clears, so calling it twice for the same page adds those items twice. The
     * manager is looked up with page -1 and the given mode, and page only picks the slice: indices
     * page*10 up to page*10+9, cut off at the manager's count. For page 2 and a count of 25 this
     * adds items 20 to 24. A page past the end adds nothing, and a null manager leaves the list as
     * it is.
     */
    public void initData(int page, int mode) {
        // Created once and reused by later calls; it needs mContext, so setContext must come
        // first.
        if (bgOperation == null)
            bgOperation = new BgSelectOperation(mContext);
        BgManager manager = bgOperation.getManagerByPage(-1, mode);
        if (manager != null) {

            pageItemCount = 10;
            for (int i = page * pageItemCount; i < pageItemCount + pageItemCount * page && i < manager.getCount(); i++) {

                WBRes res = manager.getRes(i);

                list.add(res);
            }

        }
    }


    @Override
    public int getCount() {

        // After clearAll the list is null, so this reports zero items.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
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
     * Sets list to null, so getCount returns 0 afterwards. Each known holder loses its image and
     * has its bitmap recycled unless that is already done, and holderList is then emptied.
     */
    public void clearAll() {
        if (list != null) {
            list.clear();
            list = null;
        }
        SelectViewHolder holder;
        for (int i = 0; i < holderList.size(); i++) {
            holder = holderList.get(i);
            holder.img_icon.setImageBitmap(null);
            if (holder.iconBitmap != null && !holder.iconBitmap.isRecycled())
                holder.iconBitmap.recycle();
            holder.iconBitmap = null;
        }
        holderList.clear();
    }

    /**
     * NewApi is suppressed for setBackground, which is only called when the SDK is above
     * JELLY_BEAN.
     */
    @SuppressLint("NewApi")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SelectViewHolder holder;
        // New cells are inflated and tagged with their holder. A reused cell gets its holder back
        // from the tag and first drops and recycles the bitmap of the item it showed before, since
        // the holder owns that bitmap.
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
            // Recorded so clearAll can release this row later.
            holderList.add(holder);
        } else {
            holder = (SelectViewHolder) convertView.getTag();

            holder.img_icon.setImageBitmap(null);

            if (holder.iconBitmap != null && !holder.iconBitmap.isRecycled())
                holder.iconBitmap.recycle();
            holder.iconBitmap = null;
        }

        WBRes res = list.get(position);
        // The branches are exclusive. A resource of any other type leaves a reused cell as it was,
        // apart from the cleared bitmap.
        if (res instanceof BgRes) {
            holder.frameLayout.getLayoutParams().height = actualHeight;
            BgRes bgRes = (BgRes) res;

            if (holder.iconBitmap != null && !holder.iconBitmap.isRecycled())
                holder.iconBitmap.recycle();
            holder.iconBitmap = null;
            // The bitmap from getIconBitmap now belongs to the holder and is recycled when the
            // cell is reused or clearAll runs.
            holder.iconBitmap = bgRes.getIconBitmap();

            holder.img_icon.setImageBitmap(holder.iconBitmap);
        } else if (res instanceof WBColorRes) {
            holder.frameLayout.getLayoutParams().height = actualHeight;
            WBColorRes bgColorRes = (WBColorRes) res;
            holder.img_icon.setImageBitmap(null);
            holder.img_icon.setImageColor(bgColorRes.getColorValue());
            // Icon side: screen width less 30dp, converted to pixels and split six ways, capped at
            // the cell height less 8dp. With a dip2px scale of 2 and a 360dp screen, 330dp gives
            // 660px and 660/6 = 110, but 120 - 16 = 104, so size is 104.
            int size = ScreenInfoUtil.dip2px(mContext, ScreenInfoUtil.screenWidthDp(mContext) - 30) / 6;
            if (size > actualHeight - ScreenInfoUtil.dip2px(mContext, 8))
                size = actualHeight - ScreenInfoUtil.dip2px(mContext, 8);
            FrameLayout.LayoutParams lParams = (FrameLayout.LayoutParams) holder.img_icon.getLayoutParams();
            // An icon with no layout params gets new square ones; otherwise the existing params
            // are resized in place.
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
            GradientDrawable drawable = bgRes.getGradientDrawable();
            // Bounds use the icon's width and height as they are at this moment; the corner radius
            // of 10 is in pixels.
            drawable.setBounds(0, 0, holder.img_icon.getWidth(), holder.img_icon
                    .getHeight());
            drawable.setCornerRadius(10);
            // setBackground is only used above JELLY_BEAN; older builds fall back to
            // setBackgroundDrawable.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
                holder.img_icon.setBackground(drawable);
            } else {
                holder.img_icon.setBackgroundDrawable(drawable);
            }
        }

        // One redraw for every branch, including reused cells whose content has changed.
        holder.img_icon.invalidate();

        return convertView;
    }


}
