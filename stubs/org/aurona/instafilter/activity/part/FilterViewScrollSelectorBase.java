/*
 * Small working replacement for an outside library that can't be had here: the base of the
 * horizontal filter pickers.
 */
package org.aurona.instafilter.activity.part;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import org.aurona.lib.resource.WBRes;
import org.aurona.lib.resource.manager.WBManager;
import org.aurona.lib.resource.widget.WBHorizontalListView;
import org.aurona.lib.resource.widget.WBScrollBarArrayAdapter;

/**
 * A picker showing a manager's resources in a horizontal list. Subclasses inflate their layout,
 * set scrollView, fill scrollDataAdapter in setDataAdapter and handle item clicks, reporting the
 * chosen resource through mResListener.
 */
public abstract class FilterViewScrollSelectorBase extends RelativeLayout
        implements AdapterView.OnItemClickListener {

    /**
     * Told which resource was picked: the resource, its group name, the number of items and the
     * picked position.
     */
    public static interface OnResourceChangedListener {
        void resourceChanged(WBRes res, String groupName, int count, int position);
    }

    protected WBHorizontalListView scrollView;
    protected WBScrollBarArrayAdapter scrollDataAdapter;
    protected OnResourceChangedListener mResListener;

    public FilterViewScrollSelectorBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnResourceChangedListener(OnResourceChangedListener listener) {
        mResListener = listener;
    }

    /**
     * Fills the list from the manager's resources.
     */
    public abstract void setDataAdapter(WBManager manager);
}
