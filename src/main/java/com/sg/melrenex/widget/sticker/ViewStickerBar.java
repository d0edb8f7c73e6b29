/*
 * A selector panel that inflates a horizontal bar of sticker groups above a paged sticker grid
 * with a circle page indicator. The constructor first rescans downloaded material on disk, then
 * builds the group list in mode 0, fills the bar, and shows group 0 in the pager. Tapping a group
 * marks it selected and replaces the pager's adapter with one for that group index. Sticker, back
 * and "more" taps are forwarded to the registered OnStickerChangedListener. The hosting context
 * must be a FragmentActivityTemplate, because the pager adapter needs its support fragment
 * manager.
 */
package com.sg.melrenex.widget.sticker;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import com.sg.melrenex.R;

import org.aurona.lib.activity.FragmentActivityTemplate;
import org.aurona.lib.onlinestore.resource.manager.MaterialResDiskManager;
import org.aurona.lib.resource.WBRes;
import org.aurona.lib.resource.manager.WBManager;
import org.aurona.lib.resource.widget.WBHorizontalListView;
import org.aurona.lib.resource.widget.WBScrollBarArrayAdapter;
import org.aurona.viewpagerindicator.CirclePageIndicator;
import org.aurona.viewpagerindicator.PageIndicator;

public class ViewStickerBar extends FrameLayout implements AdapterView.OnItemClickListener {

	private WBHorizontalListView toolView;
	WBScrollBarArrayAdapter scrollBarAdapter;

	ViewPager mPager;
	PageIndicator mIndicator;
	Context mContext;

	StickerPagerAdapter mStickerAdapter;

	StickerGroupManager stickerGroupManager;

	View vBack;
	View vMore;

	public ViewStickerBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater li = (LayoutInflater) this.getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		li.inflate(R.layout.view_selector_sticker, this, true);
		
		mPager = (ViewPager)this.findViewById(R.id.pager);
        mIndicator = (CirclePageIndicator)this.findViewById(R.id.indicator);
        mContext = context;

