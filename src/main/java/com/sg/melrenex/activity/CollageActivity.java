/*
 * Builds a photo collage from the image URIs passed in the launching intent. The images are
 * cropped to squares in the background, then laid into a TemplateView using the first template the
 * TemplateManager offers for that image count. A bottom bar opens one editing panel at a time:
 * template, frame, border adjustment, background, common background tools, stickers or text. Each
 * panel field is non-null only while its panel is attached, and resetBarViewStats tears every
 * panel down before another opens. Blur and mosaic share bgBitmap and a single seek bar, and
 * isMosaicsState tells the two modes apart. Sharing renders the collage plus the text layer into
 * shareBitmap, caches it and starts ShareActivity.
 */
package com.sg.melrenex.activity;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.sg.lib.bitmap.AsyncBitmapsCrop;
import com.sg.lib.border.TBorderRes;
import com.sg.melrenex.Application.MelreNexApplication;
import com.sg.melrenex.R;
import com.sg.melrenex.manager.resource.collage.TemplateManager;
import com.sg.melrenex.view.TemplateView;
import com.sg.melrenex.widget.FilterBarView;
import com.sg.melrenex.widget.SquareFrameBarView;
import com.sg.melrenex.widget.TopBar;
import com.sg.melrenex.widget.bg.BgRes;
import com.sg.melrenex.widget.bg.GradientBarView;
import com.sg.melrenex.widget.bg.GradientRes;
import com.sg.melrenex.widget.bg.ViewbgBar;
import com.sg.melrenex.widget.collage.CollageBottomBar;
import com.sg.melrenex.widget.collage.CollageCommonBar;
import com.sg.melrenex.widget.collage.CollageTemplateBar;
import com.sg.melrenex.widget.collage.ViewTemplateAdjust;
import com.sg.melrenex.widget.label.ISInstaTextView;
import com.sg.melrenex.widget.label.ISShowTextStickerView;
import com.sg.melrenex.widget.sticker.ViewStickerBar;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.aurona.instafilter.resource.GPUFilterRes;
import org.aurona.instatextview.textview.AndroidBug5497Workaround;
import org.aurona.lib.activity.FragmentActivityTemplate;
import org.aurona.lib.bitmap.BitmapCrop;
import org.aurona.lib.bitmap.BitmapUtil;
import org.aurona.lib.collagelib.resource.LibTemplateRes;
import org.aurona.lib.filter.cpu.normal.FastBlurFilter;
import org.aurona.lib.io.BitmapIoCache;
import org.aurona.lib.io.CameraTakenUri;
import org.aurona.lib.onlinestore.activity.OnlineStickerStoreActivity;
import org.aurona.lib.resource.WBColorRes;
import org.aurona.lib.resource.WBImageRes;
import org.aurona.lib.resource.WBRes;
import org.aurona.lib.sysutillib.ScreenInfoUtil;
import org.aurona.lib.widget.colorgradient.ColorGradientDialogView;

