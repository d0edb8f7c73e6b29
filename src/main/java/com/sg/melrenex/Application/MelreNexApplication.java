/*
 * Holds app-wide shared state for the other screens. At start it stores the application context
 * and sorts the device into one of three memory tiers from its per-app memory class, given in
 * megabytes. It also turns every font the FontManager lists into a typeface and hands the list to
 * InstaTextView. Static members then pass one bitmap between screens and pick a bitmap config from
 * the low-memory flag.
 */
package com.sg.melrenex.Application;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;

import java.util.LinkedList;
import java.util.List;

import org.aurona.instatextview.resource.FontRes;
import org.aurona.instatextview.resource.manager.FontManager;
import org.aurona.instatextview.textview.InstaTextView;

public class MelreNexApplication extends Application {

	
	static Context context;
	public static boolean isLowMemoryDevice=false;
	public static boolean islargeMemoryDevice=false;
	public static boolean isMiddleMemoryDevice = false;
	private static Bitmap swapBitmap;
	int memoryVolume;

	@Override
	public void onCreate() {
		super.onCreate();
		context = getApplicationContext();
		ActivityManager  ac=(ActivityManager)getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
		memoryVolume = ac.getMemoryClass();
		// The three checks do not overlap: 32 or less is low, 33 to 63 is middle, and 64 or more
		// is large. For example, a class of 48 sets only isMiddleMemoryDevice.
		if(ac.getMemoryClass()<=32){
			isLowMemoryDevice=true;
		}
		if(ac.getMemoryClass()>32&&ac.getMemoryClass()<64){

			isMiddleMemoryDevice = true;
		}
		if(ac.getMemoryClass()>=64){
			islargeMemoryDevice=true;
		}
		
		
		List<Typeface> tfList = new LinkedList<Typeface>();
		FontManager fManager = new FontManager();
		int count = fManager.getCount();
		for(int i=0;i<count;i++){
			FontRes res = fManager.getRes(i);
			tfList.add(res.getFontTypeface(getApplicationContext()));
		}
		InstaTextView.setTfList(tfList);
	}

	public static Context getContext() {
		return context;
	}

	public static Bitmap getSwapBitmap() {
		return swapBitmap;
	}

	/**
	 * A null argument recycles the held bitmap first, unless it is already recycled. A non-null
	 * argument replaces the reference without recycling the old bitmap.
	 */
	public static void setSwapBitmap(Bitmap bitmap) {
		if (bitmap == null) {
			if (swapBitmap != null) {
				if (!swapBitmap.isRecycled()) {
					swapBitmap.recycle();
				}
				swapBitmap = null;
			}
		}
		swapBitmap = bitmap;
	}
		public static Bitmap.Config getBestBitmapConfig(){
	    	// RGB_565 uses 2 bytes per pixel against 4 for ARGB_8888, so low-memory devices get
	    	// half the memory per picture.
	    	return isLowMemoryDevice ? Bitmap.Config.RGB_565 : Bitmap.Config.ARGB_8888;
	    }
}
