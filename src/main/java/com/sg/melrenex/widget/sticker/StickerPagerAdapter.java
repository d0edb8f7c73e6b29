package com.sg.melrenex.widget.sticker;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of one sticker group, a StickerSelectGridFragment each. The number of pages comes from
 * StickerGroupManager.getPagerCount.
 */
public class StickerPagerAdapter extends FragmentStatePagerAdapter {

    private final FragmentManager mFragmentManager;
    private final int mGroup;
    private final int mCount;
    private StickerSelectGridFragment.OnStickerIconItemClickListener mListener;
    private final List<StickerSelectGridFragment> mCreated =
            new ArrayList<StickerSelectGridFragment>();

    /**
     * group is the index of the sticker group (0 to 2 built in, 3 and up downloaded).
     */
    public StickerPagerAdapter(FragmentManager fm, Context context, int group) {
        super(fm);
        mFragmentManager = fm;
        mGroup = group;
        mCount = StickerGroupManager.getPagerCount(group);
    }

    @Override
    public Fragment getItem(int position) {
        return StickerSelectGridFragment.newInstance(mGroup, position);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        StickerSelectGridFragment fragment =
                (StickerSelectGridFragment) super.instantiateItem(container, position);
        fragment.setOnStickerIconItemClickListener(mListener);
        if (!mCreated.contains(fragment)) {
            mCreated.add(fragment);
        }
        return fragment;
    }

    @Override
    public int getCount() {
        return mCount;
    }

    /**
     * Applies to the pages already made and to those made later; null detaches them.
     */
    public void setOnStickerItemClickListener(
            StickerSelectGridFragment.OnStickerIconItemClickListener listener) {
        mListener = listener;
        for (StickerSelectGridFragment fragment : mCreated) {
            fragment.setOnStickerIconItemClickListener(listener);
        }
    }

    /**
     * Removes the pages this adapter made from the fragment manager; the adapter is done with
     * afterwards.
     */
    public void clearAll() {
        if (!mCreated.isEmpty()) {
            FragmentTransaction ft = mFragmentManager.beginTransaction();
            for (StickerSelectGridFragment fragment : mCreated) {
                fragment.setOnStickerIconItemClickListener(null);
                ft.remove(fragment);
            }
            ft.commitAllowingStateLoss();
            mCreated.clear();
        }
    }
}
