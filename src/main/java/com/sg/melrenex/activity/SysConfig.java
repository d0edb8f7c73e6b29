/*
 * Keeps app-wide settings and picks image sizes that suit the device's memory. A saved output size
 * is stored as text in the "Config" preferences and read back with 612 as the fallback. Image and
 * collage sizes come from the memory flags on MelreNexApplication on old platform levels, or
 * otherwise from the heap limit that ActivityManager reports, so devices with less memory get
 * smaller bitmaps.
 */
package com.sg.melrenex.activity;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;

import com.sg.melrenex.Application.MelreNexApplication;

import org.aurona.lib.sysutillib.PreferencesUtil;
import org.aurona.lib.sysutillib.ScreenInfoUtil;

public class SysConfig {

	static final String FLURRY_STRING = "YOUR_FLURRY_API_KEY";

	/**
	 * Stores the size as a string under key_save_pix, and getSavePix parses it back.
	 */
	public void setSavePix(Context context, int pix) {
		PreferencesUtil.save(context, prefsName, key_save_pix,
				String.valueOf(pix));
	}

	static final String key_save_pix = "key_save_pix";

	static final String prefsName = "Config";

	/**
	 * Returns 612 when nothing is saved or the saved text is not a whole number.
	 */
	public int getSavePix(Context context) {
		int pix = 612;
		String val = PreferencesUtil.get(context, prefsName, key_save_pix);
		if (val != null) {
			try {
				pix = Integer.parseInt(val);
			} catch (Exception e) {

			}
		}
		return pix;
	}

	public static final String facebook_nativead_chart_id = "YOUR_FACEBOOK_NATIVE_AD_ID";
	public static final String facebook_bannerad_id = "YOUR_FACEBOOK_BANNER_AD_ID";

	public static String getAppid() {
		return "com.sg.melrenex.activity";
	}

	public static int getImageQuality(Context context) {
		return getImageQuality("high", context);
	}

	/**
	 * Returns the longest image side in pixels. Up to HONEYCOMB_MR2 a table is used: the level and
	 * the memory flags pick the size, with the low memory flag checked first, and any unknown
	 * level gives 960. s must not be null. Newer platforms ignore s.
	 */
	public static int getImageQuality(String s, Context context) {
		int quality = 612;
		if (getAndroidSDKVersion() <= Build.VERSION_CODES.HONEYCOMB_MR2) {
			if (s.equals("high")) {
				if (MelreNexApplication.isLowMemoryDevice)
					quality = 800;
				else if (MelreNexApplication.islargeMemoryDevice)
					quality = 1280;
				else
					quality = 960;
			} else if (s.equals("middle")) {
				if (MelreNexApplication.isLowMemoryDevice)
					quality = 600;
				else if (MelreNexApplication.islargeMemoryDevice)
					quality = 960;
				else
					quality = 800;
			} else if (s.equals("lower")) {
				if (MelreNexApplication.isLowMemoryDevice)
					quality = 480;
				else if (MelreNexApplication.islargeMemoryDevice)
					quality = 720;
				else
					quality = 612;
			} else
				quality = 960;
		} else {

			ActivityManager activityManager = (ActivityManager) context
					.getSystemService(Context.ACTIVITY_SERVICE);

			// Derive the maximum image side from the app's heap limit
			int memoryClass = activityManager.getMemoryClass();
			// The side is the square root of a budget of memoryClass * 0.01 megapixels, so 64 MB
			// gives about 800 and 256 MB about 1600. Heaps of 48 MB or less get 800 directly.
			double maxsize;
			if (memoryClass <= 48)
				maxsize = 800;
			else
				maxsize = Math.sqrt((memoryClass * 0.04f / 4) * 1000000);
			// 512 MB would give about 2263, so the value is capped at 2000.
			if (maxsize > 2000)
				maxsize = 2000;

			quality = (int) maxsize;
		}
		return quality;
	}

	/**
	 * Parses the legacy string form of the platform level and gives 0 if it is not a number.
	 */
	public static int getAndroidSDKVersion() {
		int version = 0;
		try {
			version = Integer.valueOf(Build.VERSION.SDK);
		} catch (NumberFormatException e) {

		}
		return version;
	}

	public static boolean isPadScreenMode(Context context) {
		boolean isTabletDevice = false;

		int screenHeight = ScreenInfoUtil.screenHeightDp(context);

		if (screenHeight >= 800)
			isTabletDevice = true;

		return isTabletDevice;
	}

	/**
	 * Gives the crop side for each picture of a collage of num pictures. Counts other than 1 to 9
	 * keep 612. Sizes shrink as num grows.
	 */
	public static int getCollageCropSize(int nQuality, int num, Context context) {
		int cropSize = 612;

		boolean highmachine = true;

		if (MelreNexApplication.isLowMemoryDevice)
			highmachine = false;

		ActivityManager activityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);

		int memoryClass = activityManager.getMemoryClass();

		double maxsize;
		// The factor is larger than in getImageQuality. 128 MB gives about 1640 and 192 MB about
		// 2008, so only heaps near 191 MB or more reach the upper tier.
		if (memoryClass <= 48)
			maxsize = 800;
		else
			maxsize = Math.sqrt((memoryClass * 0.084f / 4) * 1000000);

		if (maxsize > 2000) {
			switch (num) {
			case 1:
				cropSize = 1200;
				break;
			case 2:
				cropSize = 960;
				break;
			case 3:
				cropSize = 800;
				break;
			case 4:
				cropSize = 700;
				break;
			case 5:
				cropSize = 640;
				break;
			case 6:
				cropSize = 600;
				break;
			case 7:
				cropSize = 550;
				break;
			case 8:
				cropSize = 500;
				break;
			case 9:
				cropSize = 400;
				break;
			}

			// On low memory devices this replaces the sizes just set; for example, three pictures
			// drop from 800 to 600.
			if (!highmachine) {
				switch (num) {
				case 1:
					cropSize = 960;
					break;
				case 2:
					cropSize = 612;
					break;
				case 3:
					cropSize = 600;
					break;
				case 4:
					cropSize = 500;
					break;
				case 5:
					cropSize = 400;
					break;
				case 6:
					cropSize = 350;
					break;
				case 7:
					cropSize = 300;
					break;
				case 8:
					cropSize = 280;
					break;
				case 9:
					cropSize = 260;
					break;
				}
			}
		} else {
			if (highmachine) {
				switch (num) {
				case 1:
					cropSize = 960;
					break;
				case 2:
					cropSize = 800;
					break;
				case 3:
					cropSize = 700;
					break;
				case 4:
					cropSize = 640;
					break;
				case 5:
					cropSize = 600;
					break;
				case 6:
					cropSize = 550;
					break;
				case 7:
					cropSize = 500;
					break;
				case 8:
					cropSize = 400;
					break;
				case 9:
					cropSize = 360;
					break;
				}

			} else {
				switch (num) {
				case 1:
					cropSize = 612;
					break;
				case 2:
					cropSize = 600;
					break;
				case 3:
					cropSize = 500;
					break;
				case 4:
					cropSize = 400;
					break;
				case 5:
					cropSize = 350;
					break;
				case 6:
					cropSize = 300;
					break;
				case 7:
					cropSize = 280;
					break;
				case 8:
					cropSize = 260;
					break;
				case 9:
					cropSize = 240;
					break;
				}
			}
		}

		return cropSize;
	}

}
