/*
 * Toolbar of four transform buttons and a scale seek bar, inflated from editor_view_size_edit.
 * Button taps are sent to ToolsClicked as the EDIT_* code bound to that button. Every seek bar
 * progress change goes to onScaleSeekbarChanged, whether the user or code made it. Both callbacks
 * read mListener when the event fires, so events that happen before a listener is set are dropped.
 */
package com.sg.melrenex.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.sg.melrenex.R;

public class SquareEditBar extends RelativeLayout {
	public final static int EDIT_RIGHT90 = 3;
	public final static int EDIT_LEFT90 = 4;
	public final static int EDIT_MIRRORH = 5;
	public final static int EDIT_MIRRORV = 6;

	private View item_right90;
	private View item_left90;
	private View item_mirrorH;
	private View item_mirrorV;
	private SeekBar seekbar_scale;


	/**
	 * Public, so it can be assigned directly as well as through setOnEditClickedListener; either
	 * way the value is read on each event.
	 */
	public OnEditClickedListener mListener;

	public static interface OnEditClickedListener {
		public void ToolsClicked(int type);

		public void onScaleSeekbarChanged(float offset);
	}

	public void setOnEditClickedListener(OnEditClickedListener l) {
		mListener = l;
	}

	public SquareEditBar(Context context) {
		super(context);
		init(context);
	}

	public SquareEditBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		LayoutInflater li = (LayoutInflater) getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		li.inflate(R.layout.editor_view_size_edit, this, true);
		item_right90 = findViewById(R.id.item_right90);
		setItemOnClickListener(item_right90, EDIT_RIGHT90);

		item_left90 = findViewById(R.id.item_left90);
		setItemOnClickListener(item_left90, EDIT_LEFT90);

		item_mirrorH = findViewById(R.id.item_mirrorH);
		setItemOnClickListener(item_mirrorH, EDIT_MIRRORH);

		item_mirrorV = findViewById(R.id.item_mirrorV);
		setItemOnClickListener(item_mirrorV, EDIT_MIRRORV);

		seekbar_scale = (SeekBar) findViewById(R.id.seekBarScale);
		seekbar_scale.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				if (mListener != null) {
					// The int progress widens to float unchanged, so progress 40 arrives as 40.0f.
					// No range scaling is done here, so the receiver gets values in the seek bar's
					// own range from the layout. fromUser is not checked, so setProgress calls
					// also notify.
					mListener.onScaleSeekbarChanged(progress);
				}
			}
		});
	}

	/**
	 * Binds one view to a fixed code. mode is final so the anonymous listener can capture it, and
	 * each call creates its own listener.
	 */
	private void setItemOnClickListener(View v, final int mode) {
		v.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mListener != null) {
					mListener.ToolsClicked(mode);
				}
			}
		});

	}

}
