/*
 * Shows a horizontal list of gradients with an angle seek bar and a rotate button, and reports
 * changes to one listener. The constructor inflates the layout, builds the list from a
 * GradientManager and centres the bar at 180. Tapping an item records its position, shows the
 * ly_op panel, recentres the bar without reporting that reset, and passes the resource on as a
 * press. The rotate button steps the orientation of the gradient at the last tapped position, item
 * 0 before any tap, and reports it as a change. recycle releases the adapter and drops it.
 */
package com.sg.melrenex.widget.bg;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.sg.melrenex.R;

import org.aurona.lib.resource.WBRes;
import org.aurona.lib.resource.widget.WBHorizontalListView;

public class GradientBarView extends FrameLayout implements AdapterView.OnItemClickListener {
    private WBHorizontalListView toolView;
    private GradientManager gradientManager;
    private GradientAdapter adapter;

    private OnGradientBgChangedListener mListener;
    View vScrollclose;
    private SeekBar seekbar_gradient;
    private ImageView rotate_gradient;
    /**
     * Position of the last tapped item, read by the rotate button; it starts at 0.
     */
    private int mPos = 0;
    private boolean isInitBg = false;


    public GradientBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        LayoutInflater li = (LayoutInflater) getContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        li.inflate(R.layout.view_selector_gradient, this, true);


        gradientManager = new GradientManager(getContext());

        toolView = (WBHorizontalListView) findViewById(R.id.horizontalGradientListView);


        adapter = new GradientAdapter(context, gradientManager.getList());
        toolView.setAdapter(adapter);

        toolView.setOnItemClickListener(this);
        seekbar_gradient = (SeekBar) findViewById(R.id.seekbar_gradient);
        // Range is 0 to 360 around a 180 centre and is reported as -180 to 180; progress 90
        // arrives as -90.
        seekbar_gradient.setMax(360);
        seekbar_gradient.setProgress(180);
        seekbar_gradient.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (mListener != null) {
                    // Drops only the one callback caused by the reset in onItemClick.
                    if (isInitBg) {
                        isInitBg = false;
                    } else
                        mListener.onGradientSeekbarChanged(progress - 180);
                }
            }
        });
        rotate_gradient = (ImageView) findViewById(R.id.rotate_gradient);
        rotate_gradient.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Recreated here from mContext if it is missing.
                if (gradientManager == null) {
                    gradientManager = new GradientManager(mContext);
                }
                WBRes res = gradientManager.getRes(mPos);
                if (res != null) {
                    // Items must be GradientRes, or this cast throws ClassCastException.
                    GradientRes gRes = (GradientRes) res;
                    // The orientation index steps through 0 to 7 and wraps: 7 becomes 8, which is
                    // reset to 0.
                    int orientation = gRes.getOrientationIndex();
                    orientation++;
                    if (orientation > 7) {
                        orientation = 0;
                    }
                    // The resource is changed in place, so the listener receives the same object
                    // with its new orientation.
                    gRes.setOrientation(orientation);
                    if (mListener != null) {
                        mListener.onGradientResourceChanged(res);
                    }
                }
            }
        });
        ly_op = findViewById(R.id.ly_op);
    }

    private View ly_op;

    public void setOnGradientBgChangedListener(OnGradientBgChangedListener listener) {
        mListener = listener;
    }

    private Context mContext;

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {

        if (adapter != null) {
            WBRes res = adapter.getItem(pos);
            mPos = pos;
            if (res != null) {

                // Items must be GradientRes for this cast to succeed.
                GradientRes res1 = (GradientRes) res;
                ly_op.setVisibility(VISIBLE);
                if (mListener != null) {
                    // Set before setProgress, because the progress callback it guards runs from
                    // that call; a bar already at 180 makes no callback.
                    isInitBg = seekbar_gradient.getProgress() != 180;
                    seekbar_gradient.setProgress(180);
                    // A tap goes to onGradientResourceChangedByPressItem, while the rotate button
                    // uses onGradientResourceChanged.
                    mListener.onGradientResourceChangedByPressItem(res);
                }
            }
        }

    }

    /**
     * Releases the adapter's resources through clearAll and drops it, so later taps are ignored.
     */
    public void recycle() {
        if (adapter != null) {
            adapter.clearAll();
        }
        adapter = null;
    }

    /**
     * onGradientSeekbarChanged receives the bar value minus 180.
     */
    public interface OnGradientBgChangedListener {
        void onGradientResourceChanged(WBRes res);

        void onGradientSeekbarChanged(float progress);

        void onGradientBackOnClick();

        void onGradientResourceChangedByPressItem(WBRes res);
    }
}
