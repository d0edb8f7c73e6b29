/*
 * Share screen for the picture held by MelreNexApplication, with the BitmapIoCache entry
 * "square_share_img" as a fallback. The user can save it to the camera roll, send it to Instagram
 * or share it with other apps, and a Facebook native ad is shown. ShareOp reports clicks through
 * onShareOpItemClick, which sends each action to a helper; the helper reloads shareBitmap from the
 * same two sources before use. The isSaving flag is set before the async save and cleared in both
 * of its callbacks, and it tells onDestroy whether it may recycle the bitmap. loadNativeAd starts
 * the ad request, and its listener passes the loaded ad to addNativeAd, which inflates it into
 * nativeView.
 */
package com.sg.melrenex.activity;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.NativeAd;
import com.sg.melrenex.Application.MelreNexApplication;
import com.sg.melrenex.R;
import com.sg.melrenex.widget.ShareOp;
import com.sg.melrenex.widget.processDialog.ProcessDialogFragment;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

import org.aurona.lib.bitmap.output.share.ShareToInstagram;
import org.aurona.lib.bitmap.output.share.ShareToNoTagApp;
import org.aurona.lib.feedback.Feedback;
import org.aurona.lib.io.BitmapIoCache;
import org.aurona.lib.rate.RateAgent;
import org.aurona.lib.share.AsyncCameraRollSaveExecute;
import org.aurona.lib.share.OnCameraRollSaveEventListener;
import org.aurona.lib.sysutillib.ScreenInfoUtil;

