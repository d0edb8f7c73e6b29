/*
 * Builds a bottom toolbar of seven tabs: template, background, frame, label, adjust, sticker and
 * common. Only one tab can be selected at a time. A tap on a tab sets bottomBarState to that tab,
 * or back to NONE if that tab was already selected. It then calls TouchClicked to repaint the tabs
 * and finally reports the tab's BOTTOM_ id to the registered OnBottomBarListener. TouchClicked
 * gives the chosen tab its pressed icon and a white label and resets every other tab to its normal
 * icon and a gray label, decoding fresh bitmaps and recycling the ones they replace. The listener
 * runs last, so getBottomBarState already reflects the tap when it is called.
 */
package com.sg.melrenex.widget.collage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sg.melrenex.R;

import org.aurona.lib.sysutillib.ScreenInfoUtil;

public class CollageBottomBar extends LinearLayout
{
	/**
	 * These are the ids passed to onBottomItemClick. The same id is sent whether a tap selects or
	 * deselects a tab, so a listener tells the two cases apart through getBottomBarState.
	 */
	public static final int BOTTOM_TEMPLATE = 1;//模板按钮

	public static final int BOTTOM_EDIT = 2;// 编辑按钮

	public static final int BOTTOM_SHARE = 3;// 分享按钮

	public static final int BOTTOM_BG = 5;// 背景按钮

	public static final int BOTTOM_TONE = 6;// 色调按钮

	public static final int BOTTOM_COLORSTRAW = 8;// 颜色吸管按钮

	public static final int BOTTOM_STRAWCANCEL = 9;// 颜色吸管取消

	public static final int BOTTOM_STRAWDONE = 16;// 颜色吸管完成按钮

	public static final int BOTTOM_FRAME = 17;//边框按钮

	public static final int BOTTOM_LABEL = 18;//标签按钮

	public static final int BOTTOM_COMMON = 19;//通用按钮

    public static final int BOTTOM_STICKER = 20;//贴纸按钮

    public static final int BOTTOM_ADJUST = 21;//调节按钮


	/**
	 * This is the row holding the tab buttons. init gives it a minimum width so that seven buttons
	 * of 56 dp each fit.
	 */
	private LinearLayout bottom_button_fl;
	/**
	 * Each tab has an icon view and a label view, looked up in init. TouchClicked,
	 * resetOtherBitmap and resetAllStateNone swap the icons and recolor the labels.
	 */
	ImageView bottom_template;
	TextView txt_template;
	ImageView bottom_bg;
	TextView txt_bg;
	ImageView bottom_frame;
	TextView txt_frame;
	ImageView bottom_label;
	TextView txt_label;
	ImageView bottom_adjust;
	TextView txt_adjust;
	ImageView bottom_sticker;
	TextView txt_sticker;
	ImageView bottom_common;
	TextView txt_common;

	/**
	 * No click handler here assigns EFFECT. TouchClicked treats EFFECT like NONE and resets every
	 * tab.
	 */
	public enum BottomBarState
	{
		NONE, BACKGROUND,
		EFFECT,
		FRAME,
		LABEL,
		STICKER,
        COMMON,
		ADJUST,
		TEMPLATE
	}

	/**
	 * The state starts as NONE, but init does not call TouchClicked. No icon bitmap is decoded by
	 * this class until the first tap or an explicit TouchClicked or resetAllStateNone call.
	 */
	private BottomBarState bottomBarState = BottomBarState.NONE;

	/**
	 * Listeners can read this to learn whether a tap opened or closed a tab, because every handler
	 * updates the state before calling the listener.
	 */
	public BottomBarState getBottomBarState()
	{
		return bottomBarState;
	}

	public CollageBottomBar(Context context)
	{
		super(context);
		init(context);
	}

	public CollageBottomBar(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init(context);
	}

