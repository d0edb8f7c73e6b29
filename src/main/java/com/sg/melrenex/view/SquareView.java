/*
 * Composes a square photo editor surface from the child views in its inflated layout: two stacked
 * background layers, a zoomable picture, a light overlay, a touch pointer and a sticker canvas. A
 * new background is set on the top layer and faded in; when the fade ends it is moved to the
 * bottom layer, and the old bottom bitmap is recycled. The picture is kept as src, and filter and
 * vignette resources are run on it asynchronously to produce dst, while border, overlap and blur
 * modes share curBorderRes. getSizeBitmap flattens the layers into an exported square, and
 * createViewCanvas gives ColorStraw a snapshot to pick colors from. The view owns src, dst and
 * bitmap backgrounds and recycles them on reset.
 */
package com.sg.melrenex.view;

import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.sg.melrenex.R;
import com.sg.melrenex.manager.resource.mg.FrameIconManager;

import org.aurona.lib.filter.listener.OnFilterFinishedListener;
import org.aurona.lib.filter.listener.OnPostFilteredListener;
import org.aurona.lib.resource.WBImageRes;
import org.aurona.lib.resource.WBRes;
import org.aurona.lib.sticker.drawonview.StickerCanvasView;
import org.aurona.lib.sysutillib.ScreenInfoUtil;
import org.aurona.lib.widget.colorstraw.ColorStraw;
import org.aurona.lib.widget.listener.OnViewColorChangedListener;
import org.aurona.lib.widget.pointer.TouchPointView;

import sg.sephiroth.android.library.imagezoom.ImageViewTouch;
import sg.sephiroth.android.library.imagezoom.ImageViewTouchBase;
import sg.sephiroth.android.library.imagezoom.LightImageView;

/**
 * Implements both listener interfaces so the lazily created ColorStraw can report its picking
 * state and picked colors back to this view.
 */
