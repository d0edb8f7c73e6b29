/*
 * Picker for overlay images, with alpha and hue sliders and a two-state toggle image.
 * LeakResManager supplies the images, which are shown through a WBScrollBarArrayAdapter, and a tap
 * sends the chosen WBImageRes to leakClicked. Slider moves made by the user go to progressChanged
 * with type 0 for alpha and 1 for hue. setAlphaProgress and setHueProgress move the bars without
 * notifying. The toggle flips isTopMode and swaps its icon, and callers read the mode through
 * getTopBgMode.
 */
package com.sg.melrenex.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.sg.melrenex.R;
import com.sg.melrenex.manager.resource.mg.LeakResManager;

import org.aurona.lib.resource.WBImageRes;
import org.aurona.lib.resource.WBRes;
import org.aurona.lib.resource.manager.WBManager;
import org.aurona.lib.resource.widget.WBHorizontalListView;
import org.aurona.lib.resource.widget.WBScrollBarArrayAdapter;

public class SquareLeakBar extends RelativeLayout implements
		AdapterView.OnItemClickListener {
	OnLeakChangeListener	mListener;
	SeekBar					alphaBar;
	SeekBar					hueBar;
	ImageView				TopBgChange;
	WBScrollBarArrayAdapter	scrollBarAdapter;
	protected WBHorizontalListView		hrzListView;
	private Context					mContext;
	/**
	 * init never calls setTopBgChange, so until the first toggle or call the icon comes from the
	 * layout, not from this flag.
	 */
	boolean					isTopMode	= true;

	public static interface OnCropSeekBarChangeListener {
		public void progressChanged(int type, int progress);
	}

	/**
	 * progressChanged receives type 0 for alpha or 1 for hue, together with the raw seek bar
	 * progress.
	 */
	public static interface OnLeakChangeListener {
		public void progressChanged(int type, int progress);

		public void leakClicked(WBImageRes res);

	}

	public SquareLeakBar(Context context) {
		super(context);
		init(context);
	}

	public SquareLeakBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		mContext = context;
		LayoutInflater li = (LayoutInflater) getContext().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		li.inflate(R.layout.editor_view_square_leak, this, true);
		hrzListView = (WBHorizontalListView) findViewById(R.id.horizontalListView2);
		alphaBar = (SeekBar) findViewById(R.id.seekAlpha);
		alphaBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				// The fromUser check filters out setAlphaProgress calls, so restoring a saved
				// value does not echo back to the listener.
				if (fromUser && mListener != null) {
					mListener.progressChanged(0, progress);
				}
			}
		});
		hueBar = (SeekBar) findViewById(R.id.seekHue);
		hueBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				if (fromUser && mListener != null) {
					mListener.progressChanged(1, progress);
				}
			}
		});

		TopBgChange = (ImageView) findViewById(R.id.TopBgChange);
		// Each tap inverts the mode: true becomes false and shows img_leaky_bg, and false becomes
		// true and shows img_leaky_fr.
		TopBgChange.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isTopMode) {
					setTopBgChange(false);
				} else {
					setTopBgChange(true);
				}
			}
		});

		setLeakAdapter();
	}

	/**
	 * Changes only the flag and the icon; it does not notify the listener.
	 */
	public void setTopBgChange(boolean mode) {
		isTopMode = mode;
		if (mode) {
			TopBgChange.setImageResource(R.drawable.img_leaky_fr);
		} else {
			TopBgChange.setImageResource(R.drawable.img_leaky_bg);
		}
	}

	public boolean getTopBgMode() {
		return isTopMode;
	}

	public void setHueProgress(int value) {
		hueBar.setProgress(value);
	}

	public void setAlphaProgress(int value) {
		alphaBar.setProgress(value);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
		scrollBarAdapter.setSelectPosition(pos);
		// The cast requires every adapter item to be a WBImageRes and throws ClassCastException
		// otherwise. setAdapter accepts any WBManager, so a manager passed there must return image
		// resources.
		WBImageRes res = (WBImageRes) scrollBarAdapter.getItem(pos);
		if (mListener != null) {
			mListener.leakClicked(res);
		}
	}

	/**
	 * Builds a fresh manager on each call and runs initResource before setAdapter reads its count.
	 */
	public void setLeakAdapter() {
		LeakResManager manager = new LeakResManager(mContext);
		manager.initResource();
		setAdapter(manager);
	}

	public void setOnLeakChangeListener(OnLeakChangeListener l) {
		mListener = l;
	}

	/**
	 * Copies the manager's resources into an array in index order. onItemClick reads items back
	 * from the adapter, not from the manager, so the manager need not outlive this call.
	 */
	public void setAdapter(WBManager mManager) {

		int count = mManager.getCount();

		WBRes[] resArray = new WBRes[count];
		for (int i = 0; i < count; i++) {
			resArray[i] = mManager.getRes(i);
		}
		scrollBarAdapter = new WBScrollBarArrayAdapter(mContext, resArray);
		scrollBarAdapter
				.setImageBorderViewScaleType(ImageView.ScaleType.CENTER_CROP);
		scrollBarAdapter.setImageBorderViewLayout(80, 60, 84);
		scrollBarAdapter.setTextViewWidthDp(60);
		scrollBarAdapter.setTextViewHeightDp(17);
		// Alpha 0x78, which is 120 of 255, gives the label a partly see-through white background.
		scrollBarAdapter.setTextViewBackColor(Color.argb(0x78, 0xFF, 0xFF, 0xFF));
		scrollBarAdapter.setBottomSelState(true);
		hrzListView.setAdapter(scrollBarAdapter);
		hrzListView.setOnItemClickListener(this);
	}

	/**
	 * Releases only the adapter and clears its field; the seek bars, toggle and listener stay as
	 * they are.
	 */
	public void dispose() {
		if (scrollBarAdapter != null) {
			scrollBarAdapter.dispose();
			scrollBarAdapter = null;
		}
	}

}
