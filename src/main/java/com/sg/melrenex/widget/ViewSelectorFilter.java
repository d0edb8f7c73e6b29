/*
 * Filter picker built on FilterViewScrollSelectorBase. It lists the GPU filter resources from a
 * FilterArtManager in a horizontal list, hands each one a source bitmap, and reports the tapped
 * one through the base class's mResListener. setSrcBitmap reduces a photo to a 130-pixel square
 * with centerSquareScaleBitmap. The constructor builds the adapter before any source exists, so
 * initData must run after setSrcBitmap for the resources to receive the new source. dispose
 * releases the list and the adapter.
 */
package com.sg.melrenex.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.sg.melrenex.R;
import com.sg.melrenex.manager.resource.mg.FilterArtManager;

import org.aurona.instafilter.activity.part.FilterViewScrollSelectorBase;
import org.aurona.instafilter.resource.GPUFilterRes;
import org.aurona.lib.resource.WBRes;
import org.aurona.lib.resource.manager.WBManager;
import org.aurona.lib.resource.widget.WBHorizontalListView;
import org.aurona.lib.resource.widget.WBScrollBarArrayAdapter;

public class ViewSelectorFilter extends FilterViewScrollSelectorBase {
	/**
	 * Null until setSrcBitmap runs; each setDataAdapter call gives its current value to every
	 * resource.
	 */
	private Bitmap				mSrc;
	FilterArtManager			mArtManager;

	public ViewSelectorFilter(Context context, AttributeSet attrs) {
		super(context, attrs);
		mArtManager = new FilterArtManager(context);
		LayoutInflater li = (LayoutInflater) getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		li.inflate(R.layout.sel_filter, this, true);

		scrollView = (WBHorizontalListView) findViewById(R.id.horizontalListView2);
		setDataAdapter(mArtManager);
	}

	public void setSrcBitmap(Bitmap src) {
		// A source with either side of 130 px or less is stored as the same object, and a failed
		// scale or crop stores null.
		mSrc = centerSquareScaleBitmap(src, 130);
	}

	// 缩放后截取正中间的正方形缩略图
	public static Bitmap centerSquareScaleBitmap(Bitmap bitmap, int edgeLength) {
		// Returns null for a null bitmap or an edge of zero or less.
		if (null == bitmap || edgeLength <= 0) {
			return null;
		}

		Bitmap result = bitmap;
		int widthOrg = bitmap.getWidth();
		int heightOrg = bitmap.getHeight();

		// If either side is at or below edgeLength, the input is returned unchanged, neither
		// scaled nor cropped. The result is therefore square only when both sides exceed
		// edgeLength.
		if (widthOrg > edgeLength && heightOrg > edgeLength) {
			// 压缩到一个最小长度是 edgeLength 的bitmap
			int longerEdge = edgeLength * Math.max(widthOrg, heightOrg)
					/ Math.min(widthOrg, heightOrg);
			// Example: 400x300 with edge 130 gives longerEdge 130*400/300 = 173 by integer
			// division, so the scaled size is 173x130; a square input gives 130x130.
			int scaledWidth = widthOrg > heightOrg ? longerEdge : edgeLength;
			int scaledHeight = widthOrg > heightOrg ? edgeLength : longerEdge;
			Bitmap scaledBitmap;

			// Any Exception from scaling returns null instead of propagating.
			try {
				scaledBitmap = Bitmap.createScaledBitmap(bitmap, scaledWidth,
						scaledHeight, true);
			}
			catch (Exception e) {
				return null;
			}

			// 从图中截取正中间的正方形部分。
			int xTopLeft = (scaledWidth - edgeLength) / 2;
			// Continuing the example, the x offset is (173-130)/2 = 21 and y is 0, so the crop
			// keeps the middle 130 columns.
			int yTopLeft = (scaledHeight - edgeLength) / 2;

			try {
				result = null;
				result = Bitmap.createBitmap(scaledBitmap, xTopLeft, yTopLeft,
						edgeLength, edgeLength);
				// Only the intermediate scaled bitmap is recycled, and only when the crop is a copy
				// of it; the caller still owns the input bitmap.
				if (result != scaledBitmap) {
					scaledBitmap.recycle();
				}
			}
			catch (Exception e) {
				return null;
			}
		}

		return result;
	}

	/**
	 * Rebuilds the adapter so each resource gets the current mSrc; call it after setSrcBitmap.
	 */
	public void initData() {
		setDataAdapter(mArtManager);
	}

	@Override
	public void setDataAdapter(WBManager mManager) {
		// The cast needs the manager to return GPUFilterRes items. setSRC then gives each item the
		// same mSrc, which is null before setSrcBitmap. The previous adapter is disposed before
		// its replacement is built.
		int count = mManager.getCount();
		GPUFilterRes[] resArray = new GPUFilterRes[count];
		for (int i = 0; i < count; i++) {
			resArray[i] = (GPUFilterRes) mManager.getRes(i);
			resArray[i].setSRC(mSrc);
		}
		if (scrollDataAdapter != null) {
			scrollDataAdapter.dispose();
		}
		scrollDataAdapter = null;
		scrollDataAdapter = new WBScrollBarArrayAdapter(getContext(), resArray);
		scrollDataAdapter
				.setImageBorderViewScaleType(ImageView.ScaleType.CENTER_CROP);
		scrollDataAdapter.setImageBorderViewLayout(80, 60, 84);
		scrollDataAdapter.setTextViewWidthDp(60);
		scrollDataAdapter.setTextViewHeightDp(17);
		scrollDataAdapter.setBottomSelState(true);
		scrollDataAdapter.setTextViewBackColor(Color.argb(0x78, 0xFF, 0xFF, 0xFF));
		scrollView.setAdapter(scrollDataAdapter);
		scrollView.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
		scrollDataAdapter.setSelectPosition(pos);
		WBRes res = scrollDataAdapter.getItem(pos);
		// Passes an empty string, the adapter's item count and the tapped position. mResListener
		// comes from the base class and is not null-checked here, so it must be set before any tap
		// arrives.
		mResListener.resourceChanged(res, "", scrollDataAdapter.getCount(), pos);
	}

	/**
	 * scrollView and scrollDataAdapter are inherited fields. Once they are cleared here,
	 * setDataAdapter, initData and onItemClick would fail.
	 */
	public void dispose() {
		if (mArtManager != null) {
			mArtManager = null;
		}
		if (scrollView != null) {
			scrollView.setAdapter(null);
			scrollView = null;
		}
		if (scrollDataAdapter != null) {
			scrollDataAdapter.dispose();
		}
		scrollDataAdapter = null;
	}

}