public class SquareView
		extends RelativeLayout
		implements ColorStraw.OnStrawingListener, OnViewColorChangedListener {
	// 颜色
	public int					backgroundColor;
	private ImageView			bg_bottom;		   // 底部背景
	private ImageView			bg_top;			   // 顶部背景
	private ImageViewTouch		img_pic;		   // 画广图片
	private TouchPointView		img_pointer;
	private LightImageView img_light;

	/**
	 * Current background, also drawn into the exported square; it is null after recycleBackgroud
	 * until updateSquareBackground recreates a white one.
	 */
	public Drawable							backgroundDrawable;

	StickerCanvasView						sfcView_faces;

	private OnSizeChanged					sizeChanged;
	private Context	mContext;
	/**
	 * Each constructor defaults the color to white and then builds the child views; initView must
	 * run before any other method, since nearly all of them use the child fields.
	 */
	public SquareView(Context context) {
		super(context);
		backgroundColor = Color.WHITE;
		mContext = context;
		initView();
	}

	public SquareView(Context context, AttributeSet attrs) {
		super(context, attrs);
		backgroundColor = Color.WHITE;
		mContext = context;
		initView();
	}

	public SquareView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		backgroundColor = Color.WHITE;
		mContext = context;
		initView();
	}
	private int shadowRadius = 0;
	private boolean shadowed = false;
	// 画面背景渐显动画
	AlphaAnimation					bgFadeIn	= new AlphaAnimation(0.0f, 1.0f);
	// 绘制过滤
	PaintFlagsDrawFilter			mPaintFlagsDrawFilter = new PaintFlagsDrawFilter(0,
			Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
	private Boolean isStrawable = false;

	private void initView() {
		LayoutInflater li = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// attachToRoot is true, so the layout's children become children of this view and the
		// findViewById calls below can find them.
		li.inflate(R.layout.editor_view_square, this, true);
		bg_bottom = (ImageView) findViewById(R.id.img_bgTemp);
		bg_top = (ImageView) findViewById(R.id.img_bg);
		img_pic = (ImageViewTouch) findViewById(R.id.img_pic);
		// Starts fitted to the screen; changeDisplayType toggles between fit and fill.
		img_pic.setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN);
		img_pointer = (TouchPointView) findViewById(R.id.img_pointer);

		backgroundDrawable = new ColorDrawable(Color.WHITE);
		img_light = (LightImageView) findViewById(R.id.img_light);
		img_light.invalidate();

		// 800 ms fade; fill-after keeps the top layer fully shown once the fade ends instead of
		// snapping back to transparent.
		bgFadeIn.setDuration(800);
		bgFadeIn.setFillAfter(true);
		bgFadeIn.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// The top layer has now fully covered the bottom, so the old bottom drawable can
				// be freed.
				Drawable bgBottomDrawable = bg_bottom.getBackground();
				// The bottom view lets go of its drawable before the bitmap is recycled, because
				// drawing a recycled bitmap throws.
				setBackgroudBottom(null);
				if(bgBottomDrawable instanceof BitmapDrawable){
					Bitmap bottomBitmap = ((BitmapDrawable)bgBottomDrawable).getBitmap();
					if(backgroundDrawable instanceof BitmapDrawable){
						Bitmap topBitmap = ((BitmapDrawable)backgroundDrawable).getBitmap();
						// When the bottom already shows the same bitmap as the current background,
						// as after updateSquareBackground re-applies the current drawable, that
						// bitmap must stay alive.
						if(bottomBitmap != topBitmap){
							recycleDrawable(bgBottomDrawable);
						}
					}
					else{
						recycleDrawable(bgBottomDrawable);
					}
				}
				// The bottom now holds the faded-in drawable, so the next fade starts over it.
				setBackgroudBottom(backgroundDrawable);
			}
		});
		sfcView_faces = (StickerCanvasView) findViewById(R.id.img_facial);
		sfcView_faces.startRender();
		sfcView_faces.onShow();
	}
	/**
	 * @return the sfcView_faces
	 */
	public StickerCanvasView getStickerCanvasView() {
		return sfcView_faces;
	}
	/**
	 * A null res is ignored; SCREEN blending only brightens what lies below, giving a light-leak
	 * look.
	 */
	public void setLightBitmap(WBImageRes res){
		if(res != null){
			img_light.setImageBitmap(res.getLocalImageBitmap());
			img_light.setPaintXfermode(new PorterDuffXfermode(
					PorterDuff.Mode.SCREEN));
		}
	}
	/**
	 * The value is inverted: 0 gives alpha 255 (opaque) and 255 gives alpha 0.
	 */
	public void setLightAlpha(int value){
		img_light.SetAlpha(255-value);
	}
	public void setLightHue(int value){
		img_light.SetHueColorFilter(value);
	}
	public void setLeakBitmap(WBImageRes res){
		if(res != null){
			img_pic.setLeakImageBitmap(res.getLocalImageBitmap());
			img_pic.setLeakPaintXfermode(new PorterDuffXfermode(
					PorterDuff.Mode.SCREEN));
		}
	}
	/**
	 * Inverted like setLightAlpha: a value of 0 gives alpha 255.
	 */
	public void setLeakAlpha(int value){
		img_pic.SetLeakAlpha(255-value);
	}
	public void setLeakHue(int value){
		img_pic.SetLeakHueColorFilter(value);
	}
	/**
	 * 清除图片资源
	 */
	public void resetClear() {
		// Picture bitmaps and backgrounds are recycled first, then the child views dispose of
		// their own state.
		recyclePic();
		recycleBackgroud();
		if (img_pic != null) {
			img_pic.dispose();
		}
		if(img_light != null){
			img_light.dispose();
		}
	}
	/**
	 * Unlike resetClear, this keeps src and dst; only the backgrounds are recycled and img_pic's
	 * display is reset.
	 */
	public void resetImgView() {
		recycleBackgroud();
		if (img_pic != null) {
			img_pic.resetDisplay();
			img_pic.resetBitmap();
		}
	}
	/**
	 * Effect resources last applied; updateImagePic re-runs filter and vignette from these, so
	 * setting one keeps the other.
	 */
	private WBRes curFilterRes;
	private WBRes curBorderRes;
	private WBRes curVigRes;
	/**
	 * The picture handed in by setPictureImageBitmap; this view owns it and recycles it in
	 * recyclePic.
	 */
	private Bitmap src;
	/**
	 * Filtered result of the last updateImagePic, or null; createViewCanvas prefers it over src.
	 */
	public Bitmap dst;
	public void recyclePic() {
		curFilterRes = null;
		curBorderRes = null;
		curVigRes = null;
		// The view drops its bitmap before both are recycled, so it never draws a recycled one.
		img_pic.setImageBitmap(null);
		if (src != null && !src.isRecycled()) {
			src.recycle();
			src = null;
		}
		if (dst != null && !dst.isRecycled()) {
			dst.recycle();
			dst = null;
		}
	}
	public void recycleBackgroud() {
		// Both layers are detached before the shared bitmap is recycled.
		setBackgroudBottom(null);
		setBackgroudTop(null);
		recycleDrawable(backgroundDrawable);
		backgroundDrawable = null;
	}
	/**
	 * Only a BitmapDrawable's bitmap is freed; ColorDrawable and null pass through. Callers detach
	 * the drawable from every view first.
	 */
	public void recycleDrawable(Drawable drawable){
		if(drawable instanceof BitmapDrawable){
			Bitmap bmp = ((BitmapDrawable)drawable).getBitmap();
			if ((bmp != null) && !bmp.isRecycled()) {
				bmp.recycle();
			}
		}
	}
	/**
	 * 设置图片
	 * @param bmp
	 */
	public void setPictureImageBitmap(Bitmap bmp) {
		// A null or recycled bitmap is ignored and the current picture stays.
		if ((bmp != null) && !bmp.isRecycled()) {
			// Clears the previous picture, effect resources and backgrounds, so bmp must not be
			// the current src, which this call recycles.
			resetClear();
			src = bmp;// 原图
			img_pic.setImageBitmap(src);
			// backgroundDrawable is null after resetClear, so both layers show plain
			// backgroundColor until a background is set.
			bg_bottom.setBackgroundColor(backgroundColor);
			bg_top.setBackgroundColor(backgroundColor);
		}
	}

	/**
	 * 正方形选择背景
	 */
	public void setSquareBackground(Drawable drawable) {
		// The previous drawable stays on the bottom layer during the fade and is freed by the fade
		// listener afterwards; handleImage re-applies the current hue to both layers.
		backgroundDrawable = drawable;
		setBackgroudTop(backgroundDrawable);
		bg_top.startAnimation(bgFadeIn);
		handleImage();
	}
	/**
	 * 正方形选择背景宽度自适应
	 */
	public void updateSquareBackground() {
		if(backgroundDrawable == null){
			backgroundDrawable = new ColorDrawable(Color.WHITE);
		}
		// Sizes the drawable to the view and fades it in again over itself.
		backgroundDrawable.setBounds(0, 0, getWidth(), getHeight());
		setSquareBackground(backgroundDrawable);
	}
	@SuppressWarnings("deprecation")
	private void setBackgroudTop(Drawable drawable) {
		// Before API 16 only setBackgroundDrawable exists; setBackground has the same effect from
		// API 16 on.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
			bg_top.setBackgroundDrawable(drawable);
		}
		else {
			setBackground16(bg_top, drawable);
		}
	}
	@SuppressWarnings("deprecation")
	private void setBackgroudBottom(Drawable drawable) {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
			bg_bottom.setBackgroundDrawable(drawable);
		} else {
			setBackground16(bg_bottom, drawable);
		}
	}
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	private void setBackground16(ImageView v, Drawable drawable) {
		v.setBackground(drawable);
	}
	/**
	 * 填充背景优化颜色渐变表现。
	 * @param clr
	 */
	public void setBackgroundTopColor(int clr) {
		// ObjectAnimator needs API 11, so older systems switch color at once.
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			bg_top.setBackgroundColor(clr);
		}
		else {
			animatorColor(clr);
		}
	}
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void animatorColor(int clr){
		// The animator calls bg_top.setBackgroundColor every frame. ArgbEvaluator blends each
		// channel separately, whereas plain int interpolation would blend the packed value and
		// give wrong hues. It starts from the backgroundColor field, which this method does not
		// update.
		ValueAnimator colorAnim = ObjectAnimator.ofInt(bg_top,
				"backgroundColor", backgroundColor, clr);
		colorAnim.setDuration(800);
		colorAnim.setEvaluator(new ArgbEvaluator());
		colorAnim.start();
	}

	/**
	 * 正方形的生成。
	 * @param squareside
	 * @return
	 */
	public Bitmap getSizeBitmap(int squareside) {
		// Builds a new square of squareside pixels that the caller owns: white, then the
		// background, then the light overlay, then the picture.
		int width = squareside;
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		Bitmap resultBitmap = Bitmap.createBitmap(width, width,
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(resultBitmap);
		canvas.setDrawFilter(mPaintFlagsDrawFilter);
		// White first, so a transparent background exports as white rather than transparent.
		canvas.drawColor(Color.WHITE);

		if(backgroundDrawable != null){
			backgroundDrawable.setBounds(0, 0, width, width);
			backgroundDrawable.draw(canvas);
		}
		if(img_light != null){
			if(img_light.getImageBitmap() != null){
				// The light bitmap is stretched over the whole square with img_light's paint, so
				// its blend mode also applies in the export.
				canvas.drawBitmap(img_light.getImageBitmap(), null, new Rect(0, 0, width, width), img_light.getLeakPaint());
			}
		}
		// img_pic renders its current display at the export size; that bitmap is temporary and is
		// recycled once drawn.
		Bitmap bmpBitmap = img_pic.getDispalyImage(width);

		if (bmpBitmap != null && !bmpBitmap.isRecycled()) {
			canvas.drawBitmap(bmpBitmap, 0, 0, null);
			bmpBitmap.recycle();
		}

		return resultBitmap;
	}

	/**
	 * 设置拖动的bitmap的缩放比例
	 * @param scale
	 */
	public void setScale(float scale) {
		if (img_pic != null) {
			img_pic.changeScale(scale);
		}
	}
	/**
	 * 设置拖动的bitmap的角度
	 * @param degree
	 */
	public void setRotateDegree(float degree) {
		if (img_pic != null) {
			img_pic.changeRotation(degree);
		}
	}

	public float getSizeScale() {
		return img_pic.getScale();
	}

	/**
	 * 设置正方形图片旋转开启
	 * @param Enable
	 */
	public void setSizeRotationEnable(boolean Enable) {
		img_pic.SetRotationEnable(Enable);
	}
	/**
	 * 设置正方形图片缩放开启
	 * @param Enable
	 */
	public void setSizeScaleEnable(boolean Enable) {
		img_pic.setScaleEnabled(Enable);
	}
	/**
	 * 旋转正方形图片
	 * @param rotation
	 */
	public void setSizeRotation(float rotation) {
		img_pic.postRotation(rotation);
	}
	/**
	 * 翻转正方形图片
	 * @param rotation
	 */
	public void setSizeReversal(float rotation) {
		img_pic.Reversal(rotation);
	}

	/**
	 * 缩放正方形图片
	 * @param scale
	 */
	public void Zoom(float scale) {
		img_pic.Zoom(scale);
	}

	/**
	 * 恢复原图
	 */
	public void setOriginal() {
		img_pic.setImageBitmap(img_pic.getImageBitmap());
	}
	/**
	 * 取色器
	 */
	private ColorStraw mColorStraw = null;
	public Boolean isStrawable(){
		return isStrawable;
	}
	/**
	 * Acts only when the mode changes.
	 */
	public void setStrawable(Boolean strawable){
		if(isStrawable != strawable)
		{
			isStrawable = strawable;
			// Created once and reused; this view is registered for both of its callbacks.
			if(mColorStraw == null)
			{
				mColorStraw = new ColorStraw(mContext,img_pointer);
				mColorStraw.setListener(this, this);
			}
			if(strawable) {
				// The snapshot is taken now, so later picture changes are not seen until picking
				// is turned off and on again.
				Bitmap strawBitmap = createViewCanvas();
				if(strawBitmap != null) {
					mColorStraw.setStrawBitmap(strawBitmap);
				}
				else {
					// Without a snapshot, the straw is told to stay off.
					strawable = false;
				}
			}
			mColorStraw.setStrawable(strawable);
		}
	}
	/**
	 * 生成取色用的画面
	 * createViewCanvas(过滤后的)
	 * @return
	 */
	public Bitmap createViewCanvas(){
		// Sized to the view, so it needs a laid-out view: Bitmap.createBitmap rejects a zero width
		// or height.
		Bitmap bitmap = Bitmap.createBitmap(getWidth(),getHeight(),Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
		Matrix touchMatrix = new Matrix();
		// A copy of img_pic's matrix puts the picture where it is shown, so a picked pixel matches
		// the finger. Backgrounds are not drawn, so the area outside the picture stays
		// transparent.
		touchMatrix.set(img_pic.getImageViewMatrix());
		if(dst != null && !dst.isRecycled()){
			canvas.drawBitmap(dst,touchMatrix, null);
		}
		else if(src != null && !src.isRecycled()){
			canvas.drawBitmap(src,touchMatrix, null);
		}
		return bitmap;
	}

	/***
	 * 颜色选择界面返回的颜色填充
	 * @param color
	 */
	@Override
	public void onColorChanged(int color, boolean init){
		// The hue is reset to 0; the init path fades the color in, and the other path replaces
		// both layers at once.
		setHueValue(0f);
		backgroundColor = color;
		if(init){
			setSquareBackground(new ColorDrawable(color));
		}
		else{
			// Bitmap backgrounds are detached from both layers before being recycled; a color
			// drawable has nothing to free.
			if(backgroundDrawable instanceof BitmapDrawable){
				setBackgroudBottom(null);
				setBackgroudTop(null);
				recycleDrawable(backgroundDrawable);
			}
			backgroundDrawable = new ColorDrawable(color);
			// The same drawable goes on both layers, so no stale image shows through.
			setBackgroudBottom(backgroundDrawable);
			setBackgroudTop(backgroundDrawable);
		}
	}
	/**
	 * 取色时锁定触摸。
	 */
	@Override
	public void Stawing(Boolean strawing){
		 // Touch on the picture is locked for as long as the straw reports that it is picking.
		 img_pic.setLockTouch(strawing);
	}

	/**
	 * 更新暗角
	 * @param res
	 */
	public void setVignette(WBRes res,OnFilterFinishedListener listener) {
		// A null res is ignored; the whole chain is re-run from src with the current filter and
		// vignette.
		if (res != null) {
			curVigRes = res;
			shadowed = false;
			updateImagePic(listener);
		}
	}
	/**
	 * 更新滤镜
	 * @param res
	 */
	public void setFilter(WBRes res,OnFilterFinishedListener listener) {
		if (res != null) {
			curFilterRes = res;
			shadowed = false;
			updateImagePic(listener);
		}
	}

	/**
	 * 更新边框
	 * @param res
	 */
	public void setBorder(WBRes res,OnFilterFinishedListener listener) {
		// A border chosen here counts as the user's, so clearing the auto flag keeps it when
		// overlap or blur is turned off. It goes straight to img_pic without re-running the
		// filters.
		if(res != null){
			isAutoBorderRes = false;
			curBorderRes = res;
			shadowed = false;
			img_pic.setBorderRes(res);
		}
	}
	/**
	 * 更新圆角半径
	 * @param xRadius
	 * @param yRadius
	 */
	public void setRoundCorner(float xRadius,float yRadius) {
		// A border that is set is removed first, from the picture too, and the filters re-run;
		// then the radius is applied.
		if(curBorderRes != null){
			curBorderRes = null;
			img_pic.setBorderRes(null);
			updateImagePic(null);
		}
		img_pic.postRoundRadius(xRadius, yRadius);
	}


	boolean isOverlapping = false;
	/**
	 * True when curBorderRes was filled in by setOverlapping or setBlurOverlay rather than by
	 * setBorder; such a border is dropped when those modes turn off or when toPageEffect clears
	 * borders.
	 */
	boolean isAutoBorderRes = false;

	public void setOverlapping(boolean value) {
		isOverlapping = value;
		if (isOverlapping) {
			if(curBorderRes == null){
				isAutoBorderRes = true;
				// Loads resource 1 from FrameIconManager as the default border and marks it as
				// automatic.
				FrameIconManager fim = new FrameIconManager(getContext());
				curBorderRes = fim.getRes(1);
				img_pic.setBorderRes(curBorderRes);
			}
			updateImagePic(null);
			img_pic.setIsOverlapping(true);
		} else {
			// Turning the mode off drops an automatic border but keeps one that setBorder chose.
			if(isAutoBorderRes){
				curBorderRes = null;
			}
			img_pic.setBorderRes(curBorderRes);
			updateImagePic(null);
			img_pic.setIsOverlapping(false);
		}
	}

	boolean isBlurOverlay = false;
	public void setBlurOverlay(boolean value) {
		isBlurOverlay = value;
		if (isBlurOverlay) {
			if(curBorderRes == null){
				isAutoBorderRes = true;
				FrameIconManager fim = new FrameIconManager(getContext());
				curBorderRes = fim.getRes(1);
				img_pic.setBorderRes(curBorderRes);
			}
			updateImagePic(null);
			img_pic.setIsBlurOverlay(true);
		} else {
			if(isAutoBorderRes){
				curBorderRes = null;
			}
			img_pic.setBorderRes(curBorderRes);
			updateImagePic(null);
			img_pic.setIsBlurOverlay(false);
		}
	}

	public void setBlurBgGradientShader(Shader shader){
		img_pic.setBlurBgGradientShader(shader);
	}

	public void setBlurBgHueColorFilter(float value){
		img_pic.setBlurBgHueColorFilter(value);
	}

	/**
	 * Tilt in degrees for overlappingBitmap. mTranslateX and mTranslateY are written by
	 * getRotationScale, so that call must come before they are read.
	 */
	private float mRotationDegree = 3.0f;
	private float mRotationScale = 1.0f;
	private int mTranslateX;
	private int mTranslateY;
	/**交叠效果**/
	public Bitmap overlappingBitmap(Bitmap msrc){
		Bitmap mdst = null;
		if (msrc != null && !msrc.isRecycled()) {
			float scale = getRotationScale(mRotationDegree,
					msrc.getWidth(), msrc.getHeight());
			mdst = Bitmap.createBitmap(msrc.getWidth(),
					msrc.getHeight(), Bitmap.Config.ARGB_8888);
			Canvas dstCanvas = new Canvas(mdst);
			Paint paint = new Paint();
			paint.setAntiAlias(true);
			paint.setFilterBitmap(true);
			dstCanvas.drawBitmap(msrc, null, new Rect(0, 0, msrc.getWidth(),
					msrc.getHeight()), paint);

			// Each copy is drawn in its own layer, so its rotate, scale and translate are undone
			// by restoreToCount before the next copy.
			int sc = dstCanvas.saveLayer(0, 0, dstCanvas.getWidth(),
					dstCanvas.getHeight(), null,
					Canvas.MATRIX_SAVE_FLAG | Canvas.CLIP_SAVE_FLAG
							| Canvas.HAS_ALPHA_LAYER_SAVE_FLAG
							| Canvas.FULL_COLOR_LAYER_SAVE_FLAG
							| Canvas.CLIP_TO_LAYER_SAVE_FLAG);
			// Tilted by mRotationDegree + 1 (4 degrees by default), while the scale was computed
			// for mRotationDegree.
			dstCanvas.rotate(mRotationDegree + 1.0f, dstCanvas.getWidth() / 2,
					dstCanvas.getHeight() / 2);
			dstCanvas.scale(scale, scale, dstCanvas.getWidth() / 2,
					dstCanvas.getHeight() / 2);
			dstCanvas.translate(mTranslateX, mTranslateY);
			dstCanvas.drawBitmap(msrc, null, new Rect(0, 0,
					(int) (msrc.getWidth() * scale + 0.5f),
					(int) (msrc.getHeight() * scale + 0.5f)), paint);
			dstCanvas.restoreToCount(sc);

			sc = dstCanvas.saveLayer(0, 0, dstCanvas.getWidth(),
					dstCanvas.getHeight(), null,
					Canvas.MATRIX_SAVE_FLAG | Canvas.CLIP_SAVE_FLAG
							| Canvas.HAS_ALPHA_LAYER_SAVE_FLAG
							| Canvas.FULL_COLOR_LAYER_SAVE_FLAG
							| Canvas.CLIP_TO_LAYER_SAVE_FLAG);
			// The second copy is tilted the same amount in the other direction.
			dstCanvas.rotate(-mRotationDegree - 1.0f, dstCanvas.getWidth() / 2,
					dstCanvas.getHeight() / 2);
			dstCanvas.scale(scale, scale, dstCanvas.getWidth() / 2,
					dstCanvas.getHeight() / 2);
			dstCanvas.translate(mTranslateX, mTranslateY);
			dstCanvas.drawBitmap(msrc, null, new Rect(0, 0,
					(int) (msrc.getWidth() * scale + 0.5f),
					(int) (msrc.getHeight() * scale + 0.5f)), paint);
			dstCanvas.restoreToCount(sc);

			sc = dstCanvas.saveLayer(0, 0, dstCanvas.getWidth(),
					dstCanvas.getHeight(), null,
					Canvas.MATRIX_SAVE_FLAG | Canvas.CLIP_SAVE_FLAG
							| Canvas.HAS_ALPHA_LAYER_SAVE_FLAG
							| Canvas.FULL_COLOR_LAYER_SAVE_FLAG
							| Canvas.CLIP_TO_LAYER_SAVE_FLAG);
			// The third copy is untilted, scaled and centred by (1 - scale) * size / 2, e.g. about
			// 1.9 px for 100 px at scale 0.9615.
			dstCanvas.scale(scale, scale, dstCanvas.getWidth() / 2,
					dstCanvas.getHeight() / 2);
			dstCanvas.translate((1.0f - scale) * msrc.getWidth() / 2.0f,
					(1.0f - scale) * msrc.getHeight() / 2.0f);
			dstCanvas.drawBitmap(msrc, null, new Rect(0, 0,
					(int) (msrc.getWidth() * scale + 0.5f),
					(int) (msrc.getHeight() * scale + 0.5f)), paint);
			dstCanvas.restoreToCount(sc);
		}
		else{
			mdst = null;
		}
		return mdst;
	}
	/**
	 * Standard 2D rotation of point about origin; the int casts truncate toward zero, so -2.55
	 * becomes -2.
	 */
	private Point getRotationPoint(PointF point, PointF origin, double degree) {
		double radian = Math.toRadians(degree);
		float x = (point.x - origin.x)
				* (float) Math.cos(radian)
				- (point.y - origin.y)
				* (float) Math.sin(radian) + origin.x;
		float y = (point.x - origin.x)
				* (float) Math.sin(radian)
				+ (point.y - origin.y)
				* (float) Math.cos(radian) + origin.y;

		return new Point((int) x, (int) y);
	}
	/**
	 * Rotates the four corners about the centre and takes their bounding box, so 1 / Scale is how
	 * much the box grows. For 100x100 at 3 degrees, the x values are 2, 102, 97 and -2, so width
	 * is 104, Scale is 100/104 ≈ 0.9615, and mTranslateX and mTranslateY are (int)(2 + 0.5) = 2.
	 */
	private float getRotationScale(float degree,
			float outWidth, float outHeight) {
		PointF originPoint = new PointF(outWidth / 2, outHeight / 2);
		Point pa = getRotationPoint(new PointF(0, 0), originPoint,
				degree);
		Point pb = getRotationPoint(new PointF(outWidth, 0), originPoint,
				degree);
		Point pc = getRotationPoint(new PointF(outWidth, outHeight),
				originPoint, degree);
		Point pd = getRotationPoint(new PointF(0, outHeight), originPoint,
				degree);

		float Scale;
		// A landscape input is limited by the box height and any other input by its width; either
		// branch also sets the translate fields as a side effect.
		if (outWidth > outHeight) {
			float height = Math.max(
					Math.max(pa.y, pb.y), Math.max(pc.y, pd.y)
			)
					- Math.min(
							Math.min(pa.y, pb.y), Math.min(pc.y, pd.y)
					);
			float width = outWidth * height / outHeight;
			Scale = outHeight / height;
			mTranslateX = (int) ((width - outWidth) / 2 + 0.5f);
			mTranslateY = (int) ((height - outHeight) / 2 + 0.5f);
		} else {
			float width = Math.max(Math.max(pa.x, pb.x),
					Math.max(pc.x, pd.x)) - Math.min(Math.min(pa.x, pb.x),
					Math.min(pc.x, pd.x));
			float height = outHeight * width / outWidth;
			Scale = outWidth / width;
			mTranslateX = (int) ((width - outWidth) / 2 + 0.5f);
			mTranslateY = (int) ((height - outHeight) / 2 + 0.5f);
		}
		return Scale;
	}
	/**添加阴影**/
	public static Bitmap Shadowfilter(Bitmap src, int color, int xRadius){
		// When the guard fails, src itself is returned, so a caller must not free both input and
		// result in that case. Otherwise src is not recycled.
		if(src != null && !src.isRecycled() && xRadius > 0)
		{
			int srcWidth = src.getWidth();
			int srcHeight = src.getHeight();
			Bitmap dst;
			if(srcHeight > srcWidth){
				float rate = (float)(xRadius * 2 + srcHeight) / (xRadius * 2 + srcWidth);
				int width = (int)(srcHeight / rate + 0.5f);
				dst = Bitmap.createBitmap(width, srcHeight, Bitmap.Config.ARGB_8888);
				Canvas dstCanvas = new Canvas(dst);
				Paint paint = new Paint();
				paint.setColor(color);
				// The shadow is cast only by the filled rectangle; it is cleared before the bitmap
				// is drawn so the picture casts none of its own.
				paint.setShadowLayer(xRadius, 0.0f, 0.0f, color);
				Rect dstRect = new Rect(xRadius, xRadius, width - xRadius, srcHeight - xRadius);
				dstCanvas.drawRect(dstRect, paint);
				paint.setShadowLayer(0.0f, 0.0f, 0.0f, 0);
				dstCanvas.drawBitmap(src, null, dstRect, paint);
			}
			else{
				float rate = (float)(xRadius * 2 + srcHeight) / (xRadius * 2 + srcWidth);
				int height = (int)(srcWidth * rate  + 0.5f);
				dst = Bitmap.createBitmap(srcWidth, height, Bitmap.Config.ARGB_8888);
				Canvas dstCanvas = new Canvas(dst);
				Paint paint = new Paint();
				paint.setColor(color);
				paint.setShadowLayer(xRadius, 0.0f, 0.0f, color);
				Rect dstRect = new Rect(xRadius, xRadius, srcWidth - xRadius, height - xRadius);
				dstCanvas.drawRect(dstRect, paint);
				paint.setShadowLayer(0.0f, 0.0f, 0.0f, 0);
				dstCanvas.drawBitmap(src, null, dstRect, paint);
			}

			src = dst;
		}
		return src;
	}
	/**
	 * 更新画面效果
	 */
	private void updateImagePic(final OnFilterFinishedListener listener) {
		// Filtering always starts from src, so effects do not stack on dst.
		if ((src != null) && !src.isRecycled()) {
			AsyncSizeProcess.executeAsyncFilter(mContext, src, curFilterRes, curVigRes, null,
					new OnPostFilteredListener() {
						@Override
						public void postFiltered(Bitmap result) {
							// img_pic lets go of the old dst before it is recycled.
							img_pic.setImageBitmapWithStatKeep(null);
							// dst may be src itself, and src must survive for later runs.
							if (dst != null && !dst.isRecycled() && dst != src) {
								dst.recycle();
							}
							dst = result;

							img_pic.setImageBitmapWithStatKeep(dst);
							img_pic.resetBitmap();
							if(listener != null){
								listener.postFinished();
							}
						}
					});
		}
		else{
			// With no picture, the listener is told at once so callers waiting on it still
			// continue.
			if(listener != null){
				listener.postFinished();
			}
		}
	}
	/**
	 * Feathering maps to mosaic intensity 150 when on and 0 when off.
	 */
	public void setFeatherBitmap(boolean feathered) {
		Feathered = feathered;
		if (img_pic != null) {
			if (feathered) {
				img_pic.setMosaicIntensity(150);
			} else {
				img_pic.setMosaicIntensity(0);
			}
		}
	}

	boolean Feathered = false;
	public void toPageEffect(int intensity,boolean isClearBorder) {
		if (img_pic != null) {
			// Drops an automatic border record and re-runs the filters before setting the
			// intensity.
			if(isClearBorder){
				if(isAutoBorderRes){
					curBorderRes = null;
				}
				updateImagePic(null);
			}
			img_pic.setPageEffectIntensity(intensity);
		}
	}

	public void toMosaic(int intensity){
		if(img_pic != null){
			img_pic.setMosaicIntensity(intensity);
		}
	}

	public void setShadow(int radius){
		// A positive radius while no shadow is shown turns it on; any other call, including a
		// second positive radius, turns it off.
		shadowRadius = radius;
		if(radius > 0 && !shadowed){
			shadowed = true;
			img_pic.setIsShowShadow(true);
		}
		else{
			shadowed = false;
			img_pic.setIsShowShadow(false);
		}
	}

	public void setOverlay(boolean isOverlay){
		img_pic.setIsOverlay(isOverlay);
	}

	public interface OnSizeChanged {
		public void onSizeChanged(int width, int height, int oldw, int oldh);
	}
	public OnSizeChanged getSizeChanged() {
		return sizeChanged;
	}

	public void setSizeChanged(OnSizeChanged sizeChanged) {
		this.sizeChanged = sizeChanged;
	}
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// Example at density 1: screen 800 gives imgShowHeight 650, and with h 500 the gap is 150
		// > 90, so hOffset = 90 - 75 = 15 and the top margin shrinks by 15. A gap of 200 gives
		// -10, and nothing moves.
		int imgShowHeight = ScreenInfoUtil.screenHeight(getContext()) - ScreenInfoUtil.dip2px(getContext(), 150);
		if(imgShowHeight - h > ScreenInfoUtil.dip2px(getContext(), 90)){

			int hOffset = ScreenInfoUtil.dip2px(getContext(), 90) - (imgShowHeight - h)/2;
			if(hOffset > 0){
				// The parent must use FrameLayout.LayoutParams, otherwise the cast throws.
				FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) getLayoutParams();
				params.topMargin -= hOffset;
				// When the margin moves, the listener receives the new top margin in the oldh
				// slot.
				oldh = params.topMargin;
			}
		}
		if(sizeChanged != null){
			sizeChanged.onSizeChanged(w, h, oldw, oldh);
		}
	}
	public void changeDisplayType() {
		if (img_pic != null) {
			if (img_pic.getDisplayType() == ImageViewTouchBase.DisplayType.FILL_TO_SCREEN) {
				img_pic.setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN);
			} else {
				img_pic.setDisplayType(ImageViewTouchBase.DisplayType.FILL_TO_SCREEN);
			}
			img_pic.resetDisplay();
		}
	}
	public ImageViewTouchBase.DisplayType getDisplayType() {
		// Reports fit-to-screen when there is no picture view.
		return img_pic != null ? img_pic.getDisplayType() : ImageViewTouchBase.DisplayType.FIT_TO_SCREEN;
	}
	/**
	 * 图片色相
	 */
	private float mHueValue = 0;

	public void setHueValue(float hueValue) {
		mHueValue = hueValue;
	}

	public void handleImage() {
		if (bg_top != null) {
			if(bg_top.getBackground() != null){
				// A layer's background drawable is filtered when present; otherwise the filter
				// goes on the ImageView's own image.
				bg_top.getBackground().setColorFilter(adjustHue(mHueValue));}
			else{
				bg_top.setColorFilter(adjustHue(mHueValue));
			}
		}
		if (bg_bottom != null) {
			if(bg_bottom.getBackground() != null){
				bg_bottom.getBackground().setColorFilter(adjustHue(mHueValue));
			}
			else{
				bg_bottom.setColorFilter(adjustHue(mHueValue));
			}
		}
		bg_top.invalidate();
		bg_bottom.invalidate();
	}

	/**
	 * 以色相值作为灰度颜色直接给背景着色
	 */
	public void adjustImageViewHue() {
		// mHueValue is used as a grey level, e.g. 128 gives rgb(128,128,128);
		// ImageView.setColorFilter(int) uses SRC_ATOP, so visible pixels are drawn in that grey.
		bg_top.setColorFilter(Color.rgb((int) mHueValue, (int) mHueValue,
				(int) mHueValue));
		bg_bottom.setColorFilter(Color.rgb((int) mHueValue, (int) mHueValue,
				(int) mHueValue));
	}
	/**
	 * Returns a fresh filter each call; 0 gives an identity matrix.
	 */
	public static ColorFilter adjustHue(float value) {
		ColorMatrix cm = new ColorMatrix();
		adjustHue(cm, value);
		return new ColorMatrixColorFilter(cm);
	}
	public static void adjustHue(ColorMatrix cm, float value) {
		// The value is clamped to -180..180 and turned into radians, e.g. 90 gives PI/2 with cos 0
		// and sin 1; 0 returns early and leaves cm unchanged.
		float degree = cleanValue(value, 180) / 180 * (float) Math.PI;
		if (degree == 0) {
			return;
		}
		float cosVal = (float) Math.cos(degree);
		float sinVal = (float) Math.sin(degree);

		float lumR = 0.213f;
		float lumG = 0.715f;
		float lumB = 0.072f;
		// A row-major 4x5 ColorMatrix rotating hue about the luminance axis. The weights in each
		// color row sum to 1 for any angle, so greys stay grey; the alpha row and all offsets are
		// left unchanged.
		float[] mat = new float[] { lumR + cosVal * (1 - lumR) + sinVal
				* (-lumR), lumG + cosVal * (-lumG) + sinVal * (-lumG), lumB
						+ cosVal * (-lumB) + sinVal * (1 - lumB), 0, 0, lumR
								+ cosVal * (-lumR) + sinVal * (0.143f), lumG
								+ cosVal * (1 - lumG) + sinVal * (0.140f), lumB
								+ cosVal * (-lumB) + sinVal * (-0.283f), 0, 0, lumR
								+ cosVal * (-lumR) + sinVal * (-(1 - lumR)), lumG
								+ cosVal * (-lumG) + sinVal * (lumG), lumB + cosVal
								* (1 - lumB) + sinVal * (lumB), 0, 0, 0, 0, 0, 1, 0, 0, 0, 0,
								0, 1 };
		// postConcat applies the rotation after any transform already in cm.
		cm.postConcat(new ColorMatrix(mat));
	}
	/**
	 * Clamps to the range -p_limit to p_limit, e.g. cleanValue(200, 180) is 180.
	 */
	protected static float cleanValue(float p_val, float p_limit) {
		return Math.min(p_limit, Math.max(-p_limit, p_val));
	}


	/** 正方形翻转 **/
	public void reversal(float rotation) {
		img_pic.reversal(rotation);
	}

	/** 正方形旋转 **/
	public void rotation(float rotation) {
		img_pic.postRotationByAnimation(rotation);
	}

}
