/*
 * Shows a horizontal strip of collage templates from a TemplateManager and reports the user's pick
 * to one listener. The strip stays empty until setManager builds the adapter. Tapping an item
 * highlights it and passes that position's template and icon bitmap to the listener; tapping the
 * mask hides the bar.
 */
package com.sg.melrenex.widget.collage;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.sg.melrenex.R;
import com.sg.melrenex.manager.resource.collage.TemplateManager;
import com.sg.melrenex.view.custome.HorizontalListView;

import org.aurona.lib.collagelib.resource.LibTemplateRes;
import org.aurona.lib.resource.WBRes;
import org.aurona.lib.resource.widget.WBScrollBarArrayAdapter;

public class CollageTemplateBar extends RelativeLayout implements
		AdapterView.OnItemClickListener {

	public static int DELETE_BORDER = -1;

	private OnTemplateChangedListener mListener = null;
	HorizontalListView templateListView;
	TemplateManager mManager;
	private View layout_mask;

	private View bg_function_area;
	WBScrollBarArrayAdapter scrollBarAdapter;

	final String TAG = "CollageTemplateBar";

	public CollageTemplateBar(Context context) {
		super(context);
		init(context);
	}

	public CollageTemplateBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private Context mContext;

	/**
	 * The listener also gates the mask: without one, taps on the mask leave the bar visible.
	 */
	public void setOnTemplateChangedListener(OnTemplateChangedListener l) {
		this.mListener = l;
	}

	private void init(Context context) {
		mContext = context;
		LayoutInflater layoutInflater = (LayoutInflater) getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		layoutInflater.inflate(R.layout.view_selector_template, this, true);

		// This default manager keeps mManager non-null before setManager runs, but no adapter is
		// built from it here.
		mManager = new TemplateManager(getContext());
		templateListView = (HorizontalListView) this
				.findViewById(R.id.horizontalListView22);

		layout_mask = findViewById(R.id.layout_mask);
		layout_mask.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mListener != null) {
					CollageTemplateBar.this.setVisibility(View.INVISIBLE);
				}
			}
		});
		bg_function_area = findViewById(R.id.bg_function_area);
		// The empty handler still makes this area clickable, so taps on it are consumed here
		// instead of passing to views behind it.
		bg_function_area.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});
	}

	public void setManager(TemplateManager manager) {
		// A null manager is ignored, and the current manager and adapter stay in place.
		if (manager != null) {
			mManager = manager;
			setAdapter();
		}
	}

	private void setAdapter() {
		// Array positions match manager positions, which onItemClick relies on when it looks the
		// clicked item up again in mManager.
		int count = mManager.getCount();
		WBRes[] resArray = new WBRes[count];
		for (int i = 0; i < count; i++) {
			resArray[i] = mManager.getRes(i);
		}
		if (scrollBarAdapter != null)
			scrollBarAdapter.dispose();
		templateListView.setVisibility(VISIBLE);
		scrollBarAdapter = new WBScrollBarArrayAdapter(getContext(), resArray);
		scrollBarAdapter.setImageBorderViewLayout(50, 70);
		scrollBarAdapter.setBottomSelState(true);
		templateListView.setAdapter(scrollBarAdapter);
		templateListView.setOnItemClickListener(CollageTemplateBar.this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		// This requires setManager to have run, since scrollBarAdapter is only created there.
		scrollBarAdapter.setSelectPosition(position);
		LibTemplateRes res = mManager.getRes(position);
		if (mListener != null)
			mListener.onTemplateChanged(res.getIconBitmap(), res);
	}

	public interface OnTemplateChangedListener {
		void onTemplateChanged(Bitmap bm, WBRes res);
	}

	/**
	 * After this the list view and adapter references are null, so the bar cannot rebuild or
	 * handle clicks and should not be used again.
	 */
	public void dispose() {
		if (mManager != null)
			mManager = null;

		if (templateListView != null) {
			templateListView.setAdapter(null);
			templateListView = null;
		}
		if (scrollBarAdapter != null)
			scrollBarAdapter.dispose();
		scrollBarAdapter = null;

	}

}
