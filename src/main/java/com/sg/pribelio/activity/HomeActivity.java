/*
 * Serves as the app's start screen. It lays out a square header image sized from the screen width,
 * opens the square-photo and video selectors, and can offer another app for download. Each time
 * the screen becomes visible it picks between a plain header and a recommendation header, using a
 * stored flag and an install check, and recycles the previous bitmap first. Videos from the camera
 * or a picker all pass through start, which reads the clip's duration and, if it is at least a
 * second, hands the URI to VideoActivity.
 */
package com.sg.pribelio.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.sg.lib.sys.ScreenInfoUtil;
import com.sg.pribelio.R;
import com.sg.pribelio.util.VideoUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

import org.aurona.lib.activity.FragmentActivityTemplate;
import org.aurona.lib.bitmap.BitmapUtil;
import org.aurona.lib.io.CameraTakenUri;
import org.aurona.lib.share.ShareOtherApp;
import org.aurona.lib.store.StoreUtil;

import pd.jve.nnwnf.h1;

public class HomeActivity extends FragmentActivityTemplate{


	/**
	 * Request codes passed to startActivityForResult and matched by the switch in
	 * onActivityResult, so they must stay distinct.
	 */
	public static final int CAMERA_WITH_DATA = 2;
	public static final int SIZE_PICK_IMAGE = 1;
	
