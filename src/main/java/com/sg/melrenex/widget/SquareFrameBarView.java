/*
 * Frame picker that lists every resource from a FrameIconManager in a HorizontalListView through a
 * WBScrollBarArrayAdapter, and reports the tapped resource through OnSquareFrameChangedListener. A
 * tap on the mask view hides the whole bar. The function area has an empty click handler, so it
 * takes its own taps. init creates the manager, the list and the adapter, and dispose clears all
 * three, after which rebuilding or clicking the bar would use null fields.
 */
package com.sg.melrenex.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.sg.melrenex.R;
import com.sg.melrenex.manager.resource.mg.FrameIconManager;
import com.sg.melrenex.view.custome.HorizontalListView;

import org.aurona.lib.resource.WBRes;
import org.aurona.lib.resource.widget.WBScrollBarArrayAdapter;

public class SquareFrameBarView extends RelativeLayout implements AdapterView.OnItemClickListener {
	final String TAG = "SquareFrameBarView";

	private View layout_mask;
	private View bg_function_area;

	private OnSquareFrameChangedListener mListener;

	public static int DELETE_BORDER = -1;

	public static interface OnSquareFrameChangedListener {
		public void FrameChanged(WBRes mWbRes);
	}

	public void setOnSquareFrameChangedListener(OnSquareFrameChangedListener l) {
		mListener = l;
	}

	public SquareFrameBarView(Context context) {
		super(context);
		init(context);
	}

	public SquareFrameBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private Context mContext;
	private HorizontalListView frameListView;
	WBScrollBarArrayAdapter scrollBarAdapter;

	private void init(Context context) {
		this.mContext = context;
		LayoutInflater li = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		li.inflate(R.layout.view_selector_frame, this, true);
		// mManager must be set before setFrameAdapter, which reads its count at the end of init.
		mManager = new FrameIconManager(getContext());
		frameListView = (HorizontalListView) findViewById(R.id.horizontalListView22);

		layout_mask = findViewById(R.id.layout_mask);
		// The bar hides only when a listener is set; with none set, taps on the mask do nothing.
		layout_mask.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mListener != null) {
					SquareFrameBarView.this.setVisibility(View.INVISIBLE);
				}
			}
		});
		bg_function_area = findViewById(R.id.bg_function_area);
		// The empty listener makes the view clickable, so it takes the taps that land on it.
		bg_function_area.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		});
		setFrameAdapter();

	}

	/**
	 * Copies the manager's resources into an array in index order, so list position i shows
	 * mManager.getRes(i), which onItemClick relies on. A count of zero gives an empty list. Any
	 * previous adapter is disposed before its replacement is built.
	 */
	private void setFrameAdapter() {
		int count = mManager.getCount();
		WBRes[] resArray = new WBRes[count];
		for (int i = 0; i < count; i++) {
			resArray[i] = mManager.getRes(i);
		}

		if (scrollBarAdapter != null) {
			scrollBarAdapter.dispose();
		}
		scrollBarAdapter = null;
		frameListView.setVisibility(View.VISIBLE);
		scrollBarAdapter = new WBScrollBarArrayAdapter(getContext(), resArray);
		scrollBarAdapter.setImageBorderViewLayout(50, 70);
		scrollBarAdapter.setBottomSelState(true);
		frameListView.setAdapter(scrollBarAdapter);
		frameListView.setOnItemClickListener(this);

	}


	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
		// Marks the position selected even with no listener. The resource is then read from the
		// manager at the same index the adapter was built from.
		scrollBarAdapter.setSelectPosition(pos);

		if (mListener != null) {
			WBRes res = mManager.getRes(pos);

			mListener.FrameChanged(res);
		}

	}

	FrameIconManager mManager;

	/**
	 * Call only once the bar is no longer needed; setFrameAdapter and onItemClick use the fields
	 * cleared here.
	 */
	public void dispose() {
		if (mManager != null) {
			mManager = null;
		}
		// The list drops its adapter first, so it no longer refers to the adapter that is disposed
		// next.
		if (frameListView != null) {
			frameListView.setAdapter(null);
			frameListView = null;
		}
		if (scrollBarAdapter != null) {
			scrollBarAdapter.dispose();
		}
		scrollBarAdapter = null;
	}

}
