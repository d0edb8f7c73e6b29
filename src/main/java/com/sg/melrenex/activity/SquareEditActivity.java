/*
 * Drives a square photo editor: it loads one picture, places it in a square canvas view, lets the
 * user restyle the background, overlays, frames, filters, stickers and text, and then renders and
 * hands the result to a share screen. The picture comes from a share intent, an intent extra or a
 * bitmap swap slot on the application object; URIs are decoded asynchronously in onResume.
 * Bottom-bar items open one tool panel at a time in the toolbar or root layout, and every switch
 * first calls resetBarViewStats so only one panel and one slider stay attached. Panel callbacks
 * push settings into the square view, while mode flags and slider values are kept in fields so
 * that reopening a panel restores them. Bitmaps held in fields are recycled in onDestroy, taking
 * care where the background bitmap is the same object as the original.
 */
package com.sg.melrenex.activity;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader.TileMode;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.sg.melrenex.Application.MelreNexApplication;
import com.sg.melrenex.R;
import com.sg.melrenex.view.SquareView;
import com.sg.melrenex.widget.BottomBar;
import com.sg.melrenex.widget.ColorBgBarView;
import com.sg.melrenex.widget.CommonBarView;
import com.sg.melrenex.widget.FilterBarView;
import com.sg.melrenex.widget.SquareEditBar;
import com.sg.melrenex.widget.SquareFrameBarView;
import com.sg.melrenex.widget.SquareLeakBar;
import com.sg.melrenex.widget.TopBar;
import com.sg.melrenex.widget.bg.BgRes;
import com.sg.melrenex.widget.bg.BlurEffectBgView;
import com.sg.melrenex.widget.bg.GradientBarView;
import com.sg.melrenex.widget.bg.GradientRes;
import com.sg.melrenex.widget.bg.ViewbgBar;
import com.sg.melrenex.widget.label.ISInstaTextView;
import com.sg.melrenex.widget.label.ISShowTextStickerView;
import com.sg.melrenex.widget.sticker.ViewStickerBar;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

import org.aurona.instatextview.textview.AndroidBug5497Workaround;
import org.aurona.lib.activity.FragmentActivityTemplate;
import org.aurona.lib.bitmap.AsyncBitmapCropExecute;
import org.aurona.lib.bitmap.BitmapCrop;
import org.aurona.lib.bitmap.BitmapUtil;
import org.aurona.lib.bitmap.OnBitmapCropListener;
import org.aurona.lib.filter.cpu.normal.FastBlurFilter;
import org.aurona.lib.filter.listener.OnFilterFinishedListener;
import org.aurona.lib.io.BitmapIoCache;
import org.aurona.lib.io.CameraTakenUri;
import org.aurona.lib.onlinestore.activity.OnlineStickerStoreActivity;
import org.aurona.lib.resource.WBColorRes;
import org.aurona.lib.resource.WBImageRes;
import org.aurona.lib.resource.WBRes;
import org.aurona.lib.sysutillib.ScreenInfoUtil;
import org.aurona.lib.widget.colorgradient.ColorGradientDialogView;
import org.aurona.lib.widget.listener.OnColorChangedListener;

import sg.sephiroth.android.library.imagezoom.ImageViewTouchBase;

/**
 * Implements the bottom-bar, top-bar, common-bar, frame-bar and color listeners itself, so each
 * bar's callbacks arrive on the methods of this activity.
 */