public class CollageActivity extends FragmentActivityTemplate implements
		TopBar.OnTopBarListener {

	/**
	 * Source image URIs, parsed in order from the "uris" string-list extra; their count drives the
	 * crop size and the template set.
	 */
	List<Uri> uris;
	/**
	 * Last rendered share image; it is recycled before each new render and on destroy.
	 */
	Bitmap shareBitmap = null;
	private TopBar mTopBar;
	private View vBack;
	TextView txtmessage;

	private CollageBottomBar mBottomBar;

	private ViewTemplateAdjust mViewTplAdjust;

	private SquareFrameBarView mFrameBar;
	private CollageTemplateBar viewTemplateBar;
	private TemplateView tlView;
	private CollageCommonBar common_bar;
	GradientBarView mGBarView;

	private ViewbgBar mViewSizeBg;

	private RelativeLayout rootLayout;

	/**
	 * Output quality in pixels, replaced in onCreate by the "high" quality setting; 960 only
	 * applies before that call.
	 */
	int sys_img_quality = 960;

	private List<Bitmap> mSrcBitmaps;

	/**
	 * True while a bottom panel is open, so Back closes the panel instead of finishing the
	 * activity.
	 */
	private boolean isBottomOperationViewShow = false;

	private FrameLayout toolbar;

	private FilterBarView effect_bar;

	private SeekBar blurSeekBar;
	/**
	 * Blur slider position out of 100, kept when the panel is reopened; the default 20 gives a
	 * blur radius of 11 (55 × 0.2).
	 */
	int mBlurProgress = 20;
	/**
	 * Mosaic slider position out of 10; the block size is twice this plus one, so the default 2
	 * gives 5-pixel blocks.
	 */
	int mMosaicsProgress = 2;
	FrameLayout seekbarlayout;

	Handler handler = new Handler();
	float currentFrame = 0.0f;
	/**
	 * Shadow toggle, flipped by the common bar and reapplied after every template change.
	 */
	private boolean isUseShadow = false;
	/**
	 * Set when the blur/mosaic slider was already open as a common-bar mode was tapped; a second
	 * blur tap then opens the gallery instead of re-blurring.
	 */
	private boolean isSelectNewBg = false;

	/**
	 * Current pixel size of the collage view, passed to every setCollageStyle call; initView and
	 * changeScale keep it updated.
	 */
	int containerWidth = 0;
	int containerHeight = 0;
	/**
	 * screenHeight is the pixel height left for the collage after 281dp is set aside; screenWidth
	 * is the full screen width.
	 */
	int screenWidth;
	int screenHeight;
	/**
	 * Last chosen frame, re-added after template and scale changes so the frame survives them.
	 */
	TBorderRes mBorderRes;
	private ViewStickerBar mViewStickerBar;
	
	/**
	 * Raised when the online sticker store returns result code 256; onResume then rebuilds the
	 * sticker bar.
	 */
	private boolean updateStickerBarFlag;

	private ISInstaTextView instaTextView;
	static final int CROP_REQUEST_CODE = 16;

	/**
	 * Side of the square each source image is cropped to, taken from quality and image count.
	 */
	int mCropSize = 720;
	/**
	 * Height-to-width ratio of the collage area; 1 means square.
	 */
	float screenscale = 1f;

	/**
	 * Smallest block makeMosaic will use; smaller requested sizes are raised to this value.
	 */
	public int min_mosaic_block_size = 2;
	// the bgBitmap may be used by back ground when set to be mosiac !
	private Bitmap bgBitmap;
	/**
	 * True once a mosaic background is applied; setBlurSeekBar, the background bar and resetPic
	 * clear it. While it is true, a blur tap with the slider open re-blurs instead of opening the
	 * picker.
	 */
	boolean isMosaicsState = false;
	/**
	 * Slide-in duration in milliseconds for every panel.
	 */
	int animationDuration = 300;
	
	/**
	 * Request code of the gallery pick that replaces the blur source image.
	 */
	static final int BG_PICK_IMAGE = 3;
	
	private AdView adViewFacebook ;

	/**
	 * Gets the second chance to consume Back, after the text editor; every panel reset clears it.
	 */
	OnKeyDownViewAction mViewOnKeyDownAction;
	/**
	 * Colour-gradient dialog and its view, built on first use and reused afterwards.
	 */
	AlertDialog colorGradientDialog ;
	ColorGradientDialogView colorGradientView ;
	
	/**
	 * Source of collage templates for the current image count; it is created once the crop results
	 * arrive.
	 */
	private TemplateManager mtlManager;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_template_collage);
		// The launching intent must carry the "uris" extra; each string is parsed into a Uri,
		// keeping list order.
		List<String> string_uris = getIntent().getStringArrayListExtra("uris");
		uris = new ArrayList<Uri>();
		for (int i = 0; i < string_uris.size(); i++) {
			uris.add(Uri.parse(string_uris.get(i)));
		}

		sys_img_quality = SysConfig.getImageQuality("high", this);
		int count = uris.size();
		// Crop size depends on both the quality setting and how many images share the collage.
		int squareSize = SysConfig.getCollageCropSize(sys_img_quality,count, this);
		mCropSize = squareSize;
		// Cropping runs asynchronously. withTemplateAndCollage does nothing while tlView is null,
		// so the collage is built only if initView, called right after this, has already set the
		// view.
		AsyncBitmapsCrop.AsyncBitmapCropExecute(this, uris, squareSize,new AsyncBitmapsCrop.OnBitmapCropListener() {
			
			@Override
			public void onBitmapCropSuccess(List<Bitmap> bmps) {
				mSrcBitmaps = bmps;
				// A null or empty result only shows a toast, and no collage is built.
				if (mSrcBitmaps == null || mSrcBitmaps.size()<1) {
					Toast.makeText(CollageActivity.this, "Image is not exist!", Toast.LENGTH_LONG).show();
				} 
				else {	
					// For a single usable bitmap, the manager also receives its width and height.
					// With several images, the manager is created later in withTemplateAndCollage
					// from the count alone.
					if (mSrcBitmaps.size()==1) {
						// if image size is one ,we set the size .
						if (bmps.get(0)!=null && bmps.get(0).getWidth()>0 ) {
							mtlManager = new TemplateManager(CollageActivity.this,mSrcBitmaps.size(),bmps.get(0).getWidth(),bmps.get(0).getHeight());
						}else {
							mtlManager = new TemplateManager(CollageActivity.this,mSrcBitmaps.size());
						}
					}
					
					// Builds the collage, then opens the common bar, which also makes the first
					// source image the default blur/mosaic source.
					withTemplateAndCollage();
					onBottomCommonClick();
					dismissProcessDialog();
				}
			}
			
			@Override
			public void onBitmapCriopFaile() {
				dismissProcessDialog();
			}
			
			@Override
			public void onBitmapCropStart() {
				showProcessDialog();
			}

			// Lays the images into template 0 at the container size set by initView, passing the
			// bitmaps, the URIs and the crop size.
			private void withTemplateAndCollage() {
				if (mSrcBitmaps != null && mSrcBitmaps.size() > 0
						&& tlView != null) {
					if (mtlManager==null) {
						mtlManager = new TemplateManager(CollageActivity.this,mSrcBitmaps.size());
					}
					LibTemplateRes tlRes = mtlManager.getRes(0);
					tlView.imagecount = mSrcBitmaps.size();
					tlView.setCollageStyle(tlRes, containerHeight, containerWidth);
					tlView.setBitmapList(mSrcBitmaps);
					tlView.setCollageImages(mSrcBitmaps,uris,true,mCropSize);
				}
			}
		});
		initView();
		initInstaTextView();
		// Any exception or error from ad loading is swallowed so that the editor still opens.
		try {
			loadAdView();
		} catch (Exception e) {
		} catch (Throwable e) {
		}

	}

	@Override
	protected void onPause() {
		super.onPause();
		 MobclickAgent.onPause( this );
	}

	@Override
	protected void onResume() {
		super.onResume();
		 MobclickAgent.onResume( this );
		 // Panels are reset first so the rebuilt sticker bar does not stack on one already open,
		 // and the flag is cleared so later resumes skip this step.
		 if(updateStickerBarFlag){
			 resetBarViewStats();
			 onStickerItemClicked();
			 updateStickerBarFlag = false;
		 }
	}

	@Override
	protected void onDestroy() {
		// Bitmaps are recycled and the shared swap bitmap is cleared before the panels are torn
		// down.
		if (shareBitmap != null) {
			if (!shareBitmap.isRecycled()) {
				shareBitmap.recycle();
			}
			shareBitmap = null;
		}
		if (bgBitmap != null && !bgBitmap.isRecycled()) {
			bgBitmap.recycle();
			bgBitmap = null;
		}
		MelreNexApplication.setSwapBitmap( null );
		resetBarViewStats();
		super.onDestroy();

	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	private void setBackground16(ImageView v, Drawable drawable) {
		v.setBackground(drawable);
	}

	private void initView() {
		rootLayout = (RelativeLayout) findViewById(R.id.root_layout);

		toolbar = (FrameLayout) findViewById(R.id.toolbar);

		seekbarlayout = (FrameLayout) findViewById(R.id.seekbarlayout);

		mBottomBar = (CollageBottomBar) findViewById(R.id.bottom_bar);
		mBottomBar
				.setOnBottomBarListener(new CollageBottomBar.OnBottomBarListener() {
					@Override
					public void onBottomItemClick(int itemId) {
						onCollageBottomItemClick(itemId);
					}
				});

		mTopBar = (TopBar) findViewById(R.id.top_Bar);
		mTopBar.setOnTopBarListener(this);

		vBack = findViewById(R.id.vTopBack);
		vBack.setOnClickListener(new BtnBackOnClickListener());
		txtmessage = (TextView) findViewById(R.id.txtmessage);
		tlView = (TemplateView) findViewById(R.id.size);
		// The collage view can open and close the filter bar itself; removing it here also resets
		// every other panel.
		tlView.setFilterOnClickListener(new TemplateView.onFilterClickListener() {

			@Override
			public void removeFilterBar(RelativeLayout mr) {
				if (effect_bar != null) {
					effect_bar.dispose();
					resetBarViewStats();
					effect_bar = null;
				}

			}

			@Override
			public void addFilterBar(RelativeLayout mr) {
				onBottomEffectClick();
			}
		});

		// A tap hides the swap hint. A long press shows it only when there is more than one image,
		// since a single image has nothing to swap with.
		tlView.mItemlistener = new TemplateView.OnItemClickListener() {
			@Override
			public void ItemClick(View v, String strfilter) {
				txtmessage.setVisibility(View.INVISIBLE);
			}
		};
		tlView.mItemLonglistener = new TemplateView.OnItemLongClickListener() {
			@Override
			public void ItemLongClick(View v, int itemid, String strfilename) {
				String strmsg = getString(R.string.exchangeimage);
				txtmessage.setText(strmsg);
				if (uris != null) {
					if (uris.size() == 1) {
					} else {
						txtmessage.setVisibility(View.VISIBLE);
					}
				}
			}
		};
		
		
		// keep the collage area square within the available screen space

		screenHeight = ScreenInfoUtil
				.dip2px(this, ScreenInfoUtil.screenHeightDp(this) - 281);
		screenWidth = ScreenInfoUtil.screenWidth(this);
		// The square side is the smaller of width and available height. Example: width 1080 and
		// height 1500 give 1080; width 1080 and height 900 give 900.
		if (screenHeight > screenWidth) {
			FrameLayout.LayoutParams ly = (FrameLayout.LayoutParams) tlView
					.getLayoutParams();
			ly.width = screenWidth;
			ly.height = screenWidth;
			screenscale = 1f;
			containerWidth = ly.width;
			containerHeight = ly.height;

		} else {
			FrameLayout.LayoutParams ly = (FrameLayout.LayoutParams) tlView
					.getLayoutParams();
			ly.width = screenHeight;
			ly.height = screenHeight;
			screenscale = 1f;
			containerWidth = ly.width;
			containerHeight = ly.height;

		}

	}
	
	/**
	 * 初始化文字textview
	 */
	private void initInstaTextView() {
		// Links the text editor and the collage's sticker canvas in both directions, so text and
		// stickers are drawn on one canvas; the resize workaround is attached to this activity
		// first.
		instaTextView = (ISInstaTextView) findViewById(R.id.instaTextView);
		AndroidBug5497Workaround.assistActivity(this);
		instaTextView.getShowTextView().setStickerCanvasView(tlView.getStickerCanvasView());
		tlView.getStickerCanvasView().setStickerCallBack(instaTextView.getShowTextView());

	}

	// ---------------Effect-----------------
	private void onBottomEffectClick() {
		// Other panels close first. The filter bar is built lazily with a demo thumbnail from
		// assets, and each picked filter is applied to the whole collage.
		resetBarViewStats();
		if (mBottomBar != null) {
			mBottomBar.resetAllStateNone();
		}
		if (effect_bar == null) {
			Bitmap bmp = BitmapUtil.getImageFromAssetsFile(getResources(),
					"filter/img_filter_demo.jpg");
			effect_bar = new FilterBarView(this, bmp);

		}
		effect_bar
				.setOnFilterBarViewListener(new FilterBarView.OnFilterBarViewListener() {

					@Override
					public void resourceFilterChanged(WBRes res, String type,int count,int pos) {
						tlView.setFilter((GPUFilterRes) res);
					}

					@Override
					public void onFilterBarDisappear() {
						resetBarViewStats();
					}

				});

		FrameLayout.LayoutParams lf = (FrameLayout.LayoutParams) effect_bar
				.getLayoutParams();
		if (lf == null) {
			lf = new FrameLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		lf.gravity = Gravity.BOTTOM;
		// The bar is added only when it is not already a child, so the same view is never added
		// twice.
		int idx = toolbar.indexOfChild(effect_bar);
		if (idx < 0)
			toolbar.addView(effect_bar, lf);
		
		// Slides the bar up from 79dp below its resting place.
		startAnimation(effect_bar, ScreenInfoUtil.dip2px(this, 79));
	}

	// 清空控件状态
	private void resetBarViewStats() {

		// Each open panel is disposed where it supports that, removed from its parent and nulled.
		// The background and sticker bars live in rootLayout; the others live in toolbar.
		if (common_bar != null) {
			toolbar.removeView(common_bar);
			common_bar = null;
		}

		if (effect_bar != null) {
			effect_bar.dispose();
			toolbar.removeView(effect_bar);
			effect_bar = null;
		}

		if (mFrameBar != null) {
			mFrameBar.dispose();
			toolbar.removeView(mFrameBar);
			mFrameBar = null;

		}

		if (mViewTplAdjust != null) {

			toolbar.removeView(mViewTplAdjust);
			mViewTplAdjust = null;
		}

		if (viewTemplateBar != null) {
			viewTemplateBar.dispose();
			toolbar.removeView(viewTemplateBar);
			viewTemplateBar = null;

		}

		if (mViewSizeBg != null) {
			mViewSizeBg.dispose();
			rootLayout.removeView(mViewSizeBg);
			mViewSizeBg = null;

		}
		if (blurSeekBar != null) {
			blurSeekBar.destroyDrawingCache();
			toolbar.removeView(blurSeekBar);
			blurSeekBar = null;
		}
		if (mViewStickerBar != null) {
			rootLayout.removeView(mViewStickerBar);
			mViewStickerBar.dispose();
			mViewStickerBar = null;
		}

		// seekbarlayout holds the blur/mosaic slider and the gradient bar, so clearing it drops
		// both.
		seekbarlayout.removeAllViews();
		mGBarView = null;
		// With no panel left, Back finishes the activity and a later blur tap adjusts instead of
		// picking a new image.
		isBottomOperationViewShow = false;
		mViewOnKeyDownAction = null;
		isSelectNewBg = false;
	}

	public void changeScale(float scale) {
		screenscale = scale;
		// The scale is height over width; the larger dimension that still fits is used. Example:
		// width 1080, height 1200, scale 0.75 gives 1080×810; scale 1.5 gives 800×1200 because
		// 1620 exceeds 1200.
		if (screenHeight > (int) (screenWidth * screenscale + 0.5f)) {
			FrameLayout.LayoutParams ly = (FrameLayout.LayoutParams) tlView
					.getLayoutParams();
			ly.width = screenWidth;
			ly.height = (int) (screenWidth * screenscale + 0.5f);

			containerWidth = ly.width;
			containerHeight = ly.height;

		} else {
			FrameLayout.LayoutParams ly = (FrameLayout.LayoutParams) tlView
					.getLayoutParams();
			ly.width = (int) (screenHeight / screenscale + 0.5f);
			ly.height = screenHeight;

			containerWidth = ly.width;
			containerHeight = ly.height;
		}
		tlView.setCollageStyle(null, containerHeight, containerWidth);
		tlView.setRotationDegree(tlView.getRotationDegree());
		// The frame and rotation are reapplied 10 ms later on the main thread, so they act on the
		// resized view.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (mBorderRes != null) {
					tlView.addFrame(mBorderRes);
				}
				tlView.setRotationDegree(tlView.getRotationDegree());
			}
		}, 10);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			switch (requestCode) {

			case BG_PICK_IMAGE:

				// The image may arrive as a content URI, as a camera URI inside the extras, or as
				// a bitmap in the "data" extra. The code tries them in that order.
				Uri uri = data.getData();
				if (uri == null && data.getExtras()!=null) {
					uri = CameraTakenUri.uriFromCamera(data);
				
					if (uri == null) {
						Bundle bundle = data.getExtras();				
						// The old background is recycled only when it is not the first source
						// image, which the collage itself still draws.
						if (bgBitmap!=mSrcBitmaps.get(0) && bgBitmap!=null && !bgBitmap.isRecycled()) {
							bgBitmap.recycle();
							bgBitmap =null;
						}
						bgBitmap = (Bitmap) bundle.get("data");					
						setBlurSeekBar();
						break;
					}
				}

				if (uri != null) {
					if (bgBitmap!=null && !bgBitmap.isRecycled()) {
						if (mSrcBitmaps.get(0)!=null && bgBitmap!=mSrcBitmaps.get(0)) {
							bgBitmap.recycle();
							bgBitmap = null;
						}
						// When the first source slot is null, the old background is recycled
						// without the identity check.
						if (mSrcBitmaps.get(0)==null) {
							bgBitmap.recycle();
							bgBitmap = null;
						}
					}
					// The picked image is cropped to a 400-pixel square, the same size blur and
					// mosaic crop to, and the blur slider is then shown with the current blur
					// applied.
					bgBitmap = BitmapCrop.CropSquareImage(this, uri, 400);
					setBlurSeekBar();
				
				} else {
					Toast.makeText(this, "The image does not exist!",
							Toast.LENGTH_LONG).show();
				}

				break;
				
			}
		}if(resultCode == 256){
			updateStickerBarFlag = true;
		}
		
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is handled in order: the text editor, then mViewOnKeyDownAction, then closing an
		// open panel, and finally finishing the activity.
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			if(instaTextView!=null){
				if( instaTextView.backKey() ){
					
				}else if (mViewOnKeyDownAction != null
						&& mViewOnKeyDownAction
								.onMyKeyDown(keyCode, event)){
					
				}else{
					if (isBottomOperationViewShow) {
						resetBarViewStats();
						if (mBottomBar != null) {
							mBottomBar.resetAllStateNone();
						}

					} else {
						finish();
					}
				}
			}else{
				if (mViewOnKeyDownAction != null
						&& mViewOnKeyDownAction
								.onMyKeyDown(keyCode, event)) {

				} else if (isBottomOperationViewShow) {
					resetBarViewStats();
					if (mBottomBar != null) {
						mBottomBar.resetAllStateNone();
					}
				} else {
					finish();
				}
			}
		}
		// Returns false for every key, including Back.
		return false;
	}

	// ---------------bottombar event------------------
	// 底部item选中
	public void onCollageBottomItemClick(int itemId) {
		// The ids are CollageBottomBar's BOTTOM_ codes.
		switch (itemId) {
		case CollageBottomBar.BOTTOM_TEMPLATE:

			onTemplateChangeClick();
			break;
		case CollageBottomBar.BOTTOM_LABEL:
			// 文字
			onBottomLabelClick();
			break;
		case CollageBottomBar.BOTTOM_FRAME:
			onFrameChangeClick();
			break;
		case CollageBottomBar.BOTTOM_BG:

			onBottomBgClick();
			break;
		case CollageBottomBar.BOTTOM_COMMON:

			onBottomCommonClick();
			break;
		case CollageBottomBar.BOTTOM_ADJUST:
			onAdjustItemClicked();
			break;
		case CollageBottomBar.BOTTOM_STICKER:

			onBottomStickerClick();

			break;
		}
		// A tap that closed its panel leaves none open, so the next Back can leave.
		isBottomOperationViewShow = common_bar != null || effect_bar != null || mFrameBar != null
				|| mViewTplAdjust != null || viewTemplateBar != null || mViewSizeBg != null
				|| mViewStickerBar != null;
	}

	// BG clicked
	private void onBottomBgClick() {
		// A second tap closes the background bar. A first tap builds it in rootLayout, 200dp tall
		// with a 70dp bottom margin, and slides it up from 200dp below.
		if (mViewSizeBg != null) {
			resetBarViewStats();
		} else {
			resetBarViewStats();
			mViewSizeBg = new ViewbgBar(this, null);
			RelativeLayout.LayoutParams lf = (RelativeLayout.LayoutParams) mViewSizeBg
					.getLayoutParams();
			int height = ScreenInfoUtil.dip2px(this, 200);
			if (lf == null) {
				lf = new RelativeLayout.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, height);
			}
			lf.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

			lf.bottomMargin = ScreenInfoUtil.dip2px(this, 70);

			mViewSizeBg.setLayoutParams(lf);
			rootLayout.addView(mViewSizeBg);
			mViewSizeBg
					.setBgOnClickListener(new ViewbgBar.OnBgChangedListener() {

						@Override
						public void resourceChanged(WBRes res, String type) {
							// Every background pick clears the hue shift and leaves mosaic mode.
							tlView.setHueValue(0f);
							isMosaicsState = false;
							if (res instanceof WBColorRes) {
								WBColorRes colorRes = (WBColorRes) res;
								ColorDrawable colorDrawable = new ColorDrawable(
										colorRes.getColorValue());
								// A plain colour is also stored in backgroundColor; gradients and
								// images leave that field as it was.
								tlView.backgroundColor = colorRes
										.getColorValue();
								tlView.setSquareBackground(colorDrawable);
							} else if (res instanceof GradientRes) {
								GradientRes gRes = (GradientRes) res;
								tlView.setSquareBackground(gRes
										.getGradientDrawable());
							} else if (res instanceof BgRes) {
								// The picked image is copied into a new BgRes bound to this
								// activity, carrying over the location type only for ASSERT and
								// CACHE.
								WBImageRes imgRes = (WBImageRes) res;
								WBImageRes wbImageRes = new BgRes();
								wbImageRes.setContext(CollageActivity.this);
								wbImageRes.setImageFileName(imgRes
										.getImageFileName());
								if (imgRes.getImageType() == WBRes.LocationType.ASSERT) {
									wbImageRes
											.setImageType(WBRes.LocationType.ASSERT);
								} else if (imgRes.getImageType() == WBRes.LocationType.CACHE) {
									wbImageRes
											.setImageType(WBRes.LocationType.CACHE);
								}

								// TITLE tiles the bitmap in both directions. SCALE stretches it to
								// the collage view's current width and height.
								if (imgRes.getFitType() == WBImageRes.FitType.TITLE) {
									wbImageRes.setScaleType(WBImageRes.FitType.TITLE);
									Bitmap bitmap = wbImageRes
											.getLocalImageBitmap();
									BitmapDrawable drawable = new BitmapDrawable(
											CollageActivity.this.getResources(),
											bitmap);
									// 设置可以重复绘制图像
									drawable.setTileModeXY(
											Shader.TileMode.REPEAT,
											Shader.TileMode.REPEAT);
									drawable.setDither(true);
									tlView.setSquareBackground(drawable);
								} else if (imgRes.getFitType() == WBImageRes.FitType.SCALE) {
									wbImageRes.setScaleType(WBImageRes.FitType.SCALE);
									Bitmap bitmap = wbImageRes
											.getLocalImageBitmap();

									BitmapDrawable drawable = new BitmapDrawable(
											CollageActivity.this.getResources(),
											bitmap);
									drawable.setBounds(0, 0, tlView.getWidth(),
											tlView.getHeight());
									tlView.setSquareBackground(drawable);

								}
							}
						}

						@Override
						public void moreOnClick() {

						}

						@Override
						public void backOnClick() {
							resetBarViewStats();
							if (mBottomBar != null) {
								mBottomBar.resetAllStateNone();
							}
						}
					});

			startAnimation(mViewSizeBg, ScreenInfoUtil.dip2px(this, 200));

		}
	}

	private void onBottomLabelClick() {

		// The text editor is not a panel, so panels are closed and the bottom bar selection is
		// cleared after a text item is added.
		if (instaTextView != null) {
			resetBarViewStats();
			instaTextView.addText();

			if (mBottomBar != null) {
				mBottomBar.resetAllStateNone();
			}
		}

	}

	private void onBottomStickerClick() {
		// Toggles the sticker bar: it opens when absent and closes when present.
		if (mViewStickerBar == null) {
			// 进入贴图
			onStickerItemClicked();

		} else {
			resetBarViewStats();
			if (mBottomBar != null) {
				mBottomBar.resetAllStateNone();
			}
		}

	}

	// COMMON clicked
	private void onBottomCommonClick() {

		// Toggles the common bar; reopening it always builds a fresh bar.
		if (common_bar != null) {
			resetBarViewStats();

			common_bar = null;

		} else {
			resetBarViewStats();
			if (common_bar == null) {
				common_bar = new CollageCommonBar(this);
				common_bar
						.setOnCommonClickedListener(new CollageCommonBar.OnCommonClickedListener() {

							@Override
							public void CommonClicked(int mode) {
								CollageActivity.this.CommonClicked(mode);
							}
						});

			}
			FrameLayout.LayoutParams lf = (FrameLayout.LayoutParams) common_bar
					.getLayoutParams();
			if (lf == null) {
				lf = new FrameLayout.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
			}
			lf.gravity = Gravity.BOTTOM;
			int idx = toolbar.indexOfChild(common_bar);
			if (idx < 0)
				toolbar.addView(common_bar, lf);
			
			// Makes the first source image, when there is one, the default background source for
			// blur and mosaic.
			if ((bgBitmap==null || bgBitmap.isRecycled()) && mSrcBitmaps != null && !mSrcBitmaps.isEmpty()) {
				bgBitmap = mSrcBitmaps.get(0);
			}
		
			
			// The add-image button stays hidden until the blur slider is shown.
			common_bar.setImgAddVisible(false);

			// 设置common开始位置
			startAnimation(common_bar, ScreenInfoUtil.dip2px(this, 70));
		}

	}

	// FRAME clicked
	private void onFrameChangeClick() {

		// Toggles the frame bar; each frame pick is remembered in mBorderRes and applied to the
		// collage.
		if (mFrameBar != null) {
			resetBarViewStats();
			mFrameBar = null;
		} else {
			resetBarViewStats();
			if (mFrameBar == null) {
				mFrameBar = new SquareFrameBarView(this);
				mFrameBar
						.setOnSquareFrameChangedListener(new SquareFrameBarView.OnSquareFrameChangedListener() {

							@Override
							public void FrameChanged(WBRes border) {
								CollageActivity.this.FrameChanged(border);
							}
						});
			}

			FrameLayout.LayoutParams lf = (FrameLayout.LayoutParams) mFrameBar
					.getLayoutParams();
			if (lf == null) {
				lf = new FrameLayout.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
			}
			lf.gravity = Gravity.BOTTOM;
			int idx = toolbar.indexOfChild(mFrameBar);
			if (idx < 0) {
				toolbar.addView(mFrameBar, lf);
			}
			// 设置bar开始位置
			startAnimation(mFrameBar, ScreenInfoUtil.dip2px(this, 70));

		}
	}

	private void onTemplateChangeClick() {

		if (viewTemplateBar != null) {
			resetBarViewStats();
			viewTemplateBar = null;

		} else {

			resetBarViewStats();
			if (viewTemplateBar == null) {
				viewTemplateBar = new CollageTemplateBar(this);
				
				// The bar is given the manager created from the crop results, so it lists
				// templates for the current image count.
				viewTemplateBar.setManager(mtlManager);
				viewTemplateBar
						.setOnTemplateChangedListener(new CollageTemplateBar.OnTemplateChangedListener() {

							@Override
							public void onTemplateChanged(Bitmap tplBitmap,
									WBRes wbRes) {
								onCollageTemplateChanged(tplBitmap, wbRes);
							}
						});

			}
			FrameLayout.LayoutParams lf = (FrameLayout.LayoutParams) viewTemplateBar
					.getLayoutParams();
			if (lf == null) {
				lf = new FrameLayout.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
			}
			lf.gravity = Gravity.BOTTOM;
			int idx = toolbar.indexOfChild(viewTemplateBar);
			if (idx < 0) {
				toolbar.addView(viewTemplateBar, lf);
			}
			// 设置bar开始位置
			startAnimation(viewTemplateBar, ScreenInfoUtil.dip2px(this, 70));
		}

	}
	
	
	/**
	 * 改变拼图模板
	 * 
	 * @param bmp
	 * @param res
	 */
	public void onCollageTemplateChanged(Bitmap bmp, WBRes res) {
		tlView.resetPopupWindow();
		// res must be a LibTemplateRes; other types throw ClassCastException.
		LibTemplateRes tlRes = (LibTemplateRes) res;

		tlView.setCollageStyle(tlRes, containerHeight,
				containerWidth);
		// Border widths, corner radius and rotation are read after the new style is set, so they
		// carry over into the new template.
		int inner = (int) tlView.getInnerWidth();
		int outer = (int) tlView.getOuterWidth();
		int corner = (int) tlView.getRadius();
		int rotation = tlView.getRotationDegree();

		// Rotation is zeroed while the border widths and corners are reapplied, then restored.
		tlView.setRotationDegree(0);
		tlView.invalidate();

		tlView.Changelayout(0, inner, outer);
		tlView.changeCornerRadius(corner);
		tlView.setRotationDegree(rotation);
		tlView.setShadow(isUseShadow);
		tlView.addFrame( mBorderRes);
		tlView.invalidate();
		// Rotation is set once more 5 ms later so it applies after the pending redraw.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				tlView.setRotationDegree(rotation);
			}
		}, 5);
	}

	// FRAME Interface
	public void FrameChanged(WBRes res) {
		// Stored so changeScale and onCollageTemplateChanged can re-add the frame; a
		// non-TBorderRes throws ClassCastException.
		TBorderRes border = (TBorderRes) res;
		mBorderRes = border;
		tlView.addFrame( border);
	}

	// 调节边框itemClicked
	public void onAdjustItemClicked() {

		if (mViewTplAdjust != null) {
			resetBarViewStats();
			mViewTplAdjust = null;
		} else {
			resetBarViewStats();
			if (mViewTplAdjust == null) {

				mViewTplAdjust = new ViewTemplateAdjust(this);

				// The sliders start from the collage's current border widths, corner radius and
				// rotation.
				mViewTplAdjust.setOuterValue((int) tlView.getOuterWidth());
				mViewTplAdjust.setInnerValue((int) tlView.getInnerWidth());
				mViewTplAdjust.setCornerValue((int) tlView.getRadius());
				// Rotation is shown offset by 15, so slider value 15 means no rotation.
				mViewTplAdjust.setRotationValue(tlView.getRotationDegree() + 15);

				mViewTplAdjust.mListener = new ViewTemplateAdjust.OnCropSeekBarChangeListener() {

							@Override
							public void progressChanged(int SeekMode,
									int progress) {
								tlView.resetPopupWindow();
								// Mode 1 passes twice the progress as the third argument and -1 as
								// the second, and mode 2 does the reverse; rotation is then
								// reapplied. Mode 3 converts progress from dp into a corner
								// radius, and any other mode rotates.
								if (SeekMode == 1) {

									tlView.Changelayout(progress, -1,
											2 * progress);

									tlView.setRotationDegree(tlView
											.getRotationDegree());
								} else if (SeekMode == 2) {

									tlView.Changelayout(progress, 2
											* progress, -1);

									tlView.setRotationDegree(tlView
											.getRotationDegree());
								} else if (SeekMode == 3) {

									int cornerRadius = ScreenInfoUtil.dip2px(
											CollageActivity.this, progress);
									tlView.changeCornerRadius(cornerRadius);
								} else {
									int rotationProgress = progress;

									// Values 13 to 17 snap to 15, so small drags near the centre
									// give exactly 0 degrees. Example: 16 becomes 0 degrees and 25
									// becomes 10 degrees.
									if (progress >= 13 && progress <= 17) {
										rotationProgress = 15;
									}

									tlView.setRotationDegree(rotationProgress - 15);
								}
							}
						};
			}

			FrameLayout.LayoutParams lf = (FrameLayout.LayoutParams) mViewTplAdjust
					.getLayoutParams();
			if (lf == null) {
				lf = new FrameLayout.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
			}
			lf.gravity = Gravity.BOTTOM;
			int idx = toolbar.indexOfChild(mViewTplAdjust);
			if (idx < 0) {
				toolbar.addView(mViewTplAdjust, lf);
			}
			// 设置bar开始位置
			startAnimation(mViewTplAdjust, ScreenInfoUtil.dip2px(this, 80));

		}

	}

	// 贴图Item
	public void onStickerItemClicked() {
		// The sticker bar is always rebuilt. This method also runs from onResume, outside
		// onCollageBottomItemClick, so it sets the open-panel flag itself.
		resetBarViewStats();
		isBottomOperationViewShow = true;
		mViewStickerBar = new ViewStickerBar(this, null);
		RelativeLayout.LayoutParams lf = (RelativeLayout.LayoutParams) mViewStickerBar
				.getLayoutParams();
		int height = ScreenInfoUtil.dip2px(this, 200);
		if (lf == null) {
			lf = new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, height);
		}
		lf.bottomMargin = ScreenInfoUtil.dip2px(this, 70);
		lf.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		mViewStickerBar.setLayoutParams(lf);
		rootLayout.addView(mViewStickerBar);

		mViewStickerBar
				.setStickerOnClickListener(new ViewStickerBar.OnStickerChangedListener() {

					@Override
					public void resourceChanged(WBRes res, String type) {
						
						// The picked resource must be a WBImageRes; its bitmap loads
						// asynchronously and is added as a sticker on the text view's canvas.
						WBImageRes imgRes = (WBImageRes) res;
						imgRes.getImageBitmap(CollageActivity.this, new WBImageRes.OnResImageLoadListener() {
							
							@Override
							public void onImageLoadFinish(Bitmap bitmap) {
								 if(instaTextView!=null){
									 ISShowTextStickerView showView= instaTextView.getShowTextView();
									 if(showView!=null){
									    // At most 8 stickers are allowed; further picks only show
									    // a toast.
									    if(showView.getStickerCount()>=8){
									    	Toast.makeText(CollageActivity.this, R.string.max_sticker_toast, Toast.LENGTH_LONG).show();
									    }else{
									    	showView.addSticker(bitmap);
									    }
									 }
								 }
							}
							
							@Override
							public void onImageLoadFaile() {
								Toast.makeText(CollageActivity.this, "Resource Load faile !", Toast.LENGTH_LONG).show();
							}
						});
					}
					
					@Override
					public void moreOnClick() {
						// 添加更多
						Intent intent = new Intent( CollageActivity.this,OnlineStickerStoreActivity.class);
				        // The store opens with request code 256; the matching result code makes
				        // onResume rebuild this bar.
				        intent.putExtra( "appName" , "squareblur");
				        intent.putExtra( "functionName" , "sticker");
				        CollageActivity.this.startActivityForResult( intent, 256);
					}

					@Override
					public void backOnClick() {
						resetBarViewStats();
						if (mBottomBar != null) {
							mBottomBar.resetAllStateNone();
						}
					}
				});

		startAnimation(mViewStickerBar, ScreenInfoUtil.dip2px(this, 200));
	}

	@Override
	public void onTopItemClick(int itemId) {
		// Only the share item is handled; other top-bar ids do nothing.
		switch (itemId) {
		case TopBar.TOP_SHARE:

			onTopShareClick();
			break;

		}
	}

	private void onTopShareClick() {
		// The first attempt renders at the full "high" quality size.
		int squaresize = SysConfig.getImageQuality("high", this);
		if ( shareBitmap != null) {
			if( !shareBitmap.isRecycled() ){
				shareBitmap.recycle();
			}
            shareBitmap = null;
        }
		
		try {
			shareBitmap = tlView.getOutputImage(squaresize);
			// The text and sticker layer is stretched over the whole output, then recycled once
			// drawn.
			Canvas fontCanvas = new Canvas(shareBitmap);
			fontCanvas.setDrawFilter(new PaintFlagsDrawFilter(0,
					Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
			Bitmap fontBitmap = instaTextView.getResultBitmap(); 
			if (fontBitmap!=null) {
				fontCanvas.drawBitmap(
						fontBitmap,
						new Rect(0, 0, fontBitmap.getWidth(), fontBitmap
								.getHeight()),
						new RectF(0, 0, shareBitmap.getWidth(), shareBitmap
								.getHeight()), null);
				if (!fontBitmap.isRecycled()) {
					fontBitmap.recycle();
					fontBitmap=null;
				}
			}
		}catch(Exception | OutOfMemoryError e){
			// This retry at 90% of the quality size runs when the first attempt throws an
			// Exception or runs out of memory. For a quality of 960, the attempts are 960, 864 and
			// then 777 pixels.
			System.gc();
			squaresize = SysConfig.getImageQuality("high", this);
			squaresize = (int)(squaresize*9.0f/10.0f);
			try{
			shareBitmap = tlView.getOutputImage(squaresize);
			Canvas fontCanvas = new Canvas(shareBitmap);
			fontCanvas.setDrawFilter(new PaintFlagsDrawFilter(0,
					Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
			Bitmap fontBitmap = instaTextView.getResultBitmap(); 
			if (fontBitmap!=null) {
				fontCanvas.drawBitmap(
						fontBitmap,
						new Rect(0, 0, fontBitmap.getWidth(), fontBitmap
								.getHeight()),
						new RectF(0, 0, shareBitmap.getWidth(), shareBitmap
								.getHeight()), null);
				if (!fontBitmap.isRecycled()) {
					fontBitmap.recycle();
					fontBitmap=null;
				}
			}
		}catch(OutOfMemoryError OOme){
			// An OutOfMemoryError in the 90% retry leads to a last attempt at 81%. If that also
			// fails, the progress dialog is dismissed and nothing is shared.
			System.gc();
			squaresize = SysConfig.getImageQuality("high", this);
			squaresize = (int)(squaresize*9.0f/10.0f);
			squaresize = (int)(squaresize*9.0f/10.0f);
			try{
				shareBitmap = tlView.getOutputImage(squaresize);
				Canvas fontCanvas = new Canvas(shareBitmap);
				fontCanvas.setDrawFilter(new PaintFlagsDrawFilter(0,
						Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
				Bitmap fontBitmap = instaTextView.getResultBitmap(); 
				if (fontBitmap!=null) {
					fontCanvas.drawBitmap(
							fontBitmap,
							new Rect(0, 0, fontBitmap.getWidth(), fontBitmap
									.getHeight()),
							new RectF(0, 0, shareBitmap.getWidth(), shareBitmap
									.getHeight()), null);
					if (!fontBitmap.isRecycled()) {
						fontBitmap.recycle();
						fontBitmap=null;
					}
				}
			}catch(OutOfMemoryError error){
				dismissProcessDialog();
				return;
			}
			
		}}
		// The swap bitmap is cleared and then set to the new image. The image is also cached as a
		// JPG under "square_share_img" before ShareActivity starts.
		MelreNexApplication.setSwapBitmap(null);
		MelreNexApplication.setSwapBitmap(shareBitmap);
		BitmapIoCache.putJPG("square_share_img", shareBitmap);

		Intent intent = new Intent(this, ShareActivity.class);
		startActivity(intent);
	}

	/**
	 * Modes are CollageCommonBar's COMMON_ codes: reset to white, blur, gradient, toggle shadow and
	 * mosaic. Any open seek bar or gradient bar is removed first.
	 */
	public void CommonClicked(int mode) {
		// The shared slider is removed first, so blur and mosaic each build their own slider with
		// their own range and listener.
		if (blurSeekBar != null) {
			isSelectNewBg = true;
			blurSeekBar.destroyDrawingCache();
			seekbarlayout.removeView(blurSeekBar);
			if (common_bar!=null) {
				common_bar.setImgAddVisible(false);
			}
			blurSeekBar = null;
		}else {
			isSelectNewBg = false;
		}
		
		// Remembers whether the gradient bar was open, so tapping gradient again closes it instead
		// of rebuilding it.
		boolean blnGBarView = mGBarView != null;
		if (blnGBarView) {
			mGBarView.destroyDrawingCache();
			seekbarlayout.removeView( mGBarView );
			mGBarView = null;
		}

		if (mode == CollageCommonBar.COMMON_RESET) {

			resetPic();
		} else if (mode == CollageCommonBar.COMMON_BLUR) {

			// With the slider already open and a background source present, a second blur tap
			// opens the gallery to pick a new source; in mosaic mode it re-blurs instead.
			if ( bgBitmap != null && isSelectNewBg && !isMosaicsState) {
				Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				intent.setType("image/*");
				startActivityForResult(intent,BG_PICK_IMAGE);

			} else {
				
				setBlurSeekBar();
			}

		} else if (mode == CollageCommonBar.COMMON_GRADIENT) {
			if (!blnGBarView) {
				// gradient
				onGradientClicked();
			}
		} else if (mode == CollageCommonBar.COMMON_MOSAICS) {
			setMosaicsSeekBar();

		} else if (mode == CollageCommonBar.COMMON_SHADOW) {
			
			// Each tap flips the shadow, drawn in black.
			isUseShadow = !isUseShadow;
			tlView.setShadow(isUseShadow, Color.BLACK);

		}
	}

	private void onGradientClicked() {
		
		// The gradient bar goes into seekbarlayout, 100dp tall. Its slider drives the hue shift,
		// resource picks set a gradient background, and a pressed item also resets the hue first.
		if( mGBarView == null ){
			mGBarView = new GradientBarView(this, null);
			mGBarView.setOnGradientBgChangedListener(new GradientBarView.OnGradientBgChangedListener() {
				
				@Override
				public void onGradientSeekbarChanged(float progress) {
					tlView.setHueValue(progress);
					tlView.handleImage();
				}
				
				@Override
				public void onGradientResourceChanged(WBRes res) {
					GradientRes gRes = (GradientRes) res;
					tlView.setSquareBackground(gRes.getGradientDrawable());
			    	tlView.handleImage();
				}
				
				@Override
				public void onGradientResourceChangedByPressItem(WBRes res) {
					tlView.setHueValue(0f);
					GradientRes gRes = (GradientRes) res;
					tlView.setSquareBackground(gRes.getGradientDrawable());
			    	tlView.handleImage();
				}
				
				@Override
				public void onGradientBackOnClick() {
					
				}
			});
			
			android.view.ViewGroup.LayoutParams lf = mGBarView
					.getLayoutParams();
			if (lf == null) {
				lf = new android.view.ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT,
						ScreenInfoUtil.dip2px(this, 100));
			}
			int idx = seekbarlayout.indexOfChild(mGBarView);
			if (idx < 0) {
				seekbarlayout.addView(mGBarView, lf);
			}

		}

	}

	// 高斯模糊
	private void setBlurBackground(float ratio) {
		// ratio = 0 - 1
		if (bgBitmap == null || bgBitmap.isRecycled() ) {
			// Falls back to the first source image when no usable background bitmap exists.
			bgBitmap = mSrcBitmaps != null && !mSrcBitmaps.isEmpty() ? mSrcBitmaps.get(0) : null;
		}
		// The source is center-cropped to 400×400, with a retry at 200×200 when that yields no
		// usable bitmap.
		Bitmap blurBitmap = BitmapCrop.cropCenterScaleBitmap(bgBitmap, 400, 400);
		if( blurBitmap==null || blurBitmap.isRecycled()){
			try{
				blurBitmap = BitmapCrop.cropCenterScaleBitmap(bgBitmap, 200, 200);
			}catch(Exception e){
				
			}
		}
		Log.i("blur","BlurStart");
		if (ratio != 0f) {
			if( blurBitmap!=null  ){
				// The radius scales linearly up to 55. Example: slider 20 gives a ratio of 0.2 and
				// a radius of 11.
				int blurRadius = (int) (55 * ratio) ;
				try{
					blurBitmap = FastBlurFilter.blur(blurBitmap, blurRadius, true);
				}catch(Exception e){
					
				}catch(Throwable e){
					
				}
			}
		}
		// 判断空时，需要增加判断是否已经被回收
		Log.i("blur","BlurEnd");
		// Only a live result replaces the background, so a failed crop or blur leaves the current
		// one in place.
		if (blurBitmap != null && !blurBitmap.isRecycled()) {
			BitmapDrawable drawable = new BitmapDrawable(getResources(),
					blurBitmap);
			drawable.setDither(true);
			tlView.setHueValue(0f);
			tlView.setSquareBackground(drawable);
		}

	}

	private void setMosaicsBackground(int size) {
		if (bgBitmap == null || bgBitmap.isRecycled() ) {
			bgBitmap = mSrcBitmaps != null && !mSrcBitmaps.isEmpty() ? mSrcBitmaps.get(0) : null;
		}
		// Entering mosaic mode makes a later blur tap with the slider open re-blur instead of
		// picking a new image.
		isMosaicsState = true;

		// round the crop width up so that it is a multiple of the block size
		int bWidth = 400;
		// Example: size 3 gives 400 + 3 − 1 = 402, which is 134 blocks; size 5 gives 405, because
		// 400 % 5 is 0 and a whole block is added.
		bWidth = bWidth + size - bWidth % size; 
		Bitmap mosaicsBitmap = BitmapCrop.cropCenterScaleBitmap(bgBitmap, bWidth, bWidth);
		if( mosaicsBitmap==null || mosaicsBitmap.isRecycled()){
			try{
				mosaicsBitmap = BitmapCrop.cropCenterScaleBitmap(bgBitmap, 200, 200);
			}catch(Exception e){
				
			}
		}
		// Size 1, from slider 0, shows the plain crop without a mosaic.
		if( size>=2){
			if(mosaicsBitmap!=null){
				Bitmap mosaicResult = this.makeMosaic(mosaicsBitmap, size);
				// The crop is recycled once makeMosaic has returned a separate bitmap.
				if( mosaicResult!=mosaicsBitmap ){
					mosaicsBitmap.recycle();
				}
				if (mosaicResult != null && !mosaicResult.isRecycled() ) {
					BitmapDrawable drawable = new BitmapDrawable(
							getResources(), mosaicResult);
					drawable.setDither(true);
					tlView.setHueValue(0f);

					tlView.setSquareBackground(drawable);
				}
			}	
		}else{
			if(mosaicsBitmap!=null){
				if (mosaicsBitmap != null && !mosaicsBitmap.isRecycled() ) {
					BitmapDrawable drawable = new BitmapDrawable(
							getResources(), mosaicsBitmap);
					drawable.setDither(true);
					tlView.setHueValue(0f);

					tlView.setSquareBackground(drawable);
				}
			}
		}

	}

	/**
	 * 图片生成马赛克
	 * 
	 * @param bitmap
	 * @param blockSize
	 */

	public Bitmap makeMosaic(Bitmap bitmap, int blockSize)
			throws OutOfMemoryError {
		// A null, recycled or zero-sized bitmap throws RuntimeException. The input is read through
		// getPixels and never changed; a new ARGB_8888 bitmap is returned.
		if ((null == bitmap) || (bitmap.isRecycled()) || (bitmap.getWidth() == 0)
				|| (bitmap.getHeight() == 0))
			throw new RuntimeException("bad bitmap to add mosaic");
		
		if (blockSize < this.min_mosaic_block_size)
			blockSize = this.min_mosaic_block_size;
		
		int bw = bitmap.getWidth();
		int bh = bitmap.getHeight();
		// Holds every pixel row by row. A 402×402 crop needs 161,604 ints.
		int[] bitmapPxs = new int[bw * bh];
		
		bitmap.getPixels(bitmapPxs, 0, bw, 0, 0, bw, bh);
		// r steps over rows and c over columns, one block at a time; setBlock takes the row as its
		// first index.
		for (int r = 0; r < bh; r += blockSize) {
			for (int c = 0; c < bw; c += blockSize) {
				setBlock(bitmapPxs, r, c, blockSize, bw, bh);
			}
		}
		
		Bitmap newbmp = Bitmap.createBitmap(bitmapPxs, bw, bh, Bitmap.Config.ARGB_8888);
		return newbmp;
	}

	private void setBlock(int[] pxs, int startX, int startY, int blockSize,
			int maxX, int maxY) {
		int r = 0;
		int g = 0;
		int b = 0;
		// The block is clipped to the last row and column, and red, green and blue are summed over
		// the clipped area.
		int stopX = startX + blockSize - 1;
		int stopY = startY + blockSize - 1;
		stopX = Math.min(stopX, maxX - 1);
		stopY = Math.min(stopY, maxY - 1);
		int maxLen = maxX * maxY;
		for (int x = startX; x <= stopX; x++) {
			int p = x * maxX;
			for (int y = startY; y <= stopY; y++) {
				if (p + y < maxLen) {
					int color = pxs[p + y];

					int rr = Color.red(color);
					int gg = Color.green(color);
					int bb = Color.blue(color);
					r += rr;
					g += gg;
					b += bb;
				}
			}
		}
		// The average divides by the clipped area. Example: a 3-pixel block that starts on the
		// last of 400 columns covers 3 × 1 pixels, so it divides by 3.
		int sampleCount = (stopY - startY + 1) * (stopX - startX + 1);
		r /= sampleCount;
		g /= sampleCount;
		b /= sampleCount;
		int sampleColor = Color.rgb(r, g, b);
		// Every pixel written gets the opaque average colour; writes past the end of the array are
		// skipped.
		for (int i = startX; i < startX + blockSize; i++) {
			int p = i * maxX;
			for (int j = startY; j < startY + blockSize; j++)
				if (p + j < maxLen) {
					pxs[p + j] = sampleColor;
				}
		}
	}

	// 底部添加模糊调节条
	private void setBlurSeekBar() {

		
		// Leaving mosaic mode here means a later blur tap with the slider open opens the picker.
		isMosaicsState = false;
		if (blurSeekBar == null) {
			blurSeekBar = new SeekBar(this);
			// The range is 0 to 100. The blur is applied when the thumb is released, except that
			// reaching 0 clears it at once.
			blurSeekBar.setMax(100);
			blurSeekBar.setPadding(30, 0, 30, 0);
			blurSeekBar.setProgress(mBlurProgress);
			blurSeekBar.setThumb(getResources().getDrawable(
					R.drawable.xml_seekthumb));
			blurSeekBar.setProgressDrawable(getResources().getDrawable(
					R.drawable.xml_seekbar));
			blurSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

				@Override
				public void onStopTrackingTouch(SeekBar seekBar) {
					mBlurProgress = seekBar.getProgress();
					float ratio = seekBar.getProgress() / 100.0f;

					setBlurBackground(ratio);

				}

				@Override
				public void onStartTrackingTouch(SeekBar seekBar) {

				}

				@Override
				public void onProgressChanged(SeekBar seekBar, int progress,
						boolean fromUser) {
					float ratio = seekBar.getProgress() / 100.0f;
					if (ratio == 0f) {
						setBlurBackground(ratio);
					}
				}

			});
		}
		FrameLayout.LayoutParams lf2 = (FrameLayout.LayoutParams) blurSeekBar
				.getLayoutParams();
		if (lf2 == null) {
			lf2 = new FrameLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
		}

		lf2.leftMargin = ScreenInfoUtil.dip2px(this, 5);
		lf2.rightMargin = ScreenInfoUtil.dip2px(this, 5);

		int idx2 = seekbarlayout.indexOfChild(blurSeekBar);
		if (idx2 < 0) {
			seekbarlayout.addView(blurSeekBar, lf2);														
			// The add-image button appears only when the slider is first attached.
			if (common_bar != null) {
				common_bar.setImgAddVisible(true);
			}
		}
		
		// The stored progress is applied as soon as the slider is shown.
		setBlurBackground(mBlurProgress / 100.0f);
	}

	// 底部添加马赛克调节条
	private void setMosaicsSeekBar() {
		// The range is 0 to 10, mapped to block sizes 1 to 21 by 2p + 1. Changes apply on release,
		// and 0 also applies while dragging.
		if (blurSeekBar == null) {
			blurSeekBar = new SeekBar(this);
			// 设置最大值
			blurSeekBar.setMax(10);
			blurSeekBar.setProgress(mMosaicsProgress);
			blurSeekBar.setPadding(30, 0, 30, 0);
			blurSeekBar.setThumb(getResources().getDrawable(
					R.drawable.xml_seekthumb));
			blurSeekBar.setProgressDrawable(getResources().getDrawable(
					R.drawable.xml_seekbar));

			blurSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

				@Override
				public void onStopTrackingTouch(SeekBar seekBar) {
					mMosaicsProgress = seekBar.getProgress();

					setMosaicsBackground(mMosaicsProgress * 2 + 1);

				}

				@Override
				public void onStartTrackingTouch(SeekBar seekBar) {

				}

				@Override
				public void onProgressChanged(SeekBar seekBar, int progress,
						boolean fromUser) {
					mMosaicsProgress = seekBar.getProgress();
					if (mMosaicsProgress == 0) {
						setMosaicsBackground(mMosaicsProgress * 2 + 1);
					}
				}

			});
		}

		FrameLayout.LayoutParams lf2 = (FrameLayout.LayoutParams) blurSeekBar
				.getLayoutParams();
		if (lf2 == null) {
			lf2 = new FrameLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
		}

		lf2.leftMargin = ScreenInfoUtil.dip2px(this, 5);
		lf2.rightMargin = ScreenInfoUtil.dip2px(this, 5);

		int idx2 = seekbarlayout.indexOfChild(blurSeekBar);
		if (idx2 < 0) {
			seekbarlayout.addView(blurSeekBar, lf2);
		}
		setMosaicsBackground(mMosaicsProgress * 2 + 1);
	}

	// 取色
	protected void onColorPickDialog() {
		AlertDialog.Builder builder;

		// The dialog is built once, starting from the two gradient colours; later calls refresh
		// the existing view. OK sets the gradient as background with no hue shift.
		if (colorGradientDialog == null) {
			colorGradientView = new ColorGradientDialogView(this,
					new int[] { getResources().getColor(R.color.gradient_start_color),
						getResources().getColor(R.color.gradient_end_color) });

			builder = new AlertDialog.Builder(this);
			colorGradientDialog = builder
					.setTitle(null)
					.setView(colorGradientView)
					.setPositiveButton(R.string.alert_dialog_ok,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int whichButton) {
									tlView.setHueValue(0f);
									
									tlView.setSquareBackground(colorGradientView.getGradientDrawable());

								}
							})
					.setNegativeButton(R.string.alert_dialog_cancel,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int whichButton) {
								}
							}).create();

		} else {
			colorGradientView.updateGradient();
		}
		colorGradientDialog.show();
	}

	private void resetPic() {

		// Turns off the shadow, leaves mosaic mode, clears the hue shift and makes the background
		// plain white.
		isUseShadow = false;
		tlView.setShadow(false);

		// 用drawable改变tlr里的真实背景
		ColorDrawable colorDrawable = new ColorDrawable(Color.WHITE);
		tlView.backgroundColor = Color.WHITE;

		isMosaicsState = false;
		tlView.setHueValue(0f);
		tlView.setSquareBackground(colorDrawable);
	}

	protected class BtnBackOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			finish();
		}

	}

	protected void startAnimation(View view, int height) {
		// 平移动画
		TranslateAnimation myAnimation_Translate = new TranslateAnimation(0, 0,
				height, 0);
		// The view slides from height pixels below its place up to rest.
		myAnimation_Translate.setDuration(animationDuration);
		view.startAnimation(myAnimation_Translate); // 使用动画

	}

	protected void loadAdView() {

		// The banner is added to the ad_banner layout and loaded straight away.
		adViewFacebook = new AdView(this, "YOUR_FACEBOOK_PLACEMENT_ID",
				AdSize.BANNER_HEIGHT_50);

		LinearLayout layout = (LinearLayout) findViewById(R.id.ad_banner);
		layout.addView(adViewFacebook);

		adViewFacebook.setAdListener(new AdListener() {

			@Override
			public void onError(Ad ad, AdError error) {
				// A load error only records the failure; the layout is left as it is.
				isAdFacebookLoadFail = true;

			}

			@Override
			public void onAdLoaded(Ad ad) {

			}

			@Override
			public void onAdClicked(Ad ad) {

			}
		});

		try {
			adViewFacebook.loadAd();
		} catch ( Exception e ) {
			isAdFacebookLoadFail = true;
		}catch ( Throwable e ) {
		
		}

	}
	
	/**
	 * Set when the banner reports an error or loadAd throws an Exception.
	 */
	private boolean isAdFacebookLoadFail = false; //facebook广告加载失败
}