public class ShareActivity extends FragmentActivity implements
		ShareOp.OnShareOpListener {
	final static String TAG = "ShareActivity";
	View vTopBack_Share;
	View vHome;
	ShareOp shareOp;
	private Feedback feedback = null;
	Bitmap shareBitmap;
	/** True while the camera-roll save still writes shareBitmap. */
	private boolean isSaving = false;
	/**
	 * Tracks the progress dialog being shown, or null. showProcessDialog and dismissProcessDialog
	 * both reset it to null after removing it.
	 */
	private ProcessDialogFragment dlg;
	
	private ViewGroup facebookNativeView;
	private NativeAd nativeAdFacebook;
	private RelativeLayout nativeView;
    /**
     * Created on the first inflateAd call and kept afterwards, so it is added to only one ad view.
     */
    AdChoicesView adChoicesView;
    
    ImageView imgAutoSave;
    View install_blendpic;
    View install_photomirror;
    View install_lidow;
    View install_instabox;
    TableRow tr_follow;
    TableRow tr_rate;
    
    TextView txt_blendpic;
    TextView txt_photomirror;
    TextView txt_lidow;
    TextView txt_instabox;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_share);
		initView();
		
		loadNativeAd();
		// The same Feedback object is used by onResume and by every RateAgent.active2 check in
		// onShareOpItemClick. getMessage runs here and again on every resume.
		feedback = new Feedback(this);
		feedback.getMessage();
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
		
		feedback.getMessage();
	}



	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		// Back finishes the screen. The method returns false for every key, so no key is reported
		// as handled.
		case KeyEvent.KEYCODE_BACK:
			this.finish();
			break;
		}
		return false;
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * 
	 * Init widget
	 */
	public void initView() {
		vTopBack_Share = (View) findViewById(R.id.vTopBack_share);
		vTopBack_Share.setOnClickListener(new BtnBackOnClickListener());

		vHome = (View) findViewById(R.id.ly_home);
		vHome.setOnClickListener(new BtnHomeOnClickListener());
		
		shareOp = (ShareOp)findViewById(R.id.share_op);
		shareOp.setOnShareOpListener(this);

		
		// The application's swap bitmap comes first and the cache entry second. Exceptions and
		// errors from the cache are swallowed, so shareBitmap may still be null here.
		shareBitmap = MelreNexApplication.getSwapBitmap();
		
		if (shareBitmap == null) {
			try {
				shareBitmap = BitmapIoCache.getBitmap("square_share_img");
			} catch (Exception e) {
				
			}catch(Throwable e){
				
			}
		}
		
		
		nativeView  = (RelativeLayout)findViewById(R.id.nativeView);
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// This recycles the application-held bitmap, which may be the same object as shareBitmap.
		// The isRecycled check below stops a second recycle of that object. While a save still
		// writes the picture, neither is recycled; the save keeps it until it is done.
		if (!isSaving) {
			MelreNexApplication.setSwapBitmap(null);
		}
		
		try {
			// The cache entry is removed on every destroy, even while a save is still running,
			// because that save already holds the bitmap reference.
			BitmapIoCache.remove("square_share_img");
		} catch (Exception e) {
			
		}catch(Throwable e){
			
		}
		
		// The bitmap is recycled only when no save is running. shareBitmap is cleared only in the
		// branch that recycles it.
		if (shareBitmap != null && !isSaving) {
			if (!shareBitmap.isRecycled()) {
				shareBitmap.recycle();
				shareBitmap = null;
			}
		}
		
	}

	
	/**
	 * Starts an explicit activity of another package in a new task. This method catches nothing,
	 * so a missing component surfaces as an exception from startActivity.
	 */
	public void openOtherApp(String pkgString,String strmain){
		Intent mIntent = new Intent();
		mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		ComponentName comp = new ComponentName(pkgString, strmain);
		mIntent.setComponent(comp);
		mIntent.setAction(Intent.ACTION_VIEW);
		startActivity(mIntent);
	}
	
	/**
	 * Opens the store app with a market URI first. If no activity handles that URI, it falls back
	 * to the web store page for the same package, and other exceptions from the first attempt are
	 * ignored.
	 */
	public void downloadOtherApp(String strPkg) {
        try {
            String url = "market://details?id=" + strPkg;
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            startActivity(intent);
        } catch (ActivityNotFoundException anfe) {
        	this.startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse("http://play.google.com/store/apps/details?id="+ strPkg)));
        } catch(Exception e)
        {
        	
        }
    }
	protected class BtnBackOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			ShareActivity.this.finish();
		}
	}

	class BtnHomeOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(ShareActivity.this,
					SquareHomeActivity.class);
			// With CLEAR_TOP, when the home activity is already in the task, the activities above
			// it are finished, this one included, instead of a second home screen being stacked.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			ShareActivity.this.startActivity(intent);
		}
	}

	@Override
	public void onShareOpItemClick(int id) {
		// Ids: TOP_SAVE saves to the camera roll, TOP_INSTAGRAM shares to Instagram, TOP_SHARE
		// shares to other apps. Each action runs only when RateAgent.active2 returns false. An
		// unknown id does nothing.
		String strSaveString = "";
		switch (id) {
			case ShareOp.TOP_SAVE:
			{
				// Save to the camera roll
				if(!RateAgent.active2(this,  feedback))
				{
					strSaveString = "Share_Save";
					onShareSaveClick(null);
				}
				break;
			}
			case ShareOp.TOP_INSTAGRAM:
				// Share to Instagram
				if(!RateAgent.active2(this,  feedback))
				{
					strSaveString = "Share_InstaGram";
					onShareInstagramClick();
				}
				break;
			case ShareOp.TOP_SHARE:
				// Share to other apps
				if(!RateAgent.active2(this,  feedback))
				{
					strSaveString = "Share_More";
					onShareShareClick();
				}
				break;
		}
		try {
			HashMap<String, String> maps = new HashMap<String, String>();
			maps.put("ShareUse", strSaveString);
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	private void onShareShareClick() {
		// The source is read again at click time rather than reusing the value from initView. If
		// both sources are empty, a null bitmap is passed to the share call.
		shareBitmap = MelreNexApplication.getSwapBitmap();
		if (shareBitmap == null) {
			try {
				shareBitmap = BitmapIoCache.getBitmap("square_share_img");
			} catch (Exception e) {
				
			}catch(Throwable e){
				
			}
		}
		ShareToNoTagApp.shareImage(this, shareBitmap);
	}

	private void onShareInstagramClick() {
		shareBitmap = MelreNexApplication.getSwapBitmap();
		if (shareBitmap == null) {
			try {
				shareBitmap = BitmapIoCache.getBitmap("square_share_img");
			} catch (Exception e) {
				
			}catch(Throwable e){
				
			}
		}
		ShareToInstagram.shareImage(this, shareBitmap, false);
	}

	private void showProcessDialog()
	{
		try {
			// Any previous dialog is removed in a transaction first. That leaves dlg null, so the
			// next block always builds a fresh dialog and only one "process" fragment is tracked.
			if(dlg != null)
			{
				FragmentTransaction ft = this.getSupportFragmentManager().beginTransaction();
				ft.remove(dlg);
				ft.addToBackStack(null);
				ft.commit();
				dlg = null;
			}
			if(dlg == null)
			{
				dlg = new ProcessDialogFragment();
				Bundle bundle = new Bundle();
				// The dialog reads its message from the "text" argument.
				bundle.putString("text", getResources().getString(R.string.processing));
				dlg.setArguments(bundle);
			}
			// Any exception from showing is swallowed, so the save can go on with no dialog
			// visible.
			dlg.show(getSupportFragmentManager(), "process");
		} catch(Exception e)
		{
			
		}
	}
	
	private void dismissProcessDialog()
	{
		try {
			if(dlg != null)
			{
				// The fragment is dismissed allowing state loss and then removed in its own
				// transaction. All errors are ignored, and dlg is cleared only when no exception
				// was thrown.
				dlg.dismissAllowingStateLoss();
				FragmentTransaction ft = this.getSupportFragmentManager().beginTransaction();
				ft.remove(dlg);
				ft.addToBackStack(null);
				ft.commit();
				dlg = null;
			}
		} catch(Exception e)
		{
			
		}
	}

	private void onShareSaveClick(Bitmap bitmap) {
		showProcessDialog();
		// A null or recycled argument falls back to the swap bitmap and then to the cache.
		// onShareOpItemClick always passes null, so that fallback path is the one used.
		if (bitmap == null || bitmap.isRecycled()) {
			shareBitmap = MelreNexApplication.getSwapBitmap();
		} else {
			shareBitmap = bitmap;
		}
		if (shareBitmap == null) {
			try {
				shareBitmap = BitmapIoCache.getBitmap("square_share_img");
			} catch (Exception e) {
				
			}catch(Throwable e){
				
			}
		}
		// The flag is set before the task starts, so an onDestroy during the save leaves the
		// bitmap alone. Both callbacks below clear it again.
		isSaving = true;
		AsyncCameraRollSaveExecute.executeAsyncTask(this, "SquareBlur",
				shareBitmap, new OnCameraRollSaveEventListener() {
					@Override
					public void onSaveFinish() {
						isSaving = false;
						dismissProcessDialog();
						Toast.makeText(ShareActivity.this, getResources().getString(R.string.photoSaveSucc), Toast.LENGTH_LONG).show();
					}

					@Override
					public void onSaveFail() {
						isSaving = false;
						dismissProcessDialog();
						// The failure reason is worked out from shareBitmap's state: null,
						// recycled, or otherwise a file error.
						HashMap<String, String> maps = new HashMap<String, String>();
						if(shareBitmap == null)
						{
							maps.put("InstaSquareSavePhotoFail", "ShareBitmapIsNull");
						}
						else if(shareBitmap.isRecycled())
						{
							maps.put("InstaSquareSavePhotoFail", "ShareBitmapIsRecycle");
						}
						else
						{
							maps.put("InstaSquareSavePhotoFail", "SaveFileError");
						}
						Toast.makeText(ShareActivity.this, getResources().getString(R.string.photoSaveFail), Toast.LENGTH_LONG).show();
					}
				});
	}
	
	public void inflateAd(NativeAd nativeAd,ViewGroup adView) {
	      // Set the Text.
	      ImageView nativeAdIcon = (ImageView) adView.findViewById(R.id.nativeAdIcon);
	      TextView nativeAdTitle = (TextView) adView.findViewById(R.id.nativeAdTitle);
	      TextView nativeAdBody = (TextView) adView.findViewById(R.id.nativeAdBody);
	      ImageView nativeAdImage = (ImageView) adView.findViewById(R.id.nativeAdImage);
	      TextView nativeAdSocialContext = (TextView) adView.findViewById(R.id.nativeAdSocialContext);
	      Button nativeAdCallToAction = (Button) adView.findViewById(R.id.nativeAdCallToAction);
	      RatingBar nativeAdStarRating = (RatingBar) adView.findViewById(R.id.nativeAdStarRating);

	      nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
	      nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
	      nativeAdCallToAction.setVisibility(View.VISIBLE);
	      nativeAdTitle.setText(nativeAd.getAdTitle());
	      nativeAdBody.setText(nativeAd.getAdBody());

	      // Download and display the ad icon.
	      NativeAd.Image adIcon = nativeAd.getAdIcon();
	      NativeAd.downloadAndDisplayImage(adIcon, nativeAdIcon);
	      
	      NativeAd.Image adCoverImage = nativeAd.getAdCoverImage();
	      // The cover keeps its aspect ratio at the container width, which is the screen width
	      // minus 50dp. Example: a 1080px screen at density 3 gives 1080-150=930; a 1200x627 cover
	      // then gets height 930/1200*627 = 485.925, truncated to 485.
	      int bannerWidth = adCoverImage.getWidth();
	      int bannerHeight = adCoverImage.getHeight();
	      int screenWidthContainer = ScreenInfoUtil.screenWidth(this) - ScreenInfoUtil.dip2px(this, 50);
	      nativeAdImage.setLayoutParams(new LinearLayout.LayoutParams(screenWidthContainer, (int)((double)screenWidthContainer / bannerWidth * bannerHeight)));

	      // Download and display the cover image.
	      NativeAd.downloadAndDisplayImage(adCoverImage, nativeAdImage);
	      
	      NativeAd.Rating rating = nativeAd.getAdStarRating();
	       // With no rating the bar is hidden. Otherwise the star count comes from the scale: a
	       // scale of 5 with a value of 4.3 shows 5 stars with 4.3 filled.
	       if (rating != null) {
	    	   nativeAdStarRating.setVisibility(View.VISIBLE);
	    	   nativeAdStarRating.setNumStars((int) rating.getScale());
	    	   nativeAdStarRating.setRating((float) rating.getValue());
	       }else
	       {
	    	   nativeAdStarRating.setVisibility(View.GONE);
	       }

	      // The view is added only while adChoicesView is null, so only the first inflated ad view
	      // receives one.
	      if(adChoicesView == null)
	      {
	    	  adChoicesView = new AdChoicesView(this, nativeAd);
	    	  adView.addView(adChoicesView);
	      }

	      // Wire up the View with the native ad.
	      nativeAd.registerViewForInteraction(adView);
	    }
	
	private void loadNativeAd() {
		// Instantiate a NativeAd object.
		nativeAdFacebook = new NativeAd(this, "YOUR_PLACEMENT_ID");
		// onError and onAdClicked do nothing, so only a successful load leads to an ad being
		// shown.
		nativeAdFacebook.setAdListener(new AdListener() {

			@Override
			public void onError(Ad ad, AdError error) {
			}

			@Override
			public void onAdLoaded(Ad ad) {
				addNativeAd((NativeAd) ad);
			}

			@Override
			public void onAdClicked(Ad ad) {
			}
		});
		// Load a new ad from Facebook's Audience Network
		try {
			// Exceptions from loadAd are ignored, and the screen then simply shows no ad.
			nativeAdFacebook.loadAd();
		} catch (Exception e) {
		}
	}

	/**
	 * Add a new native ad to the view
	 */
	public synchronized void addNativeAd(NativeAd nativeAd) {
		// A null field stops the call. On the first load the field still holds the requesting ad,
		// so the call goes on, unregisters it and takes the loaded one. synchronized serializes
		// concurrent loads.
		if (nativeAdFacebook == null) {
			return;
		}

		if (nativeAdFacebook != null) {
			nativeAdFacebook.unregisterView();
			nativeAdFacebook = null;
		}
		// Old ad views are cleared first, so nativeView holds at most one ad.
		nativeView.removeAllViews();

		nativeAdFacebook = nativeAd;
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);

		facebookNativeView = (ViewGroup) inflater.inflate(R.layout.ad_unit_share, null);

		inflateAd(nativeAd, facebookNativeView);
		// Inflating with a null root leaves no params, so the value read here is replaced by full
		// width and wrap-content height.
		RelativeLayout.LayoutParams lParams = (RelativeLayout.LayoutParams) facebookNativeView
				.getLayoutParams();
		lParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		nativeView.addView(facebookNativeView, lParams);

	}
	
	
}