	private ImageView img_home;
	private ImageView img_rec_download;
	/**
	 * The only reference to the header bitmap loaded from assets; it is detached from img_home and
	 * recycled before each reload and in onStop.
	 */
	private Bitmap home_bitmap;
	/**
	 * Package whose install state decides the header, and which the download button opens in the
	 * store.
	 */
	private String recPackageName="com.arthome.mirrorart";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		h1.sdrxd5(this);
		setContentView(R.layout.activity_home);
		initView();
		
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);	
		
		
		// Detaching the bitmap before recycling keeps the view from drawing a recycled bitmap.
		img_home.setImageBitmap(null);
		if(home_bitmap!=null && !home_bitmap.isRecycled()){
			home_bitmap.recycle();
			home_bitmap=null;
		}
	
		
		
		String strvalue=StoreUtil.get(this, "reccount", "count");
		
		
		// The flag is absent until the else branch stores "1". Because onStart runs before
		// onResume, on a first launch onStart takes the else branch and saves it, and onResume
		// then finds "1" and shows the recommendation if the package is not installed.
		if(!HasInstallTheApp(recPackageName) && (strvalue!=null && strvalue.compareTo("1")==0)){
			
			img_rec_download.setVisibility(View.VISIBLE);
			home_bitmap=BitmapUtil.getImageFromAssetsFile(getResources(), "rec_mirrorart.png");
			img_home.setImageBitmap(home_bitmap);
		}else{
			img_rec_download.setVisibility(View.GONE);
			home_bitmap=BitmapUtil.getImageFromAssetsFile(getResources(), "img_home.png");
			img_home.setImageBitmap(home_bitmap);
			StoreUtil.save(this, "reccount", "count", "1");
		}		
		
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}


	@Override
	protected void onStart() {
		super.onStart();
		img_home.setImageBitmap(null);
		if(home_bitmap!=null && !home_bitmap.isRecycled()){
			home_bitmap.recycle();
			home_bitmap=null;
		}
		// Same choice as in onResume, so a return from the stopped state reloads the header that
		// onStop released.
		String strvalue=StoreUtil.get(this, "reccount", "count");
		
		if(!HasInstallTheApp(recPackageName) && (strvalue!=null && strvalue.compareTo("1")==0)){
			
			img_rec_download.setVisibility(View.VISIBLE);
			home_bitmap=BitmapUtil.getImageFromAssetsFile(getResources(), "rec_mirrorart.png");
			img_home.setImageBitmap(home_bitmap);
		}else{
			img_rec_download.setVisibility(View.GONE);
			home_bitmap=BitmapUtil.getImageFromAssetsFile(getResources(), "img_home.png");
			img_home.setImageBitmap(home_bitmap);
			StoreUtil.save(this, "reccount", "count", "1");
		}		
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Frees the header bitmap while the screen is hidden; onStart loads it again.
		img_home.setImageBitmap(null);
		if(home_bitmap!=null && !home_bitmap.isRecycled()){
			home_bitmap.recycle();
			home_bitmap=null;
		}
	}
	
	public void initView(){
		
		img_home=(ImageView)findViewById(R.id.home_image);
		img_rec_download=(ImageView)findViewById(R.id.home_rec_down);
		img_rec_download.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				downloadOtherApp(recPackageName);
			}
			
		});
		
		
		RelativeLayout rl_image = (RelativeLayout) findViewById(R.id.rl_image);
		// The image area becomes a square as wide as the screen.
		int screenWidth= ScreenInfoUtil.screenWidth(HomeActivity.this);
		RelativeLayout.LayoutParams rl_image_par=(android.widget.RelativeLayout.LayoutParams) rl_image.getLayoutParams();
		rl_image_par.width=screenWidth;
		rl_image_par.height=screenWidth;
		
		
		RelativeLayout rl_title=(RelativeLayout)findViewById(R.id.rl_title);
		RelativeLayout.LayoutParams rl_title_par=(android.widget.RelativeLayout.LayoutParams) rl_title.getLayoutParams();
		// The title is half the screen wide, its height keeps an 82:411 ratio, and it sits three
		// quarters of the way down the square. For a 1080-pixel screen that gives width 540,
		// height 107 (540*82/411 truncated) and a top margin of 810.
		rl_title_par.width=(int)((float)screenWidth/2);
		
		rl_title_par.height=(int)(rl_title_par.width*82f/411f);
		rl_title_par.topMargin=(int)(screenWidth*3f/4f);
		
		
		View rl_gallery = findViewById(R.id.img_square);
		rl_gallery.setOnClickListener(new BtnSquareOnClickListener());
		View rl_video = findViewById(R.id.img_video);
		rl_video.setOnClickListener(new BtnVideoOnClickListener());
		
	}
	
	public void onCameraClick() {
		String state = Environment.getExternalStorageState();
        // Nothing happens when external storage is not mounted.
        if (Environment.MEDIA_MOUNTED.equals(state)) {
        	
        	// The camera writes to a fixed file, .tmpb/video.mp4 under external storage;
        	// onActivityResult rebuilds the same path, so the two must change together.
        	File path = new File(Environment.getExternalStorageDirectory().getPath()+"/.tmpb/");
    		if (path != null && !path.exists()) {
    			path.mkdirs();
    		}
    		File mCurrentPhotoFile = new File(path,"video.mp4"); 

    		// A leftover file from an earlier capture is deleted so that the exists check in
    		// onActivityResult only sees a new recording.
    		if(mCurrentPhotoFile.exists()){
				try{
					mCurrentPhotoFile.delete();
				}catch(Exception e){
					
				}
			}
    		Uri newImageUri = Uri.fromFile(mCurrentPhotoFile);

            try {
				Intent intent = new Intent( MediaStore.ACTION_VIDEO_CAPTURE);
				intent.putExtra(MediaStore.EXTRA_OUTPUT,  newImageUri );
				startActivityForResult(intent, CAMERA_WITH_DATA);
            } catch (Exception e) {
            	// If starting the capture intent throws, the error text is shown as a toast.
            	onCameraTakePictureException(e.toString());
            }
        }
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		// Cancelled or failed results are ignored for both request codes.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case SIZE_PICK_IMAGE:
				Uri imageUri = data.getData();
				// Some pickers return the item only in the extras, so the URI is recovered from
				// there when getData is null.
				if(imageUri == null && data.getExtras() != null){
					imageUri = CameraTakenUri.uriFromCamera(data);
				}
				if (imageUri != null) {
					this.onSelectPictureFinish(imageUri);				    
				}
				break;
			case CAMERA_WITH_DATA:
				File mCurrentPhotoFile = new File(Environment.getExternalStorageDirectory().getPath()+"/.tmpb/video.mp4");
				Uri newImageUri=Uri.fromFile(mCurrentPhotoFile);
			
				// A camera that ignores EXTRA_OUTPUT writes no file; its video comes in data.
				if(mCurrentPhotoFile.exists()){
					this.onCameraTakePictureFinish(newImageUri);
				}
				else if(data != null){
					newImageUri = CameraTakenUri.uriFromCamera(data);
					
					this.onCameraTakePictureFinish(newImageUri);
				}
				else{
					this.onCameraTakePictureException(this.getResources().getString( R.string.pic_not_exist));
				}
				break;

			}
		}		
	}
	
	/**
	 * Like onSelectPictureFinish and onCameraTakePictureFinish, this ignores a null URI and
	 * otherwise passes it to start.
	 */
	public void pictureSelected(Uri imageUri) {
		
		if (imageUri != null) {
			start(imageUri);
		}				
	}
	
	
	private void start(Uri imageUri)
	{
		try {
			MediaMetadataRetriever retriever = new MediaMetadataRetriever();
			// The URI is resolved to a file path because the retriever is given a path string; the
			// two log lines only report the path and whether it exists.
			String Vpath = VideoUtil.getRealPathFromURI(this, imageUri);
			Log.i("HomeActivtity", "mVideoPath" + Vpath);
			File file = new File(Vpath);
			Log.i("HomeActivtity", "file.exists()" + file.exists());

			retriever.setDataSource(Vpath);
			String time = retriever
					.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);// 视频播放时间
			retriever.release();
			// Duration metadata is in milliseconds and integer division drops the remainder, so a
			// 999 ms clip gives 0 and only the toast appears, while 2500 ms gives 2 and opens
			// VideoActivity.
			int second = Integer.parseInt(time) / (1000);
			if (second == 0) {
				Toast.makeText(this, R.string.video_great3,
						Toast.LENGTH_LONG).show();
			} else {
				Intent intent = new Intent(this,
						VideoActivity.class);
				intent.putExtra("videoUri", imageUri);
				startActivity(intent);
			}
		} catch (Exception e) {
			// Any failure here ends with a generic error toast, for example an unresolvable path,
			// an unreadable file, or a missing duration that makes parseInt throw.
			Toast.makeText(this, R.string.video_choose_wrong,
					Toast.LENGTH_LONG).show();
		}
		
		
	}
	
	
	public void onCameraTakePictureFinish(Uri imageUri) {		
		
		if (imageUri != null) {
			start(imageUri);
		}
	}
	/**
	 * 虽然调用照相机正常，但取回的图片出错  
	 */
	public void onCameraTakePictureException(String errStr){
		Toast.makeText(this,errStr, Toast.LENGTH_LONG).show();
	}
	
	public void onSelectPictureFinish(Uri imageUri) {		
		
		if (imageUri != null) {
			start(imageUri);
		}
	}
	
	private class BtnSquareOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Opens the square-photo selection screen.
			Intent intent = new Intent(
					HomeActivity.this, SquareSelectActivity.class);

			startActivity(intent);
			
		}

	}
	
	

	/**
	 * 打开视频编辑
	 */
	private class BtnVideoOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			
			
			// A failure to open the selector is swallowed, so the tap does nothing.
			try {
				Intent intent = new Intent(
						HomeActivity.this, VideoMainSelectorActivity.class);
				startActivity(intent);
				
			}catch(Exception e){
				
			}
			
		}

	}
	
	
	public void downloadOtherApp(String AppName){
		
		try{
			// The market scheme opens a store app if one is installed; without one the platform
			// throws ActivityNotFoundException and the web page below is opened instead. Other
			// exceptions are dropped silently.
			String str="market://details?id="+AppName;
			Intent it = new Intent(Intent.ACTION_VIEW);
			it.setData(Uri.parse(str));
			startActivity(it);
		}catch(ActivityNotFoundException anfe){
			// 系统中没有安装Google Play时，使用Google Play的网页进行下载
			Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse("http://play.google.com/store/apps/details?id="+AppName));  
			startActivity(intent);
		}catch(Exception e){
			
		}
		
	}
	
	private boolean HasInstallTheApp(String packageName){
		
		// A null package name counts as not installed.
		if(packageName==null){
			return false;
		}
		return ShareOtherApp.isAppInstall(HomeActivity.this, packageName);
	}

}
