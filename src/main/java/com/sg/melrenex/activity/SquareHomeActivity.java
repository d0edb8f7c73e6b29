/*
 * Home screen built on SinglePhotoSelectorActivity. Picked, selected and camera-captured photos
 * all go to SquareEditActivity as a uri under PICTUREPATH. Both collage buttons open
 * CollageMultiPhotoSelectorActivity, and the video button opens the "com.sg.pribelio" app if it is
 * installed, or its store page otherwise. A toggle slides the bottom menu down out of view and
 * back, tracked by blnShowMenu. Back while the photo list is visible animates the list away and
 * restores the selector views instead of leaving the screen.
 */
package com.sg.melrenex.activity;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.sg.melrenex.R;
import com.umeng.analytics.MobclickAgent;

import org.aurona.lib.reqdata.RecData_Dynamic;
import org.aurona.lib.share.ShareOtherApp;
import org.aurona.lib.sysphotoselector.SinglePhotoSelectorActivity;
import org.aurona.lib.sysutillib.ScreenInfoUtil;

public class SquareHomeActivity extends SinglePhotoSelectorActivity {
	static String TAG = "HomeActivity";
	
	
	private View vw_collage;
	private View vw_menu;
	private View vw_show;
	private View vw_menu_gallery;
	private View vw_menu_collage;
	private View vw_menu_video;
	/**
	 * True while the bottom menu is shown; the menu starts shown.
	 */
	private boolean blnShowMenu = true;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		vw_collage = this.findViewById(R.id.single_selector_collage);
		vw_collage.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(
						SquareHomeActivity.this,
						CollageMultiPhotoSelectorActivity.class);
				startActivity(intent);
			}
		});
		vw_menu_gallery = this.findViewById(R.id.img_square);
		vw_menu_gallery.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onGellaryClick();
			}
		});
		vw_menu_collage = this.findViewById(R.id.img_collage);
		vw_menu_collage.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(
						SquareHomeActivity.this,
						CollageMultiPhotoSelectorActivity.class);
				startActivity(intent);
			}
		});
		vw_menu_video = this.findViewById(R.id.img_video);
		vw_menu_video.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Installed: an explicit launch of that package's HomeActivity in a new task. Not
				// installed: downloadOtherApp opens the store for the same package.
				if(HasInstallTheApp("com.sg.pribelio")){
					Intent mIntent = new Intent();
					mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					ComponentName comp = new ComponentName("com.sg.pribelio", "com.sg.pribelio.activity.HomeActivity");
					mIntent.setComponent(comp);
					mIntent.setAction(Intent.ACTION_VIEW);
					startActivity(mIntent);
				}
				else {
					downloadOtherApp("com.sg.pribelio");
				}
			}
		});
		vw_menu = this.findViewById(R.id.vw_menu);
		vw_show = this.findViewById(R.id.img_show);
		vw_show.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				if (blnShowMenu) {
					// Hiding: the menu animates 80dp down over 200ms. At the end, bottomMargin is
					// set to -80dp so it stays down, because a TranslateAnimation moves only the
					// drawing and not the layout. At density 2 that is 160px and a margin of -160.
					RelativeLayout.LayoutParams lParams = (RelativeLayout.LayoutParams) vw_menu
							.getLayoutParams();
					int downheight = ScreenInfoUtil.dip2px(SquareHomeActivity.this, 80);
					TranslateAnimation myAnimation_Translate = new TranslateAnimation(
							0, 0, 0, downheight);
					myAnimation_Translate.setDuration(200);
					myAnimation_Translate.setAnimationListener(new Animation.AnimationListener() {

						@Override
						public void onAnimationStart(Animation animation) {

						}

						@Override
						public void onAnimationRepeat(Animation animation) {

						}

						@Override
						public void onAnimationEnd(Animation animation) {
							lParams.bottomMargin = -downheight;
							vw_menu.setLayoutParams(lParams);

						}
					});
					vw_menu.startAnimation(myAnimation_Translate);
					vw_show.setBackgroundResource(R.drawable.selecter_bottom_up);
					blnShowMenu = false;
				} else {
					// Showing: the margin goes back to 0 first, then the menu slides up from
					// (110-80)dp below its place to 0. At density 2 that starts 220-160=60px down,
					// so the visible slide is 30dp, not 80.
					RelativeLayout.LayoutParams lParams = (RelativeLayout.LayoutParams) vw_menu
							.getLayoutParams();
					int height = ScreenInfoUtil.dip2px(
							SquareHomeActivity.this, 110);
					int downheight = ScreenInfoUtil.dip2px(SquareHomeActivity.this, 80);
					lParams.bottomMargin = 0;
					vw_menu.setLayoutParams(lParams);
					TranslateAnimation myAnimation_Translate = new TranslateAnimation(
							0, 0, height - downheight, 0);
					myAnimation_Translate.setDuration(200);
					vw_menu.startAnimation(myAnimation_Translate);
					vw_show.setBackgroundResource(R.drawable.selecter_bottom_down);
					blnShowMenu = true;
				}

			}
		});
		initView();
	}
	
	public void initView() {

	}
	
	@Override
	public void pictureSelected(Uri uri) {
		// A null uri is ignored. The uri goes to the editor under the PICTUREPATH extra.
		if (uri != null) {
			Intent intent = new Intent(SquareHomeActivity.this, SquareEditActivity.class);
			intent.putExtra(PICTUREPATH, uri);
			startActivity(intent);
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = true;
		// Consumes back only while the photo list is visible. ret stays true, so the key counts as
		// handled.
		if(mListView.getVisibility() ==View.VISIBLE && keyCode == KeyEvent.KEYCODE_BACK)
		{
			resetGrid();
			Animation animation = AnimationUtils.loadAnimation(this, R.anim.disappear);
			mListView.startAnimation(animation);
			animation.setAnimationListener(new Animation.AnimationListener() {					
				@Override
				public void onAnimationStart(Animation animation) {					
				}					
				@Override
				public void onAnimationRepeat(Animation animation) {					
				}					
				@Override
				public void onAnimationEnd(Animation animation) {	
					// Once the fade ends, the list is hidden and both select-doc views are shown
					// again.
					mListView.clearAnimation();
					mListView.setVisibility(View.INVISIBLE);
					findViewById(R.id.selectDoc_container).setVisibility(View.VISIBLE);
					findViewById(R.id.selectDoc).setVisibility(View.VISIBLE);
				}
			});
		}
		else {
			// Other keys, and back with the list hidden, are left to the superclass.
			ret = super.onKeyDown(keyCode, event);
		}			
		return ret;
	}

	@Override
	public void onCameraTakePictureFinish(Uri uri) {
		// Same handling as pictureSelected: a null uri is ignored.
		if (uri != null) {
			Intent intent = new Intent(SquareHomeActivity.this, SquareEditActivity.class);
			intent.putExtra(PICTUREPATH, uri);
			startActivity(intent);
		}
	}

	@Override
	public void onCameraTakePictureException(String errStr) {
		Toast.makeText(SquareHomeActivity.this, errStr, Toast.LENGTH_LONG).show();
	}

	@Override
	public void onSelectPictureFinish(Uri uri) {
		if (uri != null) {
			Intent intent = new Intent(SquareHomeActivity.this,
					SquareEditActivity.class);
			intent.putExtra(PICTUREPATH, uri);
			startActivity(intent);
		}
	}

	@Override
	public void onSelectPictureException(String errStr) {
		Toast.makeText(SquareHomeActivity.this, errStr, Toast.LENGTH_LONG).show();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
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
		// Reloads the recommendation data under this key on every resume.
		RecData_Dynamic.loadRecData("android_Insta Square Blur", this);
	}
	
	/**
	 * Extra key under which the editor receives the picture uri.
	 */
	protected static final String PICTUREPATH = "PicturePath";
	
	/**
	 * A null package returns false without asking whether anything is installed.
	 */
	private boolean HasInstallTheApp(String pkgName) {
		if (pkgName == null) {
			return false;
		}
		return ShareOtherApp.isAppInstall(this, pkgName);
	}

	/**
	 * Opens the store app with a market URI first. If no activity handles that URI, it falls back
	 * to the web store page for the package, and other exceptions from the first attempt are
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
}