	/**
	 * The label lookups must complete before any repaint, because TouchClicked and the reset
	 * methods recolor all seven labels.
	 */
	private void init(Context context)
	{
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		this.setLayoutParams(lp);

		LayoutInflater mInflater = LayoutInflater.from(context);
		// Inflating with a null root drops the layout root's own layout params. That is why the
		// view is added with explicit MATCH_PARENT params on the next line.
		View v = mInflater.inflate(R.layout.view_collage_bottom_bar, null);
		this.addView(v, lp);

		bottom_template = (ImageView) findViewById(R.id.bottom_template);
		// The listener is attached to the v_tempate view rather than to the bottom_template icon.
		findViewById(R.id.v_tempate).setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v) {
                // This is a toggle. The first tap moves NONE to TEMPLATE, and a second tap on the
                // selected tab moves TEMPLATE back to NONE, which repaints every tab as
                // unselected.
                if (bottomBarState != BottomBarState.TEMPLATE) {
                    bottomBarState = BottomBarState.TEMPLATE;
                    TouchClicked(bottomBarState);
                }
                else {
                    bottomBarState = BottomBarState.NONE;
                    TouchClicked(bottomBarState);
                }

                // BOTTOM_TEMPLATE is reported after the state change in both branches. Clicks
                // still repaint the tabs when no listener is set.
                if (listener != null) {
                    listener.onBottomItemClick(BOTTOM_TEMPLATE);
                }

            }
        });
		txt_template = (TextView) findViewById(R.id.txt_template);
		txt_bg = (TextView) findViewById(R.id.txt_bg);
		txt_common = (TextView) findViewById(R.id.txt_common);
		txt_frame = (TextView) findViewById(R.id.txt_frame);
        txt_sticker = (TextView) findViewById(R.id.txt_sticker);
		txt_label = (TextView) findViewById(R.id.txt_label);
		txt_adjust = (TextView) findViewById(R.id.txt_adjust);

		bottom_common = (ImageView) findViewById(R.id.bottom_common);
		// This uses the same toggle as the template tab and reports BOTTOM_COMMON.
		// onButtonCommonClicked repeats this logic for calls made without a tap.
		findViewById(R.id.v_common).setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v) {
                if (bottomBarState != BottomBarState.COMMON) {
                    bottomBarState = BottomBarState.COMMON;
                    TouchClicked(bottomBarState);
                }
                else {
                    bottomBarState = BottomBarState.NONE;
                    TouchClicked(bottomBarState);
                }

                if (listener != null) {
                    listener.onBottomItemClick(BOTTOM_COMMON);
                }

            }
        });

		bottom_label = (ImageView) findViewById(R.id.bottom_label);
		findViewById(R.id.v_label).setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v) {
                if (bottomBarState != BottomBarState.LABEL) {
                    bottomBarState = BottomBarState.LABEL;
                    TouchClicked(bottomBarState);
                }
                else {
                    bottomBarState = BottomBarState.NONE;
                    TouchClicked(bottomBarState);
                }

                if (listener != null) {
                    listener.onBottomItemClick(BOTTOM_LABEL);
                }

            }
        });



		bottom_adjust = (ImageView) findViewById(R.id.bottom_adjust);
		findViewById(R.id.v_adjust).setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v) {
                if (bottomBarState != BottomBarState.ADJUST) {
                    bottomBarState = BottomBarState.ADJUST;
                    TouchClicked(bottomBarState);
                }
                else {
                    bottomBarState = BottomBarState.NONE;
                    TouchClicked(bottomBarState);
                }

                if (listener != null) {
                    listener.onBottomItemClick(BOTTOM_ADJUST);
                }

            }

        });

		bottom_sticker = (ImageView) findViewById(R.id.bottom_sticker);
		findViewById(R.id.v_sticker).setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v) {
                if (bottomBarState != BottomBarState.STICKER) {
                    bottomBarState = BottomBarState.STICKER;
                    TouchClicked(bottomBarState);
                }
                else {
                    bottomBarState = BottomBarState.NONE;
                    TouchClicked(bottomBarState);
                }

                if (listener != null) {
                    listener.onBottomItemClick(BOTTOM_STICKER);
                }

            }

        });

		bottom_bg = (ImageView) findViewById(R.id.bottom_bg);
		// Tapping a tab while another is selected switches directly, with no NONE step between.
		// For example, FRAME to BACKGROUND repaints background as pressed and frame as normal in
		// one TouchClicked call.
		findViewById(R.id.v_bg).setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v) {
                if (bottomBarState != BottomBarState.BACKGROUND) {
                    bottomBarState = BottomBarState.BACKGROUND;
                    TouchClicked(bottomBarState);
                }
                else {
                    bottomBarState = BottomBarState.NONE;
                    TouchClicked(bottomBarState);
                }

                if (listener != null) {
                    listener.onBottomItemClick(BOTTOM_BG);
                }

            }

        });

		bottom_frame = (ImageView) findViewById(R.id.bottom_frame);
		findViewById(R.id.v_frame).setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v) {
                if (bottomBarState != BottomBarState.FRAME) {
                    bottomBarState = BottomBarState.FRAME;
                    TouchClicked(bottomBarState);
                }
                else {
                    bottomBarState = BottomBarState.NONE;
                    TouchClicked(bottomBarState);
                }

                if (listener != null) {
                    listener.onBottomItemClick(BOTTOM_FRAME);
                }

            }
        });

		bottom_button_fl = (LinearLayout) findViewById(R.id.bottom_button_fl);
		// Seven buttons at 56 dp need at least 392 dp. On a wider screen the row's minimum is the
		// full screen width; otherwise it is 392 dp passed through dip2px, since setMinimumWidth
		// takes pixels. For example, a 411 dp screen gets the screen width and a 360 dp screen
		// gets the 392 dp value, which is wider than the screen.
		int screenWidthDp = ScreenInfoUtil.screenWidthDp(getContext());
		final int btnWidthDp=56;
        final int btnCount= 7;
        final int minWidthDp=btnWidthDp*btnCount;
		if (screenWidthDp > minWidthDp)
		{
			bottom_button_fl.setMinimumWidth(ScreenInfoUtil.screenWidth(getContext()));
        } else
		{
			bottom_button_fl.setMinimumWidth(ScreenInfoUtil.dip2px(getContext(), minWidthDp));
		}
	}
	/**
	 * This performs the same toggle and callback as tapping the common tab. Calling it twice
	 * returns the bar to NONE, and each call reports BOTTOM_COMMON.
	 */
	public void onButtonCommonClicked(){
        if (bottomBarState != BottomBarState.COMMON) {
            bottomBarState = BottomBarState.COMMON;
            TouchClicked(bottomBarState);
        }
        else {
            bottomBarState = BottomBarState.NONE;
            TouchClicked(bottomBarState);
        }

        if (listener != null) {
            listener.onBottomItemClick(BOTTOM_COMMON);
        }

    }

	public interface OnBottomBarListener
	{
		public void onBottomItemClick(int itemId);
	}

	/**
	 * Only one listener is kept. Setting a new one replaces the old one, and setting null stops
	 * callbacks.
	 */
	OnBottomBarListener listener;

	public void setOnBottomBarListener(OnBottomBarListener listener)
	{
		this.listener = listener;
	}

	/**
	 * Bitmaps decoded for the tab icons, one per tab. This view owns them and recycles the
	 * previous one before each re-decode.
	 */
	private Bitmap templateBitmap;
	private Bitmap frameBitmap;
	private Bitmap bgBitmap;
	private Bitmap labelBitmap;
	private Bitmap commonBitmap;
	private Bitmap stickerBitmap;
	private Bitmap adjustBitmap;


    /**
     * This repaints the tabs for the given state without storing it, because the parameter shadows
     * the field. Callers that need the state kept must set bottomBarState themselves, as the click
     * handlers do. Selecting a tab costs seven decodes: its pressed icon plus six normal icons
     * from resetOtherBitmap.
     */
    public void TouchClicked(BottomBarState bottomBarState)
	{

		if (bottomBarState == BottomBarState.COMMON)
		{
			// The bitmap is detached from the view before it is recycled, so the ImageView never
			// holds a recycled bitmap, which Android refuses to draw.
			bottom_common.setImageBitmap(null);
			recycleBitmap(commonBitmap);
			commonBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.toolbar_common_press_new_version);
			bottom_common.setImageBitmap(commonBitmap);

			// This runs after the pressed icon is set and skips the selected tab, so the bitmap
			// just decoded is not replaced.
			resetOtherBitmap(bottomBarState);
			txt_common.setTextColor(Color.WHITE);
		}

		else if (bottomBarState == BottomBarState.FRAME)
		{
			bottom_frame.setImageBitmap(null);
			recycleBitmap(frameBitmap);
			frameBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.toolbar_border_press_new_version);
			bottom_frame.setImageBitmap(frameBitmap);

			resetOtherBitmap(bottomBarState);
			txt_frame.setTextColor(Color.WHITE);
		}
		else if (bottomBarState == BottomBarState.TEMPLATE)
		{
			bottom_template.setImageBitmap(null);
			recycleBitmap(templateBitmap);
			templateBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.toolbar_template_press_new_version);
			bottom_template.setImageBitmap(templateBitmap);

			resetOtherBitmap(bottomBarState);
			txt_template.setTextColor(Color.WHITE);
		}

		else if (bottomBarState == BottomBarState.BACKGROUND)
		{
			bottom_bg.setImageBitmap(null);
			recycleBitmap(bgBitmap);
			bgBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.toolbar_bg_press_new_version);
			bottom_bg.setImageBitmap(bgBitmap);
			resetOtherBitmap(bottomBarState);
			txt_bg.setTextColor(Color.WHITE);
		}

		else if (bottomBarState ==BottomBarState.ADJUST){
            bottom_adjust.setImageBitmap(null);
            recycleBitmap(adjustBitmap);
            adjustBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.toolbar_adjust_press_new_version);
            bottom_adjust.setImageBitmap(adjustBitmap);

            resetOtherBitmap(bottomBarState);
            txt_adjust.setTextColor(Color.WHITE);
        }
		else if (bottomBarState ==BottomBarState.LABEL){
		    bottom_label.setImageBitmap(null);
            recycleBitmap(labelBitmap);
            labelBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.toolbar_label_press_new_version);
            bottom_label.setImageBitmap(labelBitmap);

            resetOtherBitmap(bottomBarState);
            txt_label.setTextColor(Color.WHITE);
        }
		else if (bottomBarState == BottomBarState.STICKER)
		{
			bottom_sticker.setImageBitmap(null);
			recycleBitmap(stickerBitmap);
			stickerBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.toolbar_sticker_press_new_version);
			bottom_sticker.setImageBitmap(stickerBitmap);

			resetOtherBitmap(bottomBarState);
			txt_sticker.setTextColor(Color.WHITE);
		}

		else
		{
		    // Any state without its own branch, NONE or EFFECT, leaves all seven tabs unselected.
		    resetAllStateNone();
		}
	}

	/**
	 * This sets every tab to its normal icon and a gray label, rgb(158, 158, 158), and leaves
	 * bottomBarState unchanged. The result matches resetOtherBitmap called with NONE.
	 */
	public void resetAllStateNone(){
        bottom_frame.setImageBitmap(null);
        recycleBitmap(frameBitmap);
        frameBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.toolbar_border_new_version);
        bottom_frame.setImageBitmap(frameBitmap);
        txt_frame.setTextColor(Color.rgb(158, 158, 158));

        bottom_bg.setImageBitmap(null);
        recycleBitmap(bgBitmap);
        bgBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.toolbar_bg_new_version);
        bottom_bg.setImageBitmap(bgBitmap);
        txt_bg.setTextColor(Color.rgb(158, 158, 158));

        bottom_label.setImageBitmap(null);
        recycleBitmap(labelBitmap);
        labelBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.toolbar_label_new_version);
        bottom_label.setImageBitmap(labelBitmap);
        txt_label.setTextColor(Color.rgb(158, 158, 158));

        bottom_adjust.setImageBitmap(null);
        recycleBitmap(adjustBitmap);
        adjustBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.toolbar_adjust_new_version);
        bottom_adjust.setImageBitmap(adjustBitmap);
        txt_adjust.setTextColor(Color.rgb(158, 158, 158));

        bottom_common.setImageBitmap(null);
        recycleBitmap(commonBitmap);
        // The common tab's normal icon is toolbar_common, while the other tabs use _new_version
        // resources. resetOtherBitmap uses the same resource, so change both together.
        commonBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.toolbar_common);
        bottom_common.setImageBitmap(commonBitmap);
        txt_common.setTextColor(Color.rgb(158, 158, 158));

        bottom_sticker.setImageBitmap(null);
        recycleBitmap(stickerBitmap);
        stickerBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.toolbar_sticker_new_version);
        bottom_sticker.setImageBitmap(stickerBitmap);
        txt_sticker.setTextColor(Color.rgb(158, 158, 158));

        bottom_template.setImageBitmap(null);
        recycleBitmap(templateBitmap);
        templateBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.toolbar_template_new_version);
        bottom_template.setImageBitmap(templateBitmap);
        txt_template.setTextColor(Color.rgb(158, 158, 158));


    }

	/**
	 * This resets every tab except the given one. Each branch detaches, recycles, re-decodes and
	 * recolors, so every reset tab gets a fresh bitmap even if it was already showing its normal
	 * icon.
	 */
	private void resetOtherBitmap(BottomBarState bottomBarState)
	{
		if (bottomBarState != BottomBarState.FRAME)
		{
			bottom_frame.setImageBitmap(null);
			recycleBitmap(frameBitmap);
			frameBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.toolbar_border_new_version);
			bottom_frame.setImageBitmap(frameBitmap);
			txt_frame.setTextColor(Color.rgb(158, 158, 158));
		}
		if (bottomBarState != BottomBarState.BACKGROUND)
		{
			bottom_bg.setImageBitmap(null);
			recycleBitmap(bgBitmap);
			bgBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.toolbar_bg_new_version);
			bottom_bg.setImageBitmap(bgBitmap);
			txt_bg.setTextColor(Color.rgb(158, 158, 158));
		}
		if (bottomBarState != BottomBarState.TEMPLATE)
		{
			bottom_template.setImageBitmap(null);
			recycleBitmap(templateBitmap);
			templateBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.toolbar_template_new_version);
			bottom_template.setImageBitmap(templateBitmap);
			txt_template.setTextColor(Color.rgb(158, 158, 158));
		}
		if (bottomBarState != BottomBarState.LABEL)
		{
			bottom_label.setImageBitmap(null);
			recycleBitmap(labelBitmap);
			labelBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.toolbar_label_new_version);
			bottom_label.setImageBitmap(labelBitmap);
			txt_label.setTextColor(Color.rgb(158, 158, 158));
		}
		if (bottomBarState != BottomBarState.ADJUST)
		{
			bottom_adjust.setImageBitmap(null);
			recycleBitmap(adjustBitmap);
			adjustBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.toolbar_adjust_new_version);
			bottom_adjust.setImageBitmap(adjustBitmap);
			txt_adjust.setTextColor(Color.rgb(158, 158, 158));
		}
		if (bottomBarState != BottomBarState.COMMON)
		{
			bottom_common.setImageBitmap(null);
			recycleBitmap(commonBitmap);
			commonBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.toolbar_common);
			bottom_common.setImageBitmap(commonBitmap);
			txt_common.setTextColor(Color.rgb(158, 158, 158));
		}
		if (bottomBarState != BottomBarState.STICKER)
		{
			bottom_sticker.setImageBitmap(null);
			recycleBitmap(stickerBitmap);
			stickerBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.toolbar_sticker_new_version);
			bottom_sticker.setImageBitmap(stickerBitmap);
			txt_sticker.setTextColor(Color.rgb(158, 158, 158));
		}
	}

	/**
	 * The checks cover a field that is still null before its first decode and a bitmap that is
	 * already recycled. The field keeps pointing at the recycled bitmap until the caller assigns
	 * the new decode.
	 */
	private void recycleBitmap(Bitmap bitmap)
	{
		if ((bitmap != null) && (!bitmap.isRecycled()))
		{
			bitmap.recycle();
		}
	}

}