public class SquareEditActivity extends FragmentActivityTemplate implements BottomBar.OnBottomBarListener,CommonBarView.OnCommonClickedListener,
SquareFrameBarView.OnSquareFrameChangedListener,TopBar.OnTopBarListener,OnColorChangedListener{

	private RelativeLayout rootLayout;
	/**
	 * Hosts the bottom tool panels (common, filter, frame, background colour, leak and edit bars),
	 * each added with bottom gravity and removed again by resetBarViewStats.
	 */
	private FrameLayout toolbar;
	/**
	 * Holds the slider and the gradient or blur-effect panels that the common bar opens above the
	 * toolbar; resetBarViewStats empties it with removeAllViews.
	 */
	FrameLayout seekbarlayout;

	private BottomBar mBottomBar;
	private TopBar mTopBar;
	private View vBack;

	private SquareView sizeView;
	/**
	 * Side length in pixels of the square editing view, as computed in initView.
	 */
	private int containerWidth = 0;

	private Uri imageUri;


	/**
	 * Decoded picture being edited; also the fallback source for blur and mosaic backgrounds when
	 * bgBitmap is missing.
	 */
	private Bitmap oriBitmap;

	private CommonBarView common_bar;
	private SquareFrameBarView mFrameBar;

	private SquareLeakBar mLeakBar;
	private SquareEditBar mEditBar;

	private ViewStickerBar mViewStickerBar;
	private ISInstaTextView instaTextView;


	/**
	 * Request codes for startActivityForResult; only BG_PICK_IMAGE and CROP_REQUEST_CODE are
	 * matched in onActivityResult, next to the literal code 1 and the sticker-store code 0x100.
	 */
	static final int FILTER_REQUEST_CODE = 1110;
	static final int CROP_REQUEST_CODE = 16;
	static final int TONE_REQUEST_CODE = 1929;
	static final int BG_PICK_IMAGE = 3;
	private FilterBarView effect_bar;

	private ViewbgBar mViewSizeBg;
	/**
	 * One SeekBar field shared by the blur, mosaic and curl sliders; whichever tool created it
	 * owns the listener, so the reset methods must null it before another tool creates its own.
	 */
	private SeekBar blurSeekBar;
	private Bitmap newbmp;
	ColorBgBarView bg_bar;
	/**
	 * Source image for blur and mosaic backgrounds; it may point at the same object as oriBitmap,
	 * so code that recycles it checks for that alias first.
	 */
	private Bitmap bgBitmap;

	/**
	 * Set when the sticker store returns code 0x100, then read and cleared in onResume to reopen
	 * the sticker bar.
	 */
	private boolean updateStickerBarFlag;
	private String fileName;
	File vFile;
	boolean isUseOverlay;
	boolean isUseCurl;

	GradientBarView mGBarView;
	BlurEffectBgView mBlurbgView;
	AlertDialog colorGradientDialog;
	ColorGradientDialogView colorGradientView;
	Bitmap shareBitmap = null;

	OnKeyDownViewAction mViewOnKeyDownAction;
	/**
	 * True while a bottom panel counts as open; onKeyDown uses it to decide whether Back closes
	 * panels or leaves the activity.
	 */
	private boolean isBottomOperationViewShow = false;
	int mColor;//颜色

	/**
	 * Blur slider value in the range 0 to 100; the default 20 gives a ratio of 0.2 and a blur
	 * radius of int(55 * 0.2) = 11.
	 */
	int mBlurProgress = 20;
	/**
	 * Mosaic slider value in the range 0 to 10; the block size used is progress * 2 + 1, so the
	 * default 2 gives 5-pixel blocks.
	 */
	int mMosaicsProgress = 2;
	float currentFrame = 0f;

	private String useFilterString = "";
	private String useShotString = "";
	private String useFrameString = "";
	private String useBackString = "";


	private boolean isUseShadow = false;
	private boolean isUseOverlapping = false;
	private boolean isBlurOverlay = false;
	/**
	 * Scale last sent through the edit bar, kept so each slider move zooms relative to it; reset
	 * to 1.0 whenever the display type or picture is reset.
	 */
	private float mCurrentScale = 1.0f;

	/**
	 * Set by CommonClicked when a blur slider was showing at the time of the press; a following
	 * COMMON_BLUR then opens the gallery for a new background.
	 */
	private boolean isSelectNewBg = false;
	private boolean strawing = false;

	boolean mLeakBarTopMode = true;//true:top,false:bg
	int mLeakAlphaValue = 0;//切换tab的时候自动恢复进度条
	int mLeakHueValue = 0;
	boolean isFeathered = false;
	public int min_mosaic_block_size = 2;
	boolean isMosaicsState = false;

	/**
	 * Curl strength in the range 0 to 25; the curl slider shows it multiplied by 4, so the default
	 * 10 appears as 40 of 100.
	 */
	int CurlProgress = 10;
	/**
	 * Duration in milliseconds of the slide-in animation in startAnimation.
	 */
	int animationDuration = 300;

	private AdView adViewFacebook;
	private boolean isAdFacebookLoadFail = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_square);
		initView();
		initInstaTextView();
		// Get intent, action and MIME type
		Intent it = getIntent();
		// URI passed in by the home screen under its PICTUREPATH key; used only when the intent is
		// not an image share.
		Uri fileUri = (Uri)it.getParcelableExtra(SquareHomeActivity.PICTUREPATH);
		String action = it.getAction();
		String type = it.getType();
		// A shared image comes from EXTRA_STREAM; without a URI the activity warns and finishes
		// because there is nothing to edit.
		if (Intent.ACTION_SEND.equals(action) && type != null) {
		    if (type.startsWith("image/")) {
		        imageUri = (Uri) it.getParcelableExtra(Intent.EXTRA_STREAM);
		        if(imageUri == null){
		        	Toast.makeText(this, R.string.warning_no_image, Toast.LENGTH_LONG).show();
					finish();
		        }
		    }
		}else {
			if(fileUri != null){
				imageUri = fileUri;
			}else{
				// No URI at all means the picture was handed over already decoded in the
				// application swap slot, so it is installed at once; onCropFinish sets
				// isCropedImage, which stops onResume from starting a decode.
				oriBitmap = MelreNexApplication.getSwapBitmap();
				if(oriBitmap != null){
					onCropFinish(oriBitmap);
				}
			}
		}


		// Ad loading failures of any kind, Errors included, are swallowed so they cannot stop the
		// editor from opening.
		try{
			loadAdView();
		}catch (Exception e) {
		}
		catch (Throwable e) {
		}
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// Called on every resume so the square view rebuilds its background after returning from
		// the gallery, crop, store or share screens.
		sizeView.updateSquareBackground();

		// Decodes imageUri whenever it is set and not yet decoded; the flag is set before the
		// async call so a second resume during decoding starts no second job, and the finish
		// callback opens the common panel through the bottom bar.
		if(!isCropedImage){
			isCropedImage = true;
			showProcessDialog();
			int maxSize = SysConfig.getImageQuality(SquareEditActivity.this);
			AsyncBitmapCropExecute.asyncBitmapCrop(this,imageUri , maxSize, new OnBitmapCropListener() {
				@Override
				public void onBitmapCropFinish(Bitmap bmp) {
					onCropFinish(bmp);
					dismissProcessDialog();
					mBottomBar.onButtonCommonClicked();
				}
			});
		}

		// reopen the sticker bar after returning from the sticker store
		if(updateStickerBarFlag){
			// Panels are cleared before the sticker bar is rebuilt, and the flag is cleared last
			// so the store return reopens the bar only once.
			resetBarViewStats();
			onStickerItemClicked();
			updateStickerBarFlag = false;
		}
	}
	private boolean isCropedImage = false;
	/**
	 * Installs a decoded picture as the current image with rotation and scaling enabled, then
	 * rebuilds the blurred background from it at the saved blur level.
	 */
	private void onCropFinish(Bitmap bmp){
		sizeView.setPictureImageBitmap(bmp);
		sizeView.setSizeRotationEnable(true);
		sizeView.setSizeScaleEnable(true);
		oriBitmap = bmp;
		// Marking the picture as decoded here also covers the swap-slot path, where no async crop
		// ran.
		isCropedImage = true;
		//set back
		setBlurBackground(mBlurProgress / 100f);
	}

	@Override
	protected void onDestroy() {

		// Clears the square view before its bitmaps are recycled, then releases every bitmap
		// field.
		sizeView.resetClear();

		if(oriBitmap != null && !oriBitmap.isRecycled()) {
			oriBitmap.recycle();
		}
		oriBitmap = null;

		if(newbmp != null){
			if(!newbmp.isRecycled()){
				newbmp.recycle();
			}
			newbmp = null;
		}

		if(shareBitmap != null){
			if(!shareBitmap.isRecycled()){
				shareBitmap.recycle();
			}
			shareBitmap = null;
		}
		// bgBitmap may be the same object as oriBitmap; since oriBitmap was recycled above,
		// isRecycled is then true and the shared bitmap is not recycled twice.
		if(bgBitmap != null && !bgBitmap.isRecycled()){
			bgBitmap.recycle();
			bgBitmap = null;
		}

		// Empties the application swap slot so no other screen receives a bitmap that was just
		// recycled.
		MelreNexApplication.setSwapBitmap(null);

		// Disposes and detaches any open panel before the activity is torn down.
		resetBarViewStats();

		super.onDestroy();
	}

	@TargetApi(16)
	private void setBackground16(ImageView iv, Drawable tempDrawable){
		iv.setBackground(tempDrawable);
	}

	private void initView(){

		rootLayout = (RelativeLayout) findViewById(R.id.root_layout);
		toolbar = (FrameLayout) findViewById(R.id.toolbar);
		seekbarlayout = (FrameLayout) findViewById(R.id.seekbarlayout);

		mBottomBar = (BottomBar) findViewById(R.id.bottom_bar);
		mBottomBar.setOnBottomBarListener(this);

		mTopBar = (TopBar) findViewById(R.id.top_Bar);
		mTopBar.setOnTopBarListener(this);

		vBack = findViewById(R.id.vTopBack);
		vBack.setOnClickListener(new BtnBackOnClickListener());

		sizeView = (SquareView) findViewById(R.id.size);
		sizeView.setOnClickListener(new sizeOnClickListener());

		// The square gets the screen height minus 276 dp reserved for the bars, but never more
		// than the screen width; with a 640 dp tall, 1080 px wide screen at density 3, 364 dp is
		// 1092 px, so the width 1080 px wins.
		int containerHeight = ScreenInfoUtil.dip2px(this, ScreenInfoUtil.screenHeightDp(this)-276);
		int screenWidth = ScreenInfoUtil.screenWidth(this);

		if(containerHeight > screenWidth){
			FrameLayout.LayoutParams ly = (LayoutParams) sizeView.getLayoutParams();
			ly.width = screenWidth;
			ly.height = screenWidth;
			sizeView.setLayoutParams(ly);
			containerWidth = screenWidth;
		}else{
			FrameLayout.LayoutParams ly = (LayoutParams) sizeView.getLayoutParams();
			ly.width = containerHeight;
			ly.height = containerHeight;
			sizeView.setLayoutParams(ly);
			containerWidth = containerHeight;
		}
	}

	private void initInstaTextView(){
		// 文字添加器
		instaTextView = (ISInstaTextView) findViewById(R.id.instaTextView);
		// Registers the library workaround for this activity before the text editor is linked to
		// the canvas.
		AndroidBug5497Workaround.assistActivity(this);

		// Links the text-sticker view and the square view's sticker canvas in both directions, so
		// stickers added through the text view are drawn on the canvas and canvas events call back
		// into the text view.
		instaTextView.getShowTextView().setStickerCanvasView(sizeView.getStickerCanvasView());
		sizeView.getStickerCanvasView().setStickerCallBack(instaTextView.getShowTextView());
	}

	protected void onBottomBgClick() {
		resetBarViewStats();
	}

	/**
	 * Detaches and drops every tool panel and slider, disposing those that offer dispose, and
	 * clears the panel-open state; the toggles depend on every panel field being null after this
	 * call.
	 */
	private void resetBarViewStats(){
		if(common_bar != null){
			toolbar.removeView(common_bar);
			common_bar = null;
		}

		if(effect_bar != null){
			effect_bar.dispose();
			toolbar.removeView(effect_bar);
			effect_bar = null;
		}
		if(mFrameBar != null){
			mFrameBar.dispose();
			toolbar.removeView(mFrameBar);
			mFrameBar = null;
		}

		if(bg_bar != null){
			toolbar.removeView(bg_bar);
			bg_bar = null;
		}

		if (mViewSizeBg != null) {
			mViewSizeBg.dispose();
			rootLayout.removeView(mViewSizeBg);
			mViewSizeBg = null;
		}

		if(mLeakBar != null){
			// The leak bar's top or background mode is read before disposal so the next leak bar
			// opens in the same mode.
			mLeakBarTopMode = mLeakBar.getTopBgMode();
			mLeakBar.dispose();
			toolbar.removeView(mLeakBar);
			mLeakBar = null;
		}

		if (mEditBar != null) {
			toolbar.removeView(mEditBar);
			mEditBar = null;
		}
		if(blurSeekBar != null){
			blurSeekBar.destroyDrawingCache();
			toolbar.removeView(blurSeekBar);
			blurSeekBar = null;
		}

		if(mViewStickerBar != null){
			rootLayout.removeView(mViewStickerBar);
			mViewStickerBar.dispose();
			mViewStickerBar = null;
		}

		// Removing all children also drops any gradient or blur-effect panel, which is why
		// mGBarView is nulled next.
		seekbarlayout.removeAllViews();
		mGBarView = null;

		isBottomOperationViewShow = false;
		mViewOnKeyDownAction = null;

		isSelectNewBg  = false;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any successful return turns the colour straw off before the request is handled.
		if(resultCode == RESULT_OK){
			sizeView.setStrawable(false);
			switch(requestCode) {
			// Request code 1 carries a newly picked main picture.
			case 1:
				onImagePickReturn(data);
				break;
			case BG_PICK_IMAGE:
				Uri uri = data.getData();

				// A camera return may have no data URI; the helper tries to recover one, and
				// failing that the thumbnail bitmap in the "data" extra becomes the background
				// directly.
				if(uri == null && data.getExtras() != null){
					uri = CameraTakenUri.uriFromCamera(data);
					if(uri == null){
						Bundle bundle = data.getExtras();
						// The old background is recycled only when it is not the original picture,
						// which must stay usable.
						if(bgBitmap != oriBitmap && bgBitmap != null && !bgBitmap.isRecycled()){
							bgBitmap.recycle();
							bgBitmap = null;
						}
						bgBitmap = (Bitmap) bundle.get("data");
						setBlurSeekBar();
						return;
					}
				}

				if(uri != null){

					// Same rule as above: the previous background is recycled unless it is the
					// original picture, and it is recycled outright when no original exists.
					if(bgBitmap != null && !bgBitmap.isRecycled()){
						if(oriBitmap != null){
							if(bgBitmap != oriBitmap){
								bgBitmap.recycle();
								bgBitmap = null;
							}
						}
						if(oriBitmap == null){
							bgBitmap.recycle();
							bgBitmap = null;
						}
					}

					// The chosen image is decoded as a square of 400 px to serve as the blur
					// source.
					bgBitmap =  BitmapCrop.CropSquareImage(this,uri,400);

				} else {
					Toast.makeText(this, "The image does not exist!", Toast.LENGTH_LONG).show();
					break;
				}
				setBlurSeekBar();
				break;
			case CROP_REQUEST_CODE:
				// The crop screen hands its result back through the swap slot; it replaces the
				// picture only when it is a different object.
				Bitmap croped = MelreNexApplication.getSwapBitmap();
				if(croped != null){
					if(croped != oriBitmap){
						oriBitmap.isRecycled();
						oriBitmap = croped;
						sizeView.setPictureImageBitmap(oriBitmap);
					}
				}
				break;

			}
		}
		// The sticker store returns 0x100 rather than RESULT_OK, so this check sits outside the
		// RESULT_OK block.
		if(resultCode == 0x00000100){
			updateStickerBarFlag = true;
		}
	}
	/**
	 * Turns a pick result into a new imageUri and clears isCropedImage so the next onResume
	 * decodes it.
	 */
	private void onImagePickReturn(Intent data){
		if(data == null){
			Toast.makeText(this, "Fail to get Data,Very Sorry", Toast.LENGTH_LONG).show();
			return;
		}else{
			Uri uri = data.getData();
			imageUri = uri;
			if(uri == null && data.getExtras() != null){
				Bitmap bitmap = (Bitmap) data.getExtras().get("data");
				if(bitmap == null) {
					Toast.makeText(this, "Fail to get Data,Very Sorry", Toast.LENGTH_LONG).show();
					return;
				}
				// With only a thumbnail extra, the picture is read from the file at fileName
				// instead, and the thumbnail is recycled because only the file is used.
				File file = new File(fileName);
				imageUri = Uri.fromFile(file);
				if (bitmap != null && !bitmap.isRecycled()) {
					bitmap.recycle();
				}
			}
			isCropedImage = false;
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK){
			if(instaTextView != null){
				if(instaTextView.backKey()){
					return false;
				}
			}
			sizeView.setStrawable(false);
			if (mViewOnKeyDownAction != null) {
				if (mViewOnKeyDownAction.onMyKeyDown(keyCode, event)) {
					return false;
				} else {
					//判断是否为了关闭正在启动的效果面板
					//如果是关闭正在启动的效果面板，就返回
					//如果否，就到onBackImpl();
					if (isBottomOperationViewShow) {
						resetBarViewStats();
						if (mBottomBar != null) {
							mBottomBar.resetAllStateNone();
						}
						return false;
					} else {
						onBackImpl();
					}
				}
			} else {
				if (isBottomOperationViewShow) {
					resetBarViewStats();
					if (mBottomBar != null) {
						mBottomBar.resetAllStateNone();
					}
				} else {
					onBackImpl();
				}
			}
		}
		return false;
	}

	@Override
	public void onBottomItemClick(int itemId) {
		switch (itemId) {
		case BottomBar.BOTTOM_EFFECT://effect
			sizeView.setStrawable(false);
			onBottomEffectClick();
			break;
		case BottomBar.BOTTOM_BG:
			sizeView.setStrawable(false);
			onBottomBgClick();
			break;
		case BottomBar.BOTTOM_COLORPICKER://bg color
			sizeView.setStrawable(false);
			onBottomBgColorClick();
			break;
		case BottomBar.BOTTOM_COLORSTRAW://straw
			onBottomColorStrawClick();
			break;
		case BottomBar.BOTTOM_FRAME://frame
			sizeView.setStrawable(false);
			onFrameChangeClick();
			break;
		case BottomBar.BOTTOM_LABEL://label
			sizeView.setStrawable(false);
			onBottomLabelClick();
			break;
		case BottomBar.BOTTOM_COMMON://common
			sizeView.setStrawable(false);
			onBottomCommonClick();
			break;
		case BottomBar.BOTTOM_STICKER://sticker
			sizeView.setStrawable(false);
			onBottomStickerClick();
			break;
		case BottomBar.BOTTOM_LEAK://leak
			sizeView.setStrawable(false);
			onLeakChangeClick();
			break;
		case BottomBar.BOTTOM_ADJUST://edit
			sizeView.setStrawable(false);
			onBottomEditClick();
			break;
		default:
			break;
		}
		isBottomOperationViewShow = true;
	}
	/**
	 * Toggles the background resource panel: a second call only closes it, otherwise it is added
	 * 70 dp above the bottom of the root layout with a height of 200 dp.
	 */
	private void onBottomColorPickerClick(){
		if(mViewSizeBg != null){
			resetBarViewStats();
		}else{
			resetBarViewStats();
			mViewSizeBg = new ViewbgBar(this, null);
			RelativeLayout.LayoutParams lf = (RelativeLayout.LayoutParams) mViewSizeBg.getLayoutParams();

			int height = ScreenInfoUtil.dip2px(this, 200);
			if (lf == null) {
				lf = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.MATCH_PARENT, height);
			}
			lf.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			
			lf.bottomMargin = ScreenInfoUtil.dip2px(this, 70);
			
			mViewSizeBg.setLayoutParams(lf);
			rootLayout.addView(mViewSizeBg);

			mViewSizeBg.setBgOnClickListener(new ViewbgBar.OnBgChangedListener() {
				// 背景中颜色的选择
				@Override
				public void resourceChanged(WBRes r, String type) {
					// Each background change resets the hue shift and leaves mosaic mode, so later
					// blur or hue slider changes start from a clean state.
					sizeView.setHueValue(0f);
					isMosaicsState = false;
					if (r instanceof WBColorRes) {
						WBColorRes colorRes = (WBColorRes) r;
						ColorDrawable colorDrawable = new ColorDrawable(colorRes.getColorValue());
						sizeView.backgroundColor = colorRes.getColorValue();
						sizeView.setSquareBackground(colorDrawable);
					} else if (r instanceof GradientRes) {
						GradientRes gRes = (GradientRes) r;
						sizeView.setSquareBackground(gRes.getGradientDrawable());
					} else if (r instanceof BgRes) {
						// An image background is copied into a new BgRes bound to this activity,
						// taking the file name and asset or cache location from the chosen one.
						WBImageRes imgRes = (WBImageRes) r;
						WBImageRes wbImageRes = new BgRes();
						wbImageRes.setContext(SquareEditActivity.this);

						wbImageRes.setImageFileName(imgRes.getImageFileName());
						if (imgRes.getImageType() == WBRes.LocationType.ASSERT) {
							wbImageRes.setImageType(WBRes.LocationType.ASSERT);
						} else if (imgRes.getImageType() == WBRes.LocationType.CACHE) {
							wbImageRes.setImageType(WBRes.LocationType.CACHE);
						}
						// TITLE images are repeated in both directions to fill the square.
						if (imgRes.getFitType() == WBImageRes.FitType.TITLE) {
							wbImageRes.setScaleType(WBImageRes.FitType.TITLE);

							Bitmap bitmap = wbImageRes.getLocalImageBitmap();
							BitmapDrawable drawable = new BitmapDrawable(getResources(),bitmap);
							drawable.setTileModeXY(TileMode.REPEAT,
									TileMode.REPEAT);
							drawable.setDither(true);
							sizeView.setSquareBackground(drawable);
						} else if (imgRes.getFitType() == WBImageRes.FitType.SCALE) {
							wbImageRes.setScaleType(WBImageRes.FitType.SCALE);
							Bitmap bitmap = wbImageRes.getLocalImageBitmap();
							BitmapDrawable drawable = new BitmapDrawable(getResources(),bitmap);
							// SCALE images are stretched to the view's current width and height,
							// so a view not yet laid out gives zero bounds.
							drawable.setBounds(0, 0, sizeView.getWidth(),
									sizeView.getHeight());
							sizeView.setSquareBackground(drawable);
						}
					}
				}

				@Override
				public void backOnClick() {
					resetBarViewStats();
					if (mBottomBar != null) {
						mBottomBar.resetAllStateNone();
					}
				}

				@Override
				public void moreOnClick() {
				}
			});
			startAnimation(mViewSizeBg,ScreenInfoUtil.dip2px(this, 200));
		}
	}

	private void onBottomColorStrawClick(){
		// Each press flips straw mode relative to the view's current state and leaves mosaic mode
		// before redrawing.
		strawing = !sizeView.isStrawable();
		sizeView.setStrawable(strawing);
		isMosaicsState = false;
		sizeView.invalidate();

	}
	/**
	 * Closes other panels, opens the text editor and clears the bottom-bar selection, since no
	 * panel stays open for labels.
	 */
	private void onBottomLabelClick() {//label
		if (instaTextView != null) {
			resetBarViewStats();
			instaTextView.addText();
			if (mBottomBar != null) {
				mBottomBar.resetAllStateNone();
			}
		}
	}
	/**
	 * Toggles the sticker panel: it is built when absent, otherwise closed together with the
	 * bottom-bar selection.
	 */
	private void onBottomStickerClick() {//贴纸
		if (mViewStickerBar == null) {
			onStickerItemClicked();
		} else {
			resetBarViewStats();
			if (mBottomBar != null) {
				mBottomBar.resetAllStateNone();
			}
		}
	}
	private void onBottomCommonClick(){//common
		// Toggle pattern shared by the panel openers: a panel that is open is just closed;
		// otherwise all panels are cleared, the new one is built, added with bottom gravity once,
		// and slid up.
		if(common_bar != null){
			resetBarViewStats();
			common_bar = null;
		}else{
			resetBarViewStats();
			if(common_bar == null){
				common_bar = new CommonBarView(this);
				common_bar.setOnCommonClickedListener(this);
			}
			FrameLayout.LayoutParams lf = (FrameLayout.LayoutParams) common_bar.getLayoutParams();
			if(lf == null){
				lf = new FrameLayout.LayoutParams(
						FrameLayout.LayoutParams.MATCH_PARENT,
						FrameLayout.LayoutParams.WRAP_CONTENT);
			}
			lf.gravity = Gravity.BOTTOM;
			int idx = toolbar.indexOfChild(common_bar);
			if(idx < 0){
				toolbar.addView(common_bar, lf);
			}
			
			// Ensures the blur and mosaic tools in this panel have a source by falling back to the
			// original picture.
			if(bgBitmap == null || bgBitmap.isRecycled()){
				bgBitmap = oriBitmap;
			}
			common_bar.setImgAddVisible(false);
			startAnimation(common_bar, ScreenInfoUtil.dip2px(this, 70));
		}
	}
	private void onFrameChangeClick(){//frame
		if(mFrameBar != null){
			resetBarViewStats();
			mFrameBar = null;
		}else{
			resetBarViewStats();
			if(mFrameBar == null){
				mFrameBar = new SquareFrameBarView(this);
				mFrameBar.setOnSquareFrameChangedListener(this);
			}
			FrameLayout.LayoutParams lf = (FrameLayout.LayoutParams) mFrameBar.getLayoutParams();
			if(lf == null){
				lf = new FrameLayout.LayoutParams(
						FrameLayout.LayoutParams.MATCH_PARENT,
						FrameLayout.LayoutParams.WRAP_CONTENT);
			}
			lf.gravity = Gravity.BOTTOM;
			int idx = toolbar.indexOfChild(mFrameBar);
			if(idx < 0){
				toolbar.addView(mFrameBar, lf);
			}
			startAnimation(mFrameBar, ScreenInfoUtil.dip2px(this, 70));
		}
	}
	/**
	 * Opens the light-leak panel with the mode, alpha and hue saved from its last use, so
	 * switching tabs keeps the sliders where they were.
	 */
	private void onLeakChangeClick(){
		if(mLeakBar != null){
			resetBarViewStats();
			mLeakBar = null;
		}else{
			resetBarViewStats();
			if(mLeakBar == null){
				mLeakBar = new SquareLeakBar(this);
				mLeakBar.setTopBgChange(mLeakBarTopMode);
				mLeakBar.setAlphaProgress(mLeakAlphaValue);
				mLeakBar.setHueProgress(mLeakHueValue);
				mLeakBar.setOnLeakChangeListener(new SquareLeakBar.OnLeakChangeListener() {
					@Override
					public void progressChanged(int mode, int progress) {
						// Mode 0 is alpha and any other mode is hue; each goes to the leak layer
						// in top mode or to the light layer in background mode, and the value is
						// saved for the next opening.
						if(mode == 0){//alpha
							if(mLeakBar.getTopBgMode())
								sizeView.setLeakAlpha(progress);
							else
								sizeView.setLightAlpha(progress);
							mLeakAlphaValue = progress;
						}else{
							if(mLeakBar.getTopBgMode())
								sizeView.setLeakHue(progress);
							else
								sizeView.setLightHue(progress);	
							mLeakHueValue = progress;
						}
					}

					@Override
					public void leakClicked(WBImageRes resource) {
						// The picked leak image goes to the top leak layer or the background light
						// layer depending on the bar's current mode.
						if(mLeakBar.getTopBgMode())
							sizeView.setLeakBitmap(resource);
						else
							sizeView.setLightBitmap(resource);
					}
				});
			}
			FrameLayout.LayoutParams lf = (FrameLayout.LayoutParams) mLeakBar.getLayoutParams();
			if(lf == null){
				lf = new FrameLayout.LayoutParams(
						FrameLayout.LayoutParams.MATCH_PARENT,
						FrameLayout.LayoutParams.WRAP_CONTENT);
			}
			lf.gravity = Gravity.BOTTOM;
			int idx = toolbar.indexOfChild(mLeakBar);
			if(idx < 0){
				toolbar.addView(mLeakBar, lf);
			}
			startAnimation(mLeakBar, ScreenInfoUtil.dip2px(this, 117));
		}
	}
	private void onBottomEffectClick(){
		// Toggles the filter panel; its previews are built from a demo image in assets rather than
		// from the user's picture.
		if (effect_bar != null) {
			effect_bar.dispose();
			resetBarViewStats();
			effect_bar = null;
		} else {
			resetBarViewStats();
			if (effect_bar == null) {
				Bitmap bmp = BitmapUtil.getImageFromAssetsFile(this.getResources(), "filter/img_filter_demo.jpg");
				effect_bar = new FilterBarView(this, bmp);
			}

			effect_bar.setOnFilterBarViewListener(new FilterBarView.OnFilterBarViewListener() {

				@Override
				public void resourceFilterChanged(WBRes res, String type, int count,int pos) {
					// A progress dialog stays up until the square view reports that the filter has
					// been applied.
					showProcessDialog();
					useFilterString = "Filter_"+res.getName();
					sizeView.setFilter(res, new OnFilterFinishedListener() {

						@Override
						public void postFinished() {
							dismissProcessDialog();
						}
					});
				}

				@Override
				public void onFilterBarDisappear() {
					resetBarViewStats();
				}
			});

			LayoutParams lf = (LayoutParams) effect_bar.getLayoutParams();
			if (lf == null) {
				lf = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			}
			lf.gravity = Gravity.BOTTOM;
			int idx = toolbar.indexOfChild(effect_bar);
			if (idx < 0) {
				toolbar.addView(effect_bar, lf);
			}
			startAnimation(effect_bar, ScreenInfoUtil.dip2px(this, 79));
		}
	}
	//bg color
	private void onBottomBgColorClick(){
		// Toggles the background colour panel; blur restores the blurred background at the saved
		// level, and a colour fills the square after the hue is reset.
		if(bg_bar != null){
			resetBarViewStats();
			bg_bar = null;
		}else{
			resetBarViewStats();
			if(bg_bar == null){
				bg_bar = new ColorBgBarView(this);
				bg_bar.setOnColorBgListener(new ColorBgBarView.OnColorBgListener() {

					@Override
					public void setBlurBg() {
						isMosaicsState = false;
						setBlurBackground(mBlurProgress/100f);
					}

					@Override
					public void setBgColor(int color) {
						sizeView.setHueValue(0f);
						mColor = color;
						ColorDrawable colorDrawable = new ColorDrawable(mColor);
						sizeView.backgroundColor = mColor;
						sizeView.setSquareBackground(colorDrawable);
					}

				});
				// The panel's marker starts at the last chosen colour, which is 0 before any
				// choice.
				bg_bar.setPointTo(mColor);
			}
			LayoutParams lf = (LayoutParams) bg_bar.getLayoutParams();
			if(lf == null){
				lf = new LayoutParams(
						LayoutParams.MATCH_PARENT,
				        LayoutParams.WRAP_CONTENT);
			}
			lf.gravity = Gravity.BOTTOM;
			int idx = toolbar.indexOfChild(bg_bar);
			if(idx < 0){
				toolbar.addView(bg_bar, lf);
			}
			startAnimation(bg_bar, ScreenInfoUtil.dip2px(this, 70));
		}
	}
	private void onBottomEditClick(){
		// Toggles the edit panel, which maps its scale slider to zoom factors and its tool buttons
		// to rotations and flips of the picture.
		if(mEditBar != null){
			resetBarViewStats();
			mEditBar = null;
		}else{
			resetBarViewStats();
			mEditBar = new SquareEditBar(this);
			mEditBar
					.setOnEditClickedListener(new SquareEditBar.OnEditClickedListener() {
						@Override
						public void onScaleSeekbarChanged(float current) {
							// Maps the slider around its midpoint: 75 gives 1 + 25/50 = 1.5, 50
							// gives 1.0, and 25 gives 1 + (25 - 49.5)/50 = 0.51.
							float fscale = 1.0f;
							if (current >= 50) {
								fscale = 1.0f + ((current - 50.0f) / 50.0f);
							} else {
								fscale = 1.0f + ((current - 49.5f) / 50.0f);
							}

							// Zoom is applied relative to the scale last sent: going from 1.5 back
							// to 1.0 zooms by 1.0/1.5, about 0.667.
							float true_scale = fscale / mCurrentScale;

							sizeView.Zoom(true_scale);

							mCurrentScale = fscale;
						}

						@Override
						public void ToolsClicked(int status) {
							switch (status) {
							case SquareEditBar.EDIT_RIGHT90://rotate
								sizeView.rotation(90.0f);
								break;
							case SquareEditBar.EDIT_LEFT90://anti-rotate
								sizeView.rotation(-90.0f);
								break;
							case SquareEditBar.EDIT_MIRRORH://horizontal flip
								sizeView.reversal(180.0f);
								break;
							case SquareEditBar.EDIT_MIRRORV://vertical flip
								sizeView.reversal(0f);
								break;
							default:
								break;
							}
						}
					});
			LayoutParams lf = (LayoutParams) mEditBar.getLayoutParams();
			if (lf == null) {
				lf = new LayoutParams(LayoutParams.MATCH_PARENT,
						FrameLayout.LayoutParams.WRAP_CONTENT);

			}
			lf.gravity = Gravity.BOTTOM;
			int idx = toolbar.indexOfChild(mEditBar);
			if (idx < 0) {
				toolbar.addView(mEditBar, lf);
			}
			startAnimation(mEditBar, ScreenInfoUtil.dip2px(this, 85));
			
		}
	}
	public void onStickerItemClicked() {
		// Builds the sticker panel 200 dp tall and 70 dp above the bottom of the root layout; it
		// marks a panel as open itself because onResume also calls it outside onBottomItemClick.
		resetBarViewStats();
		isBottomOperationViewShow = true;
		mViewStickerBar = new ViewStickerBar(this, null);
		RelativeLayout.LayoutParams lf = (RelativeLayout.LayoutParams) mViewStickerBar.getLayoutParams();
		int height = ScreenInfoUtil.dip2px(this, 200);
		if (lf == null) {
			lf = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT, height);
		}
		lf.bottomMargin = ScreenInfoUtil.dip2px(this, 70);
		lf.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				
		mViewStickerBar.setLayoutParams(lf);
		rootLayout.addView(mViewStickerBar);
		mViewStickerBar.setStickerOnClickListener(new ViewStickerBar.OnStickerChangedListener() {

			@Override
			public void backOnClick() {
				resetBarViewStats();
				if (mBottomBar != null) {
					mBottomBar.resetAllStateNone();

				}
			}

			@Override
			public void resourceChanged(WBRes r, String type) {

				// Loads the chosen sticker image and adds it to the text-sticker view, refusing
				// once eight stickers are present.
				WBImageRes imgRes = (WBImageRes) r;
				imgRes.getImageBitmap(SquareEditActivity.this,new WBImageRes.OnResImageLoadListener() {
					@Override
					public void onImageLoadFinish(Bitmap bitmap) {
						if (instaTextView != null) {
							ISShowTextStickerView showView = instaTextView.getShowTextView();
							if (showView != null) {
								//贴纸最多添加8张
								if (showView.getStickerCount() >= 8) {
									Toast.makeText(SquareEditActivity.this,R.string.max_sticker_toast,Toast.LENGTH_LONG).show();
								} else {
									showView.addSticker(bitmap);
								}
							}
						}
					}
					@Override
					public void onImageLoadFaile() {
						Toast.makeText(SquareEditActivity.this,"Resource Load faile !",Toast.LENGTH_LONG).show();
					}
				});
			}

			@Override
			public void moreOnClick() {
				// Opens the online sticker store; its 0x100 result makes onResume rebuild this
				// panel so new stickers appear.
				Intent intent = new Intent(SquareEditActivity.this,OnlineStickerStoreActivity.class);
				intent.putExtra("appName", "squareblur");
				intent.putExtra("functionName", "sticker");
				SquareEditActivity.this.startActivityForResult(intent, 0x00000100);
			}
		});
		startAnimation(mViewStickerBar, ScreenInfoUtil.dip2px(this, 200));
	}
	@Override
	public void onColorChanged(int color) {
		// A colour from the colour listener replaces the square background directly.
		sizeView.setSquareBackground(new ColorDrawable(color));
	}
	@Override
	public void onTopItemClick(int itemId) {//top
		// Straw mode is turned off for any top-bar item, share included.
		sizeView.setStrawable(false);
		
		switch (itemId) {
		
		case TopBar.TOP_SHARE://share
			onTopShareClick();
			break;

		default:
			break;
		}
	
	}
	
	private void onTopShareClick(){
		// Renders the square at the high-quality size, draws the text layer stretched over it, and
		// shares it; on failure it retries at 90% and then 81% of the size, for example 1200, 1080
		// and 972 px.
		int squaresize = SysConfig.getImageQuality("high", this);

		if(shareBitmap != null){
			if(!shareBitmap.isRecycled()){
				shareBitmap.recycle();
			}
			shareBitmap = null;
		}

		// on failure, an Exception or running out of memory, retry with a smaller output size
		try {
			shareBitmap = sizeView.getSizeBitmap(squaresize);
			// The text and sticker layer is drawn scaled to the full output size, so it lines up
			// whatever square size was rendered; its temporary bitmap is recycled afterwards.
			Canvas fontCanvas = new Canvas(shareBitmap);  
			fontCanvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG|Paint.FILTER_BITMAP_FLAG)); 
			Bitmap fontBitmap = instaTextView.getResultBitmap();
			if(fontBitmap != null){
				fontCanvas.drawBitmap(fontBitmap, new Rect(0,0, fontBitmap.getWidth(),fontBitmap.getHeight()), new RectF(0, 0, shareBitmap.getWidth(), shareBitmap.getHeight()), null);
				if(!fontBitmap.isRecycled()){
					fontBitmap.recycle();
				}
			}

		} catch (Exception | OutOfMemoryError e) {
			System.gc();
			// The first retry catches Exceptions and OutOfMemoryError, while the later attempts
			// catch only OutOfMemoryError.
			squaresize = SysConfig.getImageQuality("high", this) * 9 / 10;
			try {
				shareBitmap = sizeView.getSizeBitmap(squaresize);
				Canvas fontCanvas = new Canvas(shareBitmap);  
				fontCanvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG|Paint.FILTER_BITMAP_FLAG)); 
				Bitmap fontBitmap = instaTextView.getResultBitmap();
				if(fontBitmap != null){
					fontCanvas.drawBitmap(fontBitmap, new Rect(0,0, fontBitmap.getWidth(),fontBitmap.getHeight()), new RectF(0, 0, shareBitmap.getWidth(), shareBitmap.getHeight()), null);
					if(!fontBitmap.isRecycled()){
						fontBitmap.recycle();
					}
				}
			} catch (OutOfMemoryError e1) {
				System.gc();
				squaresize = SysConfig.getImageQuality("high", this) * 9 / 10 * 9 / 10;
				try {
					shareBitmap = sizeView.getSizeBitmap(squaresize);
					Canvas fontCanvas = new Canvas(shareBitmap);  
					fontCanvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG|Paint.FILTER_BITMAP_FLAG)); 
					Bitmap fontBitmap = instaTextView.getResultBitmap();
					if(fontBitmap != null){
						fontCanvas.drawBitmap(fontBitmap, new Rect(0,0, fontBitmap.getWidth(),fontBitmap.getHeight()), new RectF(0, 0, shareBitmap.getWidth(), shareBitmap.getHeight()), null);
						if(!fontBitmap.isRecycled()){
							fontBitmap.recycle();
						}
					}
				} catch (OutOfMemoryError e2) {
					// Nothing is shared when even the smallest size runs out of memory.
					dismissProcessDialog();
					return;
				}
			}
		}	
		// Reached only when one of the attempts produced a bitmap.
		onShareClick(shareBitmap);
	}
	public void onShareClick(Bitmap result) {
		// Publishes the rendered shareBitmap field through the swap slot and writes it as a cached
		// JPEG named square_share_img before the share screen starts.
		MelreNexApplication.setSwapBitmap(null);
		MelreNexApplication.setSwapBitmap(shareBitmap);

		BitmapIoCache.putJPG("square_share_img", shareBitmap);

		Intent intent = new Intent(this,  ShareActivity.class);
		startActivity(intent);
	}



	@Override
	public void FrameChanged(WBRes borderRes) {

		useFrameString = "Frame_"+borderRes.getName();
		sizeView.setBorder(borderRes, new OnFilterFinishedListener() {

			@Override
			public void postFinished() {

			}
		});
	}

	@Override
	public void CommonClicked(int mode) {
		// A blur slider still showing when a common button is pressed marks isSelectNewBg. A
		// second press of COMMON_BLUR then opens the gallery instead of re-showing the slider.
		if (blurSeekBar != null) {
			isSelectNewBg = true;
			blurSeekBar.destroyDrawingCache();
			seekbarlayout.removeView(blurSeekBar);
			if(common_bar != null)
				common_bar.setImgAddVisible(false);
			blurSeekBar = null;
		} else{
			isSelectNewBg = false;
		}
		// Whether the gradient panel was open is saved before it is removed, because the
		// COMMON_GRADIENT branch below needs that answer.
		boolean blnGBarView = mGBarView != null;
		// Pressing COMMON_GRADIENT while the gradient bar is open only closes it, because
		// blnGBarView blocks the reopen below.
		if(blnGBarView){
			mGBarView.destroyDrawingCache();
			seekbarlayout.removeView(mGBarView);
			mGBarView = null;
		}
		if(mBlurbgView != null){
			mBlurbgView.destroyDrawingCache();
			seekbarlayout.removeView(mBlurbgView);
			mBlurbgView = null;
		}
		// Any common tool closes an open slider, gradient panel or blur-effect panel first, so at
		// most one of them is on screen.
		useBackString = "Common_"+String.valueOf(mode);
		//将各个效果进行使能状态的更新
		if (mode == CommonBarView.COMMON_RESET) {
			resetPic();
		}
		if (mode == CommonBarView.COMMON_STRAW) {
			onBottomColorStrawClick();
		}else if (mode == CommonBarView.COMMON_BLUR) {
			sizeView.setStrawable(false);
			// A slider is shown instead of the gallery when there is no background yet, when no
			// blur slider was open, or when the open slider belonged to the mosaic tool.
			if(bgBitmap == null || !isSelectNewBg || isMosaicsState){
				setBlurSeekBar();
			}else{
				Intent intent = new Intent(Intent.ACTION_PICK,MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
	            intent.setType("image/*");
	            startActivityForResult(intent, BG_PICK_IMAGE);
			}
		}else if (mode == CommonBarView.COMMON_GRADIENT) {
			sizeView.setStrawable(false);
			if(!blnGBarView){
				onGradientClicked();
			}
		}else if (mode == CommonBarView.COMMON_MOSAICS) {
			sizeView.setStrawable(false);
			setMosaicsSeekBar();
		}else if (mode == CommonBarView.COMMON_CURL) {//curl
			sizeView.setStrawable(false);
			setCurlSeekBar();

		}else if (mode == CommonBarView.COMMON_SHADOW) {//shadow
			sizeView.setStrawable(false);
			// Shadow and feathering switch off curl and mosaic before changing state.
			sizeView.toPageEffect(0, false);//disable curl
			sizeView.toMosaic(0);//disable mosaic
			// Each press steps through none, shadow at 15, feathered edges, then back to none, and
			// the common bar's icon follows the state.
			if (!isUseShadow && !isFeathered) {
				sizeView.setShadow(15);
				isUseShadow = true;
				common_bar.changeShadowFeather(0);
			} else if (isUseShadow && !isFeathered) {
				sizeView.setShadow(0);
				isUseShadow = false;

				sizeView.setFeatherBitmap(true);
				isFeathered = true;

				common_bar.changeShadowFeather(1);
			} else {
				sizeView.setShadow(0);
				isUseShadow = false;

				sizeView.setFeatherBitmap(false);
				isFeathered = false;
				common_bar.changeShadowFeather(0);
			}
		}else if (mode == CommonBarView.COMMON_SCALETYPE) {//displaytype
			sizeView.setStrawable(false);
			sizeView.changeDisplayType();
			// A new display type resets the zoom baseline, so the edit slider again zooms relative
			// to 1.0.
			mCurrentScale = 1.0f;
			if (sizeView.getDisplayType() == ImageViewTouchBase.DisplayType.FIT_TO_SCREEN) {
				if(common_bar != null)
				common_bar.changeDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN);
			} else {
				if(common_bar != null)
				common_bar.changeDisplayType(ImageViewTouchBase.DisplayType.FILL_TO_SCREEN);
			}
		}else if (mode == CommonBarView.COMMON_OVERLAPPING) {
			sizeView.setStrawable(false);
			sizeView.toPageEffect(0, false);//disable curl
			sizeView.toMosaic(0);//close mosaic
			// Each press steps through four states: overlapping, blur overlay with its effect
			// panel, colour overlay, then none, before starting again with overlapping.
			if (!isUseOverlapping && !isUseOverlay && !isBlurOverlay) {
				sizeView.setOverlapping(true);
				isUseOverlapping = true;
				if(common_bar != null)
				common_bar.changeOverlapping(2);
			}else {
				sizeView.setOverlapping(false);
				isUseOverlapping = false;

				if (!isUseOverlay && !isBlurOverlay) {
					sizeView.setOverlay(false);
					isUseOverlay = false;
					if(common_bar != null)
					common_bar.changeOverlapping(1);
					sizeView.setBlurOverlay(true);
					isBlurOverlay = true;
					onBlurEffectBgClicked();
				}else {
					if (!isUseOverlay) {
						if(common_bar != null)
						common_bar.changeOverlapping(0);
						sizeView.setBlurOverlay(false);
						isBlurOverlay = false;
						sizeView.setOverlay(true);
						isUseOverlay = true;

					}else {
						if(common_bar != null)
						common_bar.changeOverlapping(0);
						sizeView.setOverlay(false);
						isUseOverlay = false;

					}
				}
			}
		}
	}
	private void onGradientClicked(){
		// Adds the gradient panel to the slider area once: picking an item resets the hue and sets
		// the gradient, and the slider shifts the hue and redraws the image.
		if(mGBarView == null ){
			mGBarView = new GradientBarView(this, null);
			mGBarView
					.setOnGradientBgChangedListener(new GradientBarView.OnGradientBgChangedListener() {
						@Override
						public void onGradientSeekbarChanged(float current) {
							sizeView.setHueValue(current);
							sizeView.handleImage();//invalidate
						}

						@Override
						public void onGradientBackOnClick() {
						}

						@Override
						public void onGradientResourceChangedByPressItem(WBRes r) {//切换时
							sizeView.setHueValue(0f);
							GradientRes gRes = (GradientRes) r;
							sizeView.setSquareBackground(gRes.getGradientDrawable());
						}

						@Override
						public void onGradientResourceChanged(WBRes r) {//选完点确定
							GradientRes gRes = (GradientRes) r;
							sizeView.setSquareBackground(gRes.getGradientDrawable());
						}

					});
			ViewGroup.LayoutParams lf2 = mGBarView.getLayoutParams();
			if(lf2 == null){
				lf2 = new ViewGroup.LayoutParams(
						LayoutParams.MATCH_PARENT,ScreenInfoUtil.dip2px(this, 100));
			}
			int idx2 = seekbarlayout.indexOfChild(mGBarView);
			if(idx2 <0){
				seekbarlayout.addView(mGBarView,lf2);
			}
		}
	}
	private void onBlurEffectBgClicked(){
		// Adds the blur-effect panel, whose slider sets a hue filter on the blurred background and
		// whose items pick a colour or gradient shader for it.
		if(mGBarView == null ){
			mBlurbgView = new BlurEffectBgView(this, null);
			mBlurbgView
					.setOnBlurEffectBgChangedListener(new BlurEffectBgView.OnBlurEffectBgChangedListener() {
						@Override
						public void onGradientSeekbarChanged(float current) {
							sizeView.setBlurBgHueColorFilter(current);
						}

						@Override
						public void onGradientResourceChanged(WBRes r) {//选完点确定
							// A BgRes item removes the shader, while colours and gradients build a
							// LinearGradient; every branch also resets the hue filter to 0.
							if(r instanceof BgRes){
								sizeView.setBlurBgGradientShader(null);
								sizeView.setBlurBgHueColorFilter(0.f);//设置默认的色罩处理
							}else{
								if(r instanceof WBColorRes){
									WBColorRes colorRes = (WBColorRes) r;
									// A single colour is drawn as a gradient with the same colour
									// at both ends, spanning the full size of the original
									// picture.
									LinearGradient lGradient = new LinearGradient(0,0,oriBitmap.getWidth(), oriBitmap.getHeight(), colorRes.getColorValue(),colorRes.getColorValue(),
										      TileMode.MIRROR);
									sizeView.setBlurBgGradientShader(lGradient);
									sizeView.setBlurBgHueColorFilter(0.f);//设置默认的色罩处理
								}else if(r instanceof GradientRes){
									
									GradientRes gradientRes = (GradientRes)r;
									
									int[] colors = gradientRes.getColors();
							        // Gradients span the picture scaled to fit 300 px, for example
							        // 1200 x 800 scales by 0.25 to 300 x 200, with the endpoints
							        // following the resource's orientation.
							        float rate = getRate(oriBitmap, 300);
								    int width = (int) (oriBitmap.getWidth() * rate);
								    int height = (int) (oriBitmap.getHeight() * rate);
								   
								    if(gradientRes.getOrientation() == GradientDrawable.Orientation.TL_BR ){
								    	LinearGradient lGradient = new LinearGradient(0,0,width,height,colors[0],colors[1], TileMode.MIRROR);
										  sizeView.setBlurBgGradientShader(lGradient);
								    }else if(gradientRes.getOrientation() == GradientDrawable.Orientation.TOP_BOTTOM){
								    	LinearGradient lGradient = new LinearGradient(width/2,0,width/2,height,colors[0],colors[1], TileMode.MIRROR);
										  sizeView.setBlurBgGradientShader(lGradient);
								    }else if(gradientRes.getOrientation() == GradientDrawable.Orientation.LEFT_RIGHT){
								    	LinearGradient lGradient = new LinearGradient(0,height/2,width,height/2,colors[0],colors[1], TileMode.MIRROR);
								    	sizeView.setBlurBgGradientShader(lGradient);
								    }else if(gradientRes.getOrientation() == GradientDrawable.Orientation.TR_BL){
								    	LinearGradient lGradient = new LinearGradient(width,0,0,height,colors[0],colors[1], TileMode.MIRROR);
										  sizeView.setBlurBgGradientShader(lGradient);
								    }
                                
									sizeView.setBlurBgHueColorFilter(0.f);//设置默认的色罩处理
									
								}
							}
						}
					});
			ViewGroup.LayoutParams lf2 = mBlurbgView.getLayoutParams();
			if(lf2 == null){
				lf2 = new ViewGroup.LayoutParams(
						LayoutParams.MATCH_PARENT,ScreenInfoUtil.dip2px(this, 100));
			}
			int idx2 = seekbarlayout.indexOfChild(mBlurbgView);
			if(idx2 <0){
				seekbarlayout.addView(mBlurbgView,lf2);
			}
		}
	}
	/**
	 * Returns the scale that fits the bitmap inside a maxSize square: for 600 x 400 and 300, the
	 * rates are 0.5 and 0.75, so 0.5 is returned.
	 */
	private float getRate(Bitmap bmp,int maxSize){
    	int width = bmp.getWidth();
    	int height = bmp.getHeight();
    	
    	float widthRate = (float)maxSize/width;
    	float heightRate = (float)maxSize/height;
    	return (widthRate < heightRate)?widthRate:heightRate;
    }
	
	//按比率设置背景
	private void setBlurBackground(float ratio){
		// Builds the background from bgBitmap, falling back to the original, center-cropped to 400
		// px or 200 px when the larger crop fails, then blurred with radius int(55 * ratio).
		sizeView.setStrawable(false);
		if(bgBitmap == null || bgBitmap.isRecycled()){
			bgBitmap = oriBitmap;
		}
		Bitmap blurBitmap = BitmapCrop.cropCenterScaleBitmap(bgBitmap, 400, 400);
		// null out of memory
		if(blurBitmap == null || blurBitmap.isRecycled()){
			try {
				blurBitmap = BitmapCrop.cropCenterScaleBitmap(bgBitmap, 200, 200);
			} catch (Exception e) {
			}
		}
		Log.i("blur", "BlurStart"); 
		// A ratio of 0 skips blurring and shows the plain crop; a failure in the blur call leaves
		// the blur bitmap unchanged.
		if(ratio != 0.0f){
			if(blurBitmap != null)
			{
				int blurRadius = (int)(55*ratio);
				try{
					blurBitmap = FastBlurFilter.blur(blurBitmap, blurRadius, true);
				}catch(Exception e){
				}catch(Throwable e){
				}
			}
		}
		Log.i("blur", "BlurEnd"); 
		if(blurBitmap != null && !blurBitmap.isRecycled()){
			BitmapDrawable drawable = new BitmapDrawable(getResources(),blurBitmap);	
			drawable.setDither(true);
			sizeView.setHueValue(0f);
			sizeView.setSquareBackground(drawable);
		}	
	}
	//按比率设置马赛克
	private void setMosaicsBackground(int size){
		// Builds a mosaic background from bgBitmap, or the original picture, with square blocks of
		// the given size, and enters mosaic mode so the blur button shows a slider instead of the
		// gallery.
		sizeView.setStrawable(false);
		if(bgBitmap == null || bgBitmap.isRecycled()){
			bgBitmap = oriBitmap;
		}
		isMosaicsState = true;
		int bWidth = 400;
		// Rounds the crop up to the next multiple of size strictly above 400, so blocks can tile
		// the square: size 3 gives 402, and size 5 gives 405.
		bWidth = bWidth + size - bWidth%size;
		Bitmap mosaicsBitmap = BitmapCrop.cropCenterScaleBitmap(bgBitmap, bWidth, bWidth);
		// null out of memory
		if(mosaicsBitmap == null || mosaicsBitmap.isRecycled()){
			try {
				mosaicsBitmap = BitmapCrop.cropCenterScaleBitmap(bgBitmap, 200, 200);
			} catch (Exception e) {
			}
		}
		// Size 1 comes from slider value 0 and shows the plain crop; block sizes of 2 and more are
		// averaged.
		if(size>=2){
			if(mosaicsBitmap != null){
				Bitmap mosaicResult = makeMosaic(mosaicsBitmap, size);
				// makeMosaic returns a new bitmap, so the intermediate crop is recycled unless it
				// is the same object.
				if(mosaicResult != mosaicsBitmap){
					mosaicsBitmap.recycle();
				}
				if(mosaicResult != null && !mosaicResult.isRecycled()){
					BitmapDrawable drawable = new BitmapDrawable(getResources(),mosaicResult);	
					drawable.setDither(true);
					sizeView.setHueValue(0f);
					sizeView.setSquareBackground(drawable);
				}		
			}
		}else{
			if(mosaicsBitmap != null && !mosaicsBitmap.isRecycled()){
				BitmapDrawable drawable = new BitmapDrawable(getResources(),mosaicsBitmap);	
				drawable.setDither(true);
				sizeView.setHueValue(0f);
				sizeView.setSquareBackground(drawable);
			}		
		}		
	}
	/**
	 * Copies the pixels, averages each block in place starting at every multiple of size in both
	 * directions, and builds a new ARGB_8888 bitmap; sizes below min_mosaic_block_size are raised
	 * to it.
	 */
	public Bitmap makeMosaic(Bitmap bitmap, int size)  throws OutOfMemoryError {  
	    if (bitmap == null || bitmap.isRecycled() || bitmap.getWidth() == 0 || bitmap.getHeight() == 0) {  
	        throw new RuntimeException("bad bitmap to add mosaic");  
	    }  
	    if (size < min_mosaic_block_size) {  
	        size = min_mosaic_block_size;  
	    }  
	    int bw = bitmap.getWidth();  
	    int bh = bitmap.getHeight();  
	    int[] bitmapPxs = new int[bw * bh];  
	    bitmap.getPixels(bitmapPxs, 0, bw, 0, 0, bw, bh);  
	  
	    // The row index is passed as startX and the column as startY, so in setBlock x runs over
	    // rows and y over columns of the row-major pixel array.
	    for (int r = 0; r < bh; r += size) {  
	        for (int c = 0; c < bw; c += size) {  
	            setBlock(bitmapPxs, r, c, size, bw, bh);  
	        }  
	    }  
	  
	    return Bitmap.createBitmap(bitmapPxs, bw, bh, Bitmap.Config.ARGB_8888);  
	}
	/**
	 * Averages the red, green and blue of one block, clipped to the image edges, and writes that
	 * colour back to the block; alpha is set to opaque.
	 */
	private void setBlock(int[] pxs, int startX, int startY, int blockSize, int maxX, int maxY) {  
	    int stopX = startX + blockSize - 1;  
	    int stopY = startY + blockSize - 1;  
	  
	    stopX = Math.min(stopX, maxX - 1);  
	    stopY = Math.min(stopY, maxY - 1);  
	  
	    int red = 0, green = 0, blue = 0;  
	    int color = 0;  
	    int maxLen = maxX * maxY;  
	  
	    for (int x = startX; x <= stopX; x++) {  
	        int p = x * maxX;  
	        for (int y = startY; y <= stopY; y++) {  
	            if (p + y < maxLen) {  
	                color = pxs[p + y];  
	                red += Color.red(color);  
	                green += Color.green(color);  
	                blue += Color.blue(color);  
	            }  
	        }  
	    }  
	  
	    // The divisor counts only the pixels inside the image, so clipped edge blocks are averaged
	    // over their real size, for example 2 x 5 = 10 pixels.
	    int sampleCount = (stopY - startY + 1) * (stopX - startX + 1);  
	  
	    red /= sampleCount;  
	    green /= sampleCount;  
	    blue /= sampleCount;  
	  
	    int sampleColor = Color.rgb(red, green, blue);  
	    for (int i = startX; i < startX + blockSize; i++) {  
	        int p = i * maxX;  
	        for (int j = startY; j < startY + blockSize; j++) {  
	            if (p + j < maxLen) {  
	                pxs[p + j] = sampleColor;  
	            }  
	        }  
	    }  
	}  
	//设置图片模糊化
	private void setBlurSeekBar(){
		// Shows the blur slider (0 to 100) and applies the saved blur level; the blur runs when
		// the finger is lifted, or at once when the value reaches 0.
		isMosaicsState = false;
		if(blurSeekBar == null){
			blurSeekBar = new SeekBar(this);
			blurSeekBar.setMax(100);
			blurSeekBar.setPadding(30, 0, 30, 0);
			blurSeekBar.setProgress(mBlurProgress);
			blurSeekBar.setThumb(getResources().getDrawable(R.drawable.xml_seekthumb));
			blurSeekBar.setProgressDrawable(getResources().getDrawable(R.drawable.xml_seekbar));
			blurSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
				@Override
				public void onStopTrackingTouch(SeekBar seekBar) {
					// The released value is saved so the blur level survives closing and reopening
					// the slider.
					mBlurProgress = seekBar.getProgress();
					float ratio = seekBar.getProgress()/100f;
					setBlurBackground(ratio);
				}

				@Override
				public void onStartTrackingTouch(SeekBar seekBar) {

				}

				@Override
				public void onProgressChanged(SeekBar seekBar,
						int progress, boolean fromUser) {
					float ratio = seekBar.getProgress()/100f;
					if(ratio == 0){
						setBlurBackground(ratio);
					}
				}
			});
		}
		LayoutParams lf2 = (LayoutParams) blurSeekBar.getLayoutParams();
		if(lf2 == null){
			lf2 = new LayoutParams(
					LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT);
		}
		lf2.leftMargin = ScreenInfoUtil.dip2px(this, 5);
		lf2.rightMargin = ScreenInfoUtil.dip2px(this, 5);
		// The image-add button on the common bar appears only when the slider is newly attached.
		int idx2 = seekbarlayout.indexOfChild(blurSeekBar);
		if(idx2 < 0){
			seekbarlayout.addView(blurSeekBar, lf2);
			if(common_bar != null)
				common_bar.setImgAddVisible(true);
		}
		setBlurBackground(mBlurProgress/100f);
	}
	private void setMosaicsSeekBar(){
		// Shows the mosaic slider (0 to 10) and applies the saved level; each value p becomes an
		// odd block size of 2p + 1, so 4 gives 9-pixel blocks.
		if(blurSeekBar == null){
			blurSeekBar = new SeekBar(this);
			blurSeekBar.setMax(10);
			blurSeekBar.setProgress(mMosaicsProgress);
			blurSeekBar.setPadding(30, 0, 30, 0);
			blurSeekBar.setThumb(getResources().getDrawable(R.drawable.xml_seekthumb));
			blurSeekBar.setProgressDrawable(getResources().getDrawable(R.drawable.xml_seekbar));
			blurSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
				@Override
				public void onStopTrackingTouch(SeekBar seekBar) {
					mMosaicsProgress = seekBar.getProgress();
					setMosaicsBackground(mMosaicsProgress*2+1);
				}

				@Override
				public void onStartTrackingTouch(SeekBar seekBar) {
				}

				@Override
				public void onProgressChanged(SeekBar seekBar,
						int progress, boolean fromUser) {
					mMosaicsProgress = seekBar.getProgress();
					// Reaching 0 while dragging restores the unpixelated background at once; other
					// values wait for the finger to lift.
					if(mMosaicsProgress == 0){
						setMosaicsBackground(mMosaicsProgress*2+1);
					}
				}
			});
		}
		LayoutParams lf2 = (LayoutParams) blurSeekBar.getLayoutParams();
		if(lf2 == null){
			lf2 = new LayoutParams(
					LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT);
		}
		lf2.leftMargin = ScreenInfoUtil.dip2px(this, 5);
		lf2.rightMargin = ScreenInfoUtil.dip2px(this, 5);
		int idx2 = seekbarlayout.indexOfChild(blurSeekBar);
		if(idx2 < 0){
			seekbarlayout.addView(blurSeekBar, lf2);
		}
		setMosaicsBackground(mMosaicsProgress*2+1);
	}

	private void setCurlSeekBar(){

		if(blurSeekBar == null){
			blurSeekBar = new SeekBar(this);
			blurSeekBar.setMax(100);
			blurSeekBar.setPadding(30, 0, 30, 0);
			blurSeekBar.setProgress(CurlProgress*4);
			blurSeekBar.setThumb(getResources().getDrawable(R.drawable.xml_seekthumb));
			blurSeekBar.setProgressDrawable(getResources().getDrawable(R.drawable.xml_seekbar));
			blurSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
				@Override
				public void onStopTrackingTouch(SeekBar seekBar) {
					// Curl updates while dragging as well as on release, unlike blur and mosaic,
					// which rebuild bitmaps.
					CurlProgress = seekBar.getProgress()/4;

					sizeView.toPageEffect(CurlProgress ,true);
				}
				@Override
				public void onStartTrackingTouch(SeekBar seekBar) {
				}
				@Override
				public void onProgressChanged(SeekBar seekBar,
						int progress, boolean fromUser) {

					CurlProgress = seekBar.getProgress()/4;

					sizeView.toPageEffect(CurlProgress ,true);
				}
			});
		}
		LayoutParams lf2 = (LayoutParams) blurSeekBar.getLayoutParams();
		if(lf2 == null){
			lf2 = new LayoutParams(
					LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT);
		}
		lf2.leftMargin = ScreenInfoUtil.dip2px(this, 5);
		lf2.rightMargin = ScreenInfoUtil.dip2px(this, 5);
		int idx2 = seekbarlayout.indexOfChild(blurSeekBar);
		if(idx2 < 0){
			seekbarlayout.addView(blurSeekBar, lf2);
		}

		isUseCurl = true;
		sizeView.setOverlapping(false);
		isUseOverlapping = false;
		//关滤色
		sizeView.setOverlay(false);
		isUseOverlay = false;
		sizeView.toPageEffect(CurlProgress ,true);
	}

	/**
	 * 自定义背景
	 */
	protected void onColorPickDialog() {
		// Builds the gradient dialog once with the theme's start and end colours and reuses it
		// later, refreshing the gradient on each later call; OK applies the gradient with the hue
		// reset.
		sizeView.setStrawable(false);
		if (colorGradientDialog == null) {
			colorGradientView = new ColorGradientDialogView(this,new int[] {getResources().getColor(R.color.gradient_start_color),getResources().getColor(R.color.gradient_end_color)});
			colorGradientDialog = new AlertDialog.Builder(this).setTitle(null).setView(colorGradientView).setPositiveButton(R.string.alert_dialog_ok,
					new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					sizeView.setHueValue(0f);
					sizeView.setSquareBackground(colorGradientView.getGradientDrawable());
				}
			}).setNegativeButton(R.string.alert_dialog_cancel, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
				}
			}).create();
		} else {
			colorGradientView.updateGradient();
		}
		colorGradientDialog.show();
	}
	//重置所有
	private void resetPic(){
		// Resets overlapping, overlay, shadow, curl, zoom and hue, and sets a white background.
		sizeView.setStrawable(false);
		isUseOverlapping = false;
		sizeView.setOverlapping(false);

		isUseOverlay = false;
		sizeView.setOverlay(false);

		sizeView.setShadow(0);
		isUseShadow = false;

		ColorDrawable colorDrawable = new ColorDrawable(Color.WHITE);
		sizeView.backgroundColor = Color.WHITE;
		isMosaicsState = false;

		sizeView.toPageEffect(0, false);
		sizeView.resetImgView();
		mCurrentScale = 1.0f;
		sizeView.setHueValue(0f);
		sizeView.setSquareBackground(colorDrawable);
	}

	public Bitmap getOriBitmap(){
		return oriBitmap;
	}
	
	protected void startAnimation(View view,int height) {
        //创建一个平移动画对象
        TranslateAnimation myAnimation_Translate = new TranslateAnimation(0,0,height,0);
        //设置平移动画的执行时间
        myAnimation_Translate.setDuration(animationDuration);
        //开始动画
		view.startAnimation(myAnimation_Translate);
    }
	
	/**
	 * Leaves the editor through the same path as Back with no panel open.
	 */
	protected class BtnBackOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {

			onBackImpl();

		}

	}
	/**
	 * Click listener for the square view; its handler is empty.
	 */
	protected class sizeOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {

		}

	}


	protected void loadAdView(){

		adViewFacebook = new AdView(this, "YOUR_FACEBOOK_PLACEMENT_ID", AdSize.BANNER_HEIGHT_50);
		LinearLayout layout = (LinearLayout)findViewById(R.id.ad_banner);
        layout.addView(adViewFacebook);
		adViewFacebook.setAdListener(new AdListener() {
		    @Override
		    public void onError(Ad ad, AdError error) {
		        isAdFacebookLoadFail = true;
		    }

		    @Override
		    public void onAdLoaded(Ad ad) {
		    }

		    @Override
		    public void onAdClicked(Ad ad) {
		        // Ad clicked callback
		    }
		});
        try{
        	adViewFacebook.loadAd();
        }catch (Exception e) {
        	isAdFacebookLoadFail = true;
        }
        catch (Throwable e) {
		}

	}

	/**
	 * Leaving the editor just finishes the activity, and onDestroy then releases the bitmaps.
	 */
	public void onBackImpl() {
		finish();
	}
}
