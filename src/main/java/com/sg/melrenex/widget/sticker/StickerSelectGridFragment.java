package com.sg.melrenex.widget.sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

import org.aurona.lib.onlinestore.resource.manager.MaterialResDiskManager;
import org.aurona.lib.resource.WBRes;

/**
 * One page of a sticker group: up to PAGE_SIZE sticker icons in a grid. A tap on an icon goes to
 * the OnStickerIconItemClickListener with the sticker and the page number. Build it with
 * newInstance.
 */
public class StickerSelectGridFragment extends Fragment {

    /**
     * Stickers per page.
     */
    private static final int PAGE_SIZE = 10;

    private static final String ARG_GROUP = "group";
    private static final String ARG_PAGE = "page";
    private static final int COLUMNS = 5;

    private OnStickerIconItemClickListener mListener;
    private final List<WBRes> mItems = new ArrayList<WBRes>();
    private final List<Bitmap> mIcons = new ArrayList<Bitmap>();

    /**
     * Page page (from 0) of sticker group group (the StickerManager mode).
     */
    public static StickerSelectGridFragment newInstance(int group, int page) {
        StickerSelectGridFragment fragment = new StickerSelectGridFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_GROUP, group);
        args.putInt(ARG_PAGE, page);
        fragment.setArguments(args);
        return fragment;
    }

    public void setOnStickerIconItemClickListener(OnStickerIconItemClickListener listener) {
        mListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        Context context = inflater.getContext();
        final int page = getArguments().getInt(ARG_PAGE);
        int group = getArguments().getInt(ARG_GROUP);

        mItems.clear();
        StickerManager manager = new StickerManager(context, group,
                MaterialResDiskManager.getDisRess());
        for (int i = page * PAGE_SIZE; i < (page + 1) * PAGE_SIZE && i < manager.getCount(); i++) {
            mItems.add(manager.getRes(i));
        }

        GridView grid = new GridView(context);
        grid.setNumColumns(COLUMNS);
        grid.setGravity(Gravity.CENTER);
        grid.setAdapter(new IconAdapter(context));
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mListener != null) {
                    mListener.onStickerIconItemClick(mItems.get(position), page);
                }
            }
        });
        return grid;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        for (Bitmap icon : mIcons) {
            if (icon != null && !icon.isRecycled()) {
                icon.recycle();
            }
        }
        mIcons.clear();
    }

    /**
     * The page's icons, each decoded once when first shown.
     */
    private final class IconAdapter extends BaseAdapter {
        private final Context mContext;
        private final int mSize;

        IconAdapter(Context context) {
            mContext = context;
            mSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 56,
                    context.getResources().getDisplayMetrics());
            for (int i = 0; i < mItems.size(); i++) {
                mIcons.add(null);
            }
        }

        @Override
        public int getCount() {
            return mItems.size();
        }

        @Override
        public WBRes getItem(int position) {
            return mItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ImageView view;
            if (convertView instanceof ImageView) {
                view = (ImageView) convertView;
            } else {
                view = new ImageView(mContext);
                view.setLayoutParams(new AbsListView.LayoutParams(mSize, mSize));
                view.setScaleType(ImageView.ScaleType.FIT_CENTER);
                int pad = mSize / 8;
                view.setPadding(pad, pad, pad, pad);
            }
            Bitmap icon = mIcons.get(position);
            if (icon == null || icon.isRecycled()) {
                icon = getItem(position).getIconBitmap();
                mIcons.set(position, icon);
            }
            view.setImageBitmap(icon);
            return view;
        }
    }

    public static interface OnStickerIconItemClickListener {
        /**
         * A sticker was tapped on the given page.
         */
        public void onStickerIconItemClick(WBRes res, int page);
    }
}
