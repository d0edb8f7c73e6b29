/*
 * Small working replacement for an outside library that can't be had here: the page indicator
 * contract for a ViewPager.
 */
package org.aurona.viewpagerindicator;

import android.support.v4.view.ViewPager;

/**
 * A view that shows which page of a ViewPager is current.
 */
public interface PageIndicator {

    /**
     * Follows this pager from now on.
     */
    void setViewPager(ViewPager view);

    /**
     * Moves the pager (and the indicator) to this page.
     */
    void setCurrentItem(int item);

    /**
     * Re-reads the pager's page count.
     */
    void notifyDataSetChanged();
}
