/*
 * A bottom toolbar of five items (effect, common, background, frame, adjust), each a single-select
 * toggle. A tap on an item's container view, or a call to onButtonCommonClicked, either selects
 * that item or clears the selection if it was already selected. It then repaints all icons through
 * TouchClicked, which shows one item pressed and idles the rest with resetOtherBitmap, or idles
 * all five with resetAllStateNone. Last, it reports an item code to the optional
 * OnBottomBarListener. Every repaint decodes fresh bitmaps from resources and recycles the ones
 * they replace.
 */
package com.sg.melrenex.widget;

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

public class BottomBar extends LinearLayout {

    /**
     * Item codes passed to onBottomItemClick; this class only ever sends BOTTOM_EFFECT,
     * BOTTOM_COMMON, BOTTOM_COLORPICKER, BOTTOM_FRAME and BOTTOM_ADJUST.
     */
    public static final int BOTTOM_TEMPLATE = 1;
    public static final int BOTTOM_EDIT = 2;
    public static final int BOTTOM_SHARE = 3;
    public static final int BOTTOM_EFFECT = 4;
    public static final int BOTTOM_BG = 5;
    public static final int BOTTOM_TONE = 6;
    public static final int BOTTOM_COLORPICKER = 7;
    public static final int BOTTOM_COLORSTRAW = 8;
    public static final int BOTTOM_STRAWCANCEL = 9;
    public static final int BOTTOM_STRAWDONE = 16;
    public static final int BOTTOM_FRAME = 17;
    public static final int BOTTOM_LABEL = 18;
    public static final int BOTTOM_COMMON = 19;
    public static final int BOTTOM_STICKER = 20;
    public static final int BOTTOM_LEAK = 21;
    public static final int BOTTOM_ADJUST = 22;

    private LinearLayout btnsLayout;

    /**
     * The selected item, starting at NONE; each handler toggles between its own state and NONE,
     * and LABEL, STICKER and LEAK are never assigned by this class.
     */
    private BottomBarState bottomBarState = BottomBarState.NONE;

    /**
     * Icon and label views of the five items, found in init; TouchClicked and the reset methods
     * use them unchecked, so those methods can only run once init has finished.
     */
    ImageView bottom_bg, bottom_effect, bottom_frame, bottom_common;
    ImageView bottom_adjust;
    TextView txt_bg, txt_effect, txt_frame, txt_common;
    TextView txt_adjust;

    public enum BottomBarState {
        NONE, BACKGROUND, EFFECT, FRAME, LABEL, STICKER, COMMON,LEAK,ADJUST
    }

    /**
     * The handlers update this before calling the listener, so a listener can read it to tell
     * whether the tap selected or cleared its item.
     */
    public BottomBarState getBottomBarState() {
        return bottomBarState;
    }

    public BottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public BottomBar(Context context) {
        super(context);
        init(context);
    }

    /**
     * Package-visible single listener; while null, taps still change the state and icons but
     * report nothing.
     */
    OnBottomBarListener listener;