		// The disk list must be refreshed before getDisRess() is read, so that the group bar
		// includes the latest downloads.
		MaterialResDiskManager.UpdateDiskMaterialRes(this.getContext());
		stickerGroupManager = new StickerGroupManager(context, 0,MaterialResDiskManager.getDisRess());
		toolView = (WBHorizontalListView) findViewById(R.id.horizontalListView1);
        toolView.setOnItemClickListener(this);
        vBack = (View)findViewById(R.id.vBack);
        vBack.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(mListener != null){
					mListener.backOnClick();
				}
			}
		});
        View imgBackView = (View)findViewById(R.id.image_back);
        imgBackView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(mListener != null){
					mListener.backOnClick();
				}
			}
		});
        
        vMore = (View)findViewById(R.id.vMore);
        vMore.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(mListener != null){
					mListener.moreOnClick();
				}
			}
		});
        
        // Shows the "new" badge when MaterialResDiskManager reports material that has not been
        // downloaded.
        if(MaterialResDiskManager.isNotDownload()){
        	findViewById(R.id.image_new).setVisibility(View.VISIBLE);
        }
        
        // The group bar is built with position 0 selected, and group 0 is then loaded into the
        // pager so that the two agree.
        setStickerGroupAdapter(stickerGroupManager);
		setStickerAdapter(0);
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos,
			long id) 
	{
		// pos is the group's index in the bar; it is passed unchanged to StickerPagerAdapter as
		// the group number.
		WBScrollBarArrayAdapter adapter = (WBScrollBarArrayAdapter) toolView.getAdapter();
		adapter.setSelectPosition(pos);
		setStickerAdapter(pos);
	}
	
	/**
	 * The cast throws ClassCastException if the view is inflated in any other kind of context.
	 */
	private FragmentActivityTemplate getMyContext(){
		return (FragmentActivityTemplate)this.getContext();
	}
	
	/**
	 * Releases the group bar adapter and the pager adapter, and clears MaterialResDiskManager's
	 * shared list. The sticker listener is detached before clearAll().
	 */
	public void dispose(){
		if (scrollBarAdapter != null){
			scrollBarAdapter.dispose();
		}
		MaterialResDiskManager.clearList();
		scrollBarAdapter = null;
		
		if (mStickerAdapter != null){
			mStickerAdapter.setOnStickerItemClickListener(null);
			mStickerAdapter.clearAll();
			mStickerAdapter = null;
		}
	}

	public void withPadScreenAdapter() {
	}

	/**
	 * Does nothing if a bar adapter already exists. Otherwise it copies every group from the
	 * manager into an array, in order, and selects position 0.
	 */
	private void setStickerGroupAdapter(WBManager manager) {
		if (scrollBarAdapter == null) {
			int itemCount = manager.getCount();
			WBRes[] iconArray = new WBRes[itemCount];

			for (int i = 0; i < itemCount; i++) {
				iconArray[i] = manager.getRes(i);
			}

			scrollBarAdapter = new WBScrollBarArrayAdapter(this.getContext(), iconArray);
			scrollBarAdapter.setImageBorderViewLayout(50, 60, 40);
			scrollBarAdapter.setBottomSelState(true);
			scrollBarAdapter.setSelectPosition(0);
			toolView.setAdapter(scrollBarAdapter);
			toolView.setOnItemClickListener(this);
		}
	}
	
	/**
	 * Rebuilds the group bar after the downloads change: it disposes the old adapter, rescans the
	 * disk and recreates the group manager. Unlike the constructor path, it neither sets the
	 * bottom selection state nor preselects a position.
	 */
	public void setStickerGroupAdapter(){
		if (scrollBarAdapter != null){
			scrollBarAdapter.dispose();
			scrollBarAdapter = null;
		}
		MaterialResDiskManager.UpdateDiskMaterialRes(this.getContext());
		stickerGroupManager = new StickerGroupManager(mContext, 0,MaterialResDiskManager.getDisRess());
		if (scrollBarAdapter == null){
			int itemCount = stickerGroupManager.getCount();
			WBRes[] iconArray = new WBRes[itemCount];
			
			for (int i = 0; i<itemCount;i++){
				iconArray[i] = stickerGroupManager.getRes(i);
			}
			
			scrollBarAdapter = new WBScrollBarArrayAdapter(this.getContext(), iconArray);
			scrollBarAdapter.setImageBorderViewLayout(50, 46, 46);
			toolView.setAdapter(scrollBarAdapter);
			toolView.setOnItemClickListener(this);
		}
	}

	/**
	 * Any previous pager adapter is detached and cleared before its replacement is created, so
	 * that only the current group's adapter reports taps.
	 */
	private void setStickerAdapter(int group) {
		if (mStickerAdapter != null){
			mStickerAdapter.setOnStickerItemClickListener(null);
			mStickerAdapter.clearAll();
			mStickerAdapter = null;
		}

		mStickerAdapter = new StickerPagerAdapter(getMyContext().getSupportFragmentManager(), getMyContext(), group);
		mStickerAdapter.setOnStickerItemClickListener(new OnStickerItemClick());

		mPager.setAdapter(mStickerAdapter);
		mIndicator.setViewPager(mPager);
		// Each group switch resets the indicator to the first page.
		mIndicator.setCurrentItem(0);
		mIndicator.notifyDataSetChanged();
	}

	/**
	 * May stay null; every callback checks it before forwarding.
	 */
	private OnStickerChangedListener mListener;
	public void setStickerOnClickListener(OnStickerChangedListener listener) {
		mListener = listener;
	}

	/**
	 * Forwards the tapped sticker with an empty group string; the page number is not passed on.
	 */
	public class OnStickerItemClick implements StickerSelectGridFragment.OnStickerIconItemClickListener{

		@Override
		public void onStickerIconItemClick(WBRes iconRes,int page) {
			if(mListener != null){
				mListener.resourceChanged(iconRes,"");
			}
		}
	}

	// 回调

	public interface OnStickerChangedListener{
		/**
		 * Fired by both the vBack view and the image_back view.
		 */
		public void backOnClick();
		/**
		 * Receives the chosen sticker resource; the group argument is currently always "".
		 */
		public void resourceChanged(WBRes iconRes,String group);
		/**
		 * Fired when the vMore view is tapped.
		 */
		public void moreOnClick();
	}
}
