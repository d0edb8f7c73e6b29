/*
 * An image resource that adds a CACHE location to WBImageRes: for CACHE, the icon and main image
 * file names are absolute file paths that are decoded straight from disk at full size. Every other
 * location type is left to the parent class.
 */
package com.sg.melrenex.widget.sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.aurona.lib.bitmap.BitmapUtil;
import org.aurona.lib.resource.WBImageRes;
import org.aurona.lib.resource.WBRes;

public class StickerRes extends WBImageRes{

	/**
	 * A null image type gives null. CACHE decodes the file with a sample size of 1, so at the
	 * image's full resolution.
	 */
	@Override
	public Bitmap getLocalImageBitmap() {
		if(imageType == null)
			return null;
		else if(imageType == LocationType.CACHE){
			return getCacheBitmap(context, getImageFileName(), 1);
		}
		return super.getLocalImageBitmap();
	}

	@Override
	public void getImageBitmap(Context context, OnResImageLoadListener listener) {
		if(imageType == null){
			if(listener != null)
				listener.onImageLoadFaile();
		}

		// RES and ASSERT both load imageFileName through the assets helper. The listener receives
		// the bitmap synchronously, on the calling thread.
		if(imageType == WBRes.LocationType.RES){
			if(listener != null){
				Bitmap bmp = BitmapUtil.getImageFromAssetsFile(getResources(), imageFileName);
				listener.onImageLoadFinish(bmp);
			}
		}else if(imageType == WBRes.LocationType.ASSERT){
			if(listener != null){
				Bitmap bmp = BitmapUtil.getImageFromAssetsFile(getResources(), imageFileName);
				listener.onImageLoadFinish(bmp);
			}
		}else if(imageType == LocationType.CACHE){
			Bitmap bmp = getCacheBitmap(context, getImageFileName(), 1);
			if(listener != null){
				listener.onImageLoadFinish(bmp);
			}
		}
	}

	@Override
	public Bitmap getIconBitmap() {
		// A missing icon name gives null before the location type is even looked at.
		if(getIconFileName() == null)
			return null;
		else if(getIconType() == LocationType.CACHE){
			return getCacheBitmap(context, getIconFileName(), 1);
		}
		return super.getIconBitmap();
	}

	/**
	 * Opens the path as a plain file and decodes it in ARGB_8888, which keeps the alpha channel. A
	 * sampleSize of 1 keeps the full size, and 2 would halve each side. Any IOException, including
	 * a missing file, is logged, and the method then returns null.
	 */
	private Bitmap getCacheBitmap(Context context,String fileName,int sampleSize){
		Bitmap image = null;
		try {
			InputStream is = new FileInputStream(fileName);
			if (is != null) {
				BitmapFactory.Options option = new BitmapFactory.Options();
				option.inSampleSize = sampleSize;
				option.inPurgeable = true;
				option.inInputShareable = true;
				option.inPreferredConfig = Bitmap.Config.ARGB_8888;
				image = BitmapFactory.decodeStream(is, null, option);
				is.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		} 
		return image;
	} 
}
