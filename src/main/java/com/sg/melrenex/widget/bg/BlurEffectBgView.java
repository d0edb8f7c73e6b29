/*
 * Shows a horizontal list of blur-effect backgrounds with a seek bar, and reports the user's
 * choices to one listener. The constructor inflates the layout, builds the list from a
 * BlurEffectBgManager and sets the bar to its 180 centre. Tapping an item shows the ly_op panel,
 * recentres the bar without reporting that reset, and passes the resource on. Moving the bar
 * reports an offset from the centre. recycle releases the adapter's bitmaps and drops the adapter,
 * after which taps do nothing.
 */
package com.sg.melrenex.widget.bg;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.SeekBar;

import com.sg.melrenex.R;

import org.aurona.lib.resource.WBRes;
import org.aurona.lib.resource.widget.WBHorizontalListView;

public class BlurEffectBgView extends FrameLayout implements AdapterView.OnItemClickListener {
    private WBHorizontalListView toolView;
    private BlurEffectBgManager gradientManager;
    private BlurEffectBgAdapter adapter;

    private OnBlurEffectBgChangedListener mListener;
    View vScrollclose;
    private SeekBar seekbar_gradient;
    private int mPos = 0;
    private boolean isInitBg = false;


    public BlurEffectBgView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        LayoutInflater li = (LayoutInflater) getContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        li.inflate(R.layout.editor_view_blur_effect_bg, this, true);


        gradientManager = new BlurEffectBgManager(getContext());

        toolView = (WBHorizontalListView) findViewById(R.id.horizontalGradientListView);
        adapter = new BlurEffectBgAdapter(context, gradientManager.getList());
        toolView.setAdapter(adapter);

        toolView.setOnItemClickListener(this);
        seekbar_gradient = (SeekBar) findViewById(R.id.seekbar_gradient);
        // Range is 0 to 360 with 180 as the neutral centre, so reported values run from -180 to
        // 180; progress 270 is sent as 90.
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
                    // Swallows exactly one callback, the one caused by the reset in onItemClick,
                    // and then reporting resumes. Nothing is reported while no listener is set.
                    if (isInitBg) {
                        isInitBg = false;
                    } else
                        mListener.onGradientSeekbarChanged(progress - 180);
                }
            }
        });
        ly_op = findViewById(R.id.ly_op);
    }

    private View ly_op;

    /**
     * Replaces any previous listener; null stops all reports.
     */
    public void setOnBlurEffectBgChangedListener(OnBlurEffectBgChangedListener listener) {
        mListener = listener;
    }

    private Context mContext;

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {

        // A null adapter after recycle means taps are ignored.
        if (adapter != null) {
            WBRes res = adapter.getItem(pos);
            mPos = pos;
            if (res != null) {
                // The panel is shown even without a listener; the bar reset and the report need
                // one.
                ly_op.setVisibility(VISIBLE);
                if (mListener != null) {
                    // The flag must be set before setProgress, because the progress callback it
                    // guards runs from that call; a bar already at 180 makes no callback.
                    isInitBg = seekbar_gradient.getProgress() != 180;
                    seekbar_gradient.setProgress(180);
                    mListener.onGradientResourceChanged(res);
                }
            }
        }

    }

    /**
     * clearAll also empties the list object the adapter got from the manager.
     */
    public void recycle() {
        if (adapter != null) {
            adapter.clearAll();
        }
        adapter = null;
    }

    /**
     * progress is the bar value minus 180.
     */
    public interface OnBlurEffectBgChangedListener {
        void onGradientResourceChanged(WBRes res);

        void onGradientSeekbarChanged(float progress);
    }
}