    private void init(Context context) {

        // The same lp is passed again to addView because inflating with a null root ignores the
        // layout root's own LayoutParams.
        LinearLayout.LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        this.setLayoutParams(lp);

        LayoutInflater mInflater = LayoutInflater.from(context);
        View v = mInflater.inflate(R.layout.editor_view_bottom_bar, null);
        addView(v, lp);

        // These lookups succeed only because the inflated view was added to this bar just above.
        bottom_effect = (ImageView) findViewById(R.id.bottom_effect);
        findViewById(R.id.v_effect).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggle: with EFFECT selected, a second effect tap gives NONE and idles all
                // items; with FRAME selected, an effect tap gives EFFECT and idles frame through
                // resetOtherBitmap.
                if (bottomBarState != BottomBarState.EFFECT) {
                    bottomBarState = BottomBarState.EFFECT;
                    TouchClicked(bottomBarState);
                } else {
                    bottomBarState = BottomBarState.NONE;
                    TouchClicked(bottomBarState);
                }
                if (listener != null) {
                    listener.onBottomItemClick(BOTTOM_EFFECT);
                }
            }
        });
        txt_effect = (TextView) findViewById(R.id.txt_effect);
        txt_bg = (TextView) findViewById(R.id.txt_bg);
        txt_common = (TextView) findViewById(R.id.txt_common);
        txt_frame = (TextView) findViewById(R.id.txt_frame);
        txt_adjust = (TextView) findViewById(R.id.txt_adjust);
        bottom_common = (ImageView) findViewById(R.id.bottom_common);
        findViewById(R.id.v_common).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bottomBarState != BottomBarState.COMMON) {
                    bottomBarState = BottomBarState.COMMON;
                    TouchClicked(bottomBarState);
                } else {
                    bottomBarState = BottomBarState.NONE;
                    TouchClicked(bottomBarState);
                }
                if (listener != null) {
                    listener.onBottomItemClick(BOTTOM_COMMON);
                }
            }
        });
        bottom_bg = (ImageView) findViewById(R.id.bottom_bg);
        findViewById(R.id.v_bg).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bottomBarState != BottomBarState.BACKGROUND) {
                    bottomBarState = BottomBarState.BACKGROUND;
                    TouchClicked(bottomBarState);
                } else {
                    bottomBarState = BottomBarState.NONE;
                    TouchClicked(bottomBarState);
                }
                // The background item reports BOTTOM_COLORPICKER, not BOTTOM_BG, to the listener.
                if (listener != null) {
                    listener.onBottomItemClick(BOTTOM_COLORPICKER);
                }
            }
        });

        bottom_frame = (ImageView) findViewById(R.id.bottom_frame);
        findViewById(R.id.v_frame).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bottomBarState != BottomBarState.FRAME) {
                    bottomBarState = BottomBarState.FRAME;
                    TouchClicked(bottomBarState);
                } else {
                    bottomBarState = BottomBarState.NONE;
                    TouchClicked(bottomBarState);
                }
                if (listener != null) {
                    listener.onBottomItemClick(BOTTOM_FRAME);
                }
            }
        });

        bottom_adjust = (ImageView) findViewById(R.id.bottom_adjust);
        findViewById(R.id.v_adjust).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bottomBarState != BottomBarState.ADJUST) {
                    bottomBarState = BottomBarState.ADJUST;
                    TouchClicked(bottomBarState);
                } else {
                    bottomBarState = BottomBarState.NONE;
                    TouchClicked(bottomBarState);
                }
                if (listener != null) {
                    listener.onBottomItemClick(BOTTOM_ADJUST);
                }
            }
        });
    }

    /**
     * Does what a tap on the common item does, including the toggle back to NONE and the listener
     * call.
     */
    public void onButtonCommonClicked() {
        if (bottomBarState != BottomBarState.COMMON) {
            bottomBarState = BottomBarState.COMMON;
            TouchClicked(bottomBarState);
        } else {
            bottomBarState = BottomBarState.NONE;
            TouchClicked(bottomBarState);
        }
        if (listener != null) {
            listener.onBottomItemClick(BOTTOM_COMMON);
        }
    }

    public void setOnBottomBarListener(OnBottomBarListener listener) {
        this.listener = listener;
    }

    /**
     * One decoded icon per item, shown only by the ImageView of the same name; all are null until
     * the first repaint, so the layout's own icons show until then.
     */
    private Bitmap effectBitmap;
    private Bitmap frameBitmap;
    private Bitmap bgBitmap;
    private Bitmap commonBitmap;
    private Bitmap adjustBitmap;


    /**
     * The parameter shadows the field and the field is never written here, so a caller outside the
     * click handlers changes only the look, not getBottomBarState. For each of the five item
     * states it shows that item's pressed drawable with a white label and idles the others; NONE,
     * LABEL, STICKER and LEAK fall to the else branch and idle all five.
     */
    public void TouchClicked(BottomBarState bottomBarState) {
        if (bottomBarState == BottomBarState.COMMON) {
            // The view lets go of the old bitmap before it is recycled, since a view drawing a
            // recycled bitmap fails.
            bottom_common.setImageBitmap(null);
            recycleBitmap(commonBitmap);
            commonBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.toolbar_common_press_new_version);
            bottom_common.setImageBitmap(commonBitmap);
            // The other items are idled after the pressed icon is set, so exactly one item looks
            // pressed when this returns.
            this.resetOtherBitmap(bottomBarState);
            txt_common.setTextColor(Color.WHITE);
        } else if (bottomBarState == BottomBarState.EFFECT) {
            bottom_effect.setImageBitmap(null);
            recycleBitmap(effectBitmap);
            effectBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.toolbar_effect_press_new_version);
            bottom_effect.setImageBitmap(effectBitmap);
            this.resetOtherBitmap(bottomBarState);
            txt_effect.setTextColor(Color.WHITE);
        } else if (bottomBarState == BottomBarState.FRAME) {
            bottom_frame.setImageBitmap(null);
            recycleBitmap(frameBitmap);
            frameBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.toolbar_border_press_new_version);
            bottom_frame.setImageBitmap(frameBitmap);
            this.resetOtherBitmap(bottomBarState);
            txt_frame.setTextColor(Color.WHITE);
        } else if (bottomBarState == BottomBarState.BACKGROUND) {
            bottom_bg.setImageBitmap(null);
            recycleBitmap(bgBitmap);
            bgBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.toolbar_bg_press_new_version);
            bottom_bg.setImageBitmap(bgBitmap);
            this.resetOtherBitmap(bottomBarState);
            txt_bg.setTextColor(Color.WHITE);
        } else if (bottomBarState == BottomBarState.ADJUST) {
            bottom_adjust.setImageBitmap(null);
            recycleBitmap(adjustBitmap);
            adjustBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.toolbar_adjust_press_new_version);
            bottom_adjust.setImageBitmap(adjustBitmap);
            this.resetOtherBitmap(bottomBarState);
            txt_adjust.setTextColor(Color.WHITE);
        } else {
            this.resetAllStateNone();
        }
    }


    /**
     * Gives all five items the idle drawable and grey rgb(158,158,158) label; it re-decodes all
     * five even if they were already idle.
     */
    public void resetAllStateNone() {
        bottom_effect.setImageBitmap(null);
        recycleBitmap(effectBitmap);
        effectBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.toolbar_effect_new_version);
        bottom_effect.setImageBitmap(effectBitmap);
        txt_effect.setTextColor(Color.rgb(158, 158, 158));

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

        bottom_common.setImageBitmap(null);
        recycleBitmap(commonBitmap);
        commonBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.toolbar_common);
        bottom_common.setImageBitmap(commonBitmap);
        txt_common.setTextColor(Color.rgb(158, 158, 158));

        bottom_adjust.setImageBitmap(null);
        recycleBitmap(adjustBitmap);
        adjustBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.toolbar_adjust_new_version);
        bottom_adjust.setImageBitmap(adjustBitmap);
        txt_adjust.setTextColor(Color.rgb(158, 158, 158));

    }

    /**
     * Idles every item except the given one. Each bitmap field belongs to the view of its name.
     * Each is recycled only after its own view drops it.
     */
    private void resetOtherBitmap(BottomBarState bottomBarState) {
        if (bottomBarState != BottomBarState.EFFECT) {
            bottom_effect.setImageBitmap(null);
            recycleBitmap(effectBitmap);
            effectBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.toolbar_effect_new_version);
            bottom_effect.setImageBitmap(effectBitmap);
            txt_effect.setTextColor(Color.rgb(158, 158, 158));
        }
        if (bottomBarState != BottomBarState.FRAME) {
            bottom_frame.setImageBitmap(null);
            recycleBitmap(frameBitmap);
            frameBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.toolbar_border_new_version);
            bottom_frame.setImageBitmap(frameBitmap);
            txt_frame.setTextColor(Color.rgb(158, 158, 158));
        }
        if (bottomBarState != BottomBarState.BACKGROUND) {
            bottom_bg.setImageBitmap(null);
            recycleBitmap(bgBitmap);
            bgBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.toolbar_bg_new_version);
            bottom_bg.setImageBitmap(bgBitmap);
            txt_bg.setTextColor(Color.rgb(158, 158, 158));
        }
        if (bottomBarState != BottomBarState.COMMON) {
            bottom_common.setImageBitmap(null);
            recycleBitmap(commonBitmap);
            commonBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.toolbar_common);
            bottom_common.setImageBitmap(commonBitmap);
            txt_common.setTextColor(Color.rgb(158, 158, 158));
        }
        if (bottomBarState != BottomBarState.ADJUST) {
            bottom_adjust.setImageBitmap(null);
            recycleBitmap(adjustBitmap);
            adjustBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.toolbar_adjust_new_version);
            bottom_adjust.setImageBitmap(adjustBitmap);
            txt_adjust.setTextColor(Color.rgb(158, 158, 158));
        }
    }

    /**
     * Skips null, which each field is before its first decode, and bitmaps already recycled, so a
     * second call on the same bitmap does nothing.
     */
    private void recycleBitmap(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    /**
     * Called after every tap with one item code, whether the tap selected or cleared the item.
     */
    public interface OnBottomBarListener {
        void onBottomItemClick(int item);
    }
}
