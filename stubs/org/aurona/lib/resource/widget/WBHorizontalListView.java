/*
 * Small working replacement for an outside library that can't be had here: a horizontally
 * scrolling list of adapter views.
 */
package org.aurona.lib.resource.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Lays the adapter's views out left to right, vertically centred, and scrolls them sideways by
 * dragging and flinging. A tap on an item goes to the AdapterView OnItemClickListener. Only the
 * visible views exist; views that scroll out are kept per view type and handed back to the
 * adapter as convertView.
 */
public class WBHorizontalListView extends AdapterView<ListAdapter> {

    private ListAdapter mAdapter;
    /** Position of the item left of the first child (-1 when the first item is shown). */
    private int mLeftIndex = -1;
    /** Position of the item right of the last child. */
    private int mRightIndex = 0;
    /** Scroll offset the children are laid out for. */
    private int mCurrentX;
    /** Scroll offset asked for by touch or fling. */
    private int mNextX;
    /** Largest scroll offset; known once the last item has been laid out. */
    private int mMaxX = Integer.MAX_VALUE;
    /** Left edge of the first child, relative to this view. */
    private int mDisplayOffset;
    private boolean mDataChanged;
    private final Scroller mScroller;
    private final GestureDetector mGesture;
    private final List<LinkedList<View>> mRecycled = new ArrayList<LinkedList<View>>();

    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            mDataChanged = true;
            invalidate();
            requestLayout();
        }
    };

    private final Runnable mLayoutRunnable = new Runnable() {
        @Override
        public void run() {
            requestLayout();
        }
    };

    public WBHorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScroller = new Scroller(context);
        mGesture = new GestureDetector(context, new GestureListener());
    }

    @Override
    public ListAdapter getAdapter() {
        return mAdapter;
    }

    /**
     * Shows a new adapter (or none, for null) from its first item.
     */
    @Override
    public void setAdapter(ListAdapter adapter) {
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mObserver);
        }
        mAdapter = adapter;
        if (mAdapter != null) {
            mAdapter.registerDataSetObserver(mObserver);
        }
        reset();
        requestLayout();
        invalidate();
    }

    @Override
    public View getSelectedView() {
        return null;
    }

    /**
     * This list keeps no selection; it does nothing.
     */
    @Override
    public void setSelection(int position) {
    }

    private void reset() {
        mLeftIndex = -1;
        mRightIndex = 0;
        mDisplayOffset = 0;
        mCurrentX = 0;
        mNextX = 0;
        mMaxX = Integer.MAX_VALUE;
        mScroller.forceFinished(true);
        removeAllViewsInLayout();
        mRecycled.clear();
        if (mAdapter != null) {
            for (int i = 0; i < mAdapter.getViewTypeCount(); i++) {
                mRecycled.add(new LinkedList<View>());
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        if (heightMode != MeasureSpec.EXACTLY && mAdapter != null && mAdapter.getCount() > 0) {
            // Wrap the height around the first item.
            View child = mAdapter.getView(0, null, this);
            if (child.getLayoutParams() == null) {
                child.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,
                        LayoutParams.WRAP_CONTENT));
            }
            child.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            int h = child.getMeasuredHeight() + getPaddingTop() + getPaddingBottom();
            if (heightMode == MeasureSpec.AT_MOST) {
                h = Math.min(h, MeasureSpec.getSize(heightMeasureSpec));
            }
            setMeasuredDimension(getMeasuredWidth(), h);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (mAdapter == null) {
            return;
        }
        if (mDataChanged) {
            int oldX = mCurrentX;
            reset();
            mNextX = oldX;
            mDataChanged = false;
        }
        if (mScroller.computeScrollOffset()) {
            mNextX = mScroller.getCurrX();
        }
        if (mNextX <= 0) {
            mNextX = 0;
            mScroller.forceFinished(true);
        }
        if (mNextX >= mMaxX) {
            mNextX = mMaxX;
            mScroller.forceFinished(true);
        }

        int dx = mCurrentX - mNextX;
        removeHiddenItems(dx);
        fillList(dx);
        positionItems(dx);
        mCurrentX = mNextX;

        if (mCurrentX > mMaxX) {
            // The end of the list became known during this pass: come back to it.
            mNextX = mMaxX;
            post(mLayoutRunnable);
        } else if (!mScroller.isFinished()) {
            post(mLayoutRunnable);
        }
    }

    private void fillList(int dx) {
        int edge = 0;
        View child = getChildAt(getChildCount() - 1);
        if (child != null) {
            edge = child.getRight();
        }
        // Right side.
        while (edge + dx < getWidth() && mRightIndex < mAdapter.getCount()) {
            View v = obtainView(mRightIndex, -1);
            edge += v.getMeasuredWidth();
            if (mRightIndex == mAdapter.getCount() - 1) {
                mMaxX = Math.max(0, mCurrentX + edge - getWidth());
            }
            mRightIndex++;
        }
        if (mAdapter.getCount() == 0) {
            mMaxX = 0;
        }
        // Left side.
        edge = 0;
        child = getChildAt(0);
        if (child != null) {
            edge = child.getLeft();
        }
        while (edge + dx > 0 && mLeftIndex >= 0) {
            View v = obtainView(mLeftIndex, 0);
            edge -= v.getMeasuredWidth();
            mLeftIndex--;
            mDisplayOffset -= v.getMeasuredWidth();
        }
    }

    /**
     * Gets the adapter's view for a position, adds it at the given child index (-1 = end) and
     * measures it.
     */
    private View obtainView(int position, int index) {
        int type = mAdapter.getItemViewType(position);
        View convert = null;
        if (type >= 0 && type < mRecycled.size()) {
            convert = mRecycled.get(type).poll();
        }
        View v = mAdapter.getView(position, convert, this);
        ViewGroup.LayoutParams lp = v.getLayoutParams();
        if (lp == null) {
            lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        }
        addViewInLayout(v, index, lp, true);
        int h = getHeight() - getPaddingTop() - getPaddingBottom();
        int hSpec = lp.height == LayoutParams.MATCH_PARENT
                ? MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY)
                : lp.height >= 0 ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
                : MeasureSpec.makeMeasureSpec(h, MeasureSpec.AT_MOST);
        int wSpec = lp.width >= 0 ? MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY)
                : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        v.measure(wSpec, hSpec);
        return v;
    }

    private void removeHiddenItems(int dx) {
        View child = getChildAt(0);
        while (child != null && child.getRight() + dx <= 0) {
            mDisplayOffset += child.getMeasuredWidth();
            recycle(mLeftIndex + 1, child);
            removeViewInLayout(child);
            mLeftIndex++;
            child = getChildAt(0);
        }
        child = getChildAt(getChildCount() - 1);
        while (child != null && child.getLeft() + dx >= getWidth()) {
            recycle(mRightIndex - 1, child);
            removeViewInLayout(child);
            mRightIndex--;
            child = getChildAt(getChildCount() - 1);
        }
    }

    private void recycle(int position, View v) {
        int type = mAdapter.getItemViewType(position);
        if (type >= 0 && type < mRecycled.size()) {
            mRecycled.get(type).offer(v);
        }
    }

    private void positionItems(int dx) {
        if (getChildCount() == 0) {
            return;
        }
        mDisplayOffset += dx;
        int left = mDisplayOffset;
        int inner = getHeight() - getPaddingTop() - getPaddingBottom();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            int top = getPaddingTop() + Math.max(0, (inner - h) / 2);
            child.layout(left, top, left + w, top + h);
            left += w;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean handled = super.dispatchTouchEvent(ev);
        handled |= mGesture.onTouchEvent(ev);
        return handled;
    }

    /**
     * The child view under a point, or null.
     */
    private View childAt(float x, float y) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (x >= child.getLeft() && x < child.getRight() && y >= child.getTop()
                    && y < child.getBottom()) {
                return child;
            }
        }
        return null;
    }

    private class GestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onDown(MotionEvent e) {
            mScroller.forceFinished(true);
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            ViewParent parent = getParent();
            if (parent != null) {
                parent.requestDisallowInterceptTouchEvent(true);
            }
            mNextX += (int) distanceX;
            requestLayout();
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            int max = mMaxX == Integer.MAX_VALUE ? Integer.MAX_VALUE / 2 : mMaxX;
            mScroller.fling(mNextX, 0, (int) -velocityX, 0, 0, max, 0, 0);
            requestLayout();
            return true;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            View child = childAt(e.getX(), e.getY());
            if (child != null && mAdapter != null) {
                int position = mLeftIndex + 1 + indexOfChild(child);
                performItemClick(child, position, mAdapter.getItemId(position));
                return true;
            }
            return false;
        }
    }
}
