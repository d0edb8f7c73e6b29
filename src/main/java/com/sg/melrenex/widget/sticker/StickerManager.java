/*
 * Builds the ordered list of sticker resources for one sticker group, chosen by the mode passed to
 * the constructor, and serves it through the WBManager lookups by position or by name. Modes 0, 1
 * and 2 fill the list from fixed asset paths, each entry pairing a unique name with an icon path
 * and a main image path. Higher modes read a downloaded material folder on disk. Asset entries are
 * marked ASSERT. Downloaded entries are switched to CACHE, so that StickerRes decodes them as
 * plain files instead of assets. The list is filled once in the constructor and is only read
 * afterwards.
 */
package com.sg.melrenex.widget.sticker;

import android.content.Context;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.aurona.lib.onlinestore.resource.WBMaterialRes;
import org.aurona.lib.resource.WBImageRes;
import org.aurona.lib.resource.WBRes;
import org.aurona.lib.resource.manager.WBManager;

public class StickerManager implements WBManager {
	/**
	 * Insertion order is the display order: getRes(int) indexes straight into this list, and
	 * getRes(String) returns the first name match in this order.
	 */
	private List<WBRes> resList = new ArrayList<WBRes>();
	/**
	 * 0, 1 and 2 select the built-in asset groups; 3 and above select downloaded material at index
	 * mode - 3.
	 */
	private int mMode = 0;
	private Context mContext;

	public StickerManager(Context context, int mode,List<WBMaterialRes> wbRes){
		mContext = context;
		resList.clear();
		mMode = mode;
		// Mode 0 adds 32 items, mode 1 adds 20 and mode 2 adds 13; every path is relative to the
		// app's assets folder.
		if(mMode == 0){
			resList.add(initAssetItem(mContext,"5tag_0000", "sticker/5tag/1/icon.png", "sticker/5tag/1/main.png"));
			resList.add(initAssetItem(mContext,"5tag_0001", "sticker/5tag/2/icon.png", "sticker/5tag/2/main.png"));
			resList.add(initAssetItem(mContext,"5tag_0002", "sticker/5tag/3/icon.png", "sticker/5tag/3/main.png"));
			resList.add(initAssetItem(mContext,"5tag_0003", "sticker/5tag/4/icon.png", "sticker/5tag/4/main.png"));
			resList.add(initAssetItem(mContext,"5tag_0004", "sticker/5tag/5/icon.png", "sticker/5tag/5/main.png"));
			resList.add(initAssetItem(mContext,"5tag_0005", "sticker/5tag/6/icon.png", "sticker/5tag/6/main.png"));
			resList.add(initAssetItem(mContext,"5tag_0006", "sticker/5tag/7/icon.png", "sticker/5tag/7/main.png"));
			resList.add(initAssetItem(mContext,"5tag_0007", "sticker/5tag/8/icon.png", "sticker/5tag/8/main.png"));
			resList.add(initAssetItem(mContext,"5tag_0008", "sticker/5tag/9/icon.png", "sticker/5tag/9/main.png"));
			resList.add(initAssetItem(mContext,"5tag_0009", "sticker/5tag/10/icon.png", "sticker/5tag/10/main.png"));
			resList.add(initAssetItem(mContext,"5tag_0010", "sticker/5tag/11/icon.png", "sticker/5tag/11/main.png"));
			resList.add(initAssetItem(mContext,"5tag_0011", "sticker/5tag/12/icon.png", "sticker/5tag/12/main.png"));
			resList.add(initAssetItem(mContext,"5tag_0012", "sticker/5tag/13/icon.png", "sticker/5tag/13/main.png"));
			resList.add(initAssetItem(mContext,"5tag_0013", "sticker/5tag/14/icon.png", "sticker/5tag/14/main.png"));
			resList.add(initAssetItem(mContext,"5tag_0014", "sticker/5tag/15/icon.png", "sticker/5tag/15/main.png"));
			resList.add(initAssetItem(mContext,"5tag_0015", "sticker/5tag/16/icon.png", "sticker/5tag/16/main.png"));
			resList.add(initAssetItem(mContext,"5tag_0016", "sticker/5tag/17/icon.png", "sticker/5tag/17/main.png"));
			resList.add(initAssetItem(mContext,"5tag_0017", "sticker/5tag/18/icon.png", "sticker/5tag/18/main.png"));
			resList.add(initAssetItem(mContext,"5tag_0018", "sticker/5tag/19/icon.png", "sticker/5tag/19/main.png"));
			resList.add(initAssetItem(mContext,"5tag_0019", "sticker/5tag/20/icon.png", "sticker/5tag/20/main.png"));
			resList.add(initAssetItem(mContext,"5tag_0020", "sticker/5tag/21/icon.png", "sticker/5tag/21/main.png"));
			resList.add(initAssetItem(mContext,"5tag_0021", "sticker/5tag/22/icon.png", "sticker/5tag/22/main.png"));
			resList.add(initAssetItem(mContext,"5tag_0022", "sticker/5tag/23/icon.png", "sticker/5tag/23/main.png"));
			resList.add(initAssetItem(mContext,"5tag_0023", "sticker/5tag/24/icon.png", "sticker/5tag/24/main.png"));
			resList.add(initAssetItem(mContext,"5tag_0024", "sticker/5tag/25/icon.png", "sticker/5tag/25/main.png"));
			resList.add(initAssetItem(mContext,"5tag_0025", "sticker/5tag/26/icon.png", "sticker/5tag/26/main.png"));
			resList.add(initAssetItem(mContext,"5tag_0026", "sticker/5tag/27/icon.png", "sticker/5tag/27/main.png"));
			resList.add(initAssetItem(mContext,"5tag_0027", "sticker/5tag/28/icon.png", "sticker/5tag/28/main.png"));
			resList.add(initAssetItem(mContext,"5tag_0028", "sticker/5tag/29/icon.png", "sticker/5tag/29/main.png"));
			resList.add(initAssetItem(mContext,"5tag_0030", "sticker/5tag/30/icon.png", "sticker/5tag/30/main.png"));
			resList.add(initAssetItem(mContext,"5tag_0031", "sticker/5tag/31/icon.png", "sticker/5tag/31/main.png"));
			resList.add(initAssetItem(mContext,"5tag_0032", "sticker/5tag/32/icon.png", "sticker/5tag/32/main.png"));
		}else if(mMode == 1){
			resList.add(initAssetItem(mContext,"2face_1", "sticker/2face/1/icon.png", "sticker/2face/1/main.png"));
			resList.add(initAssetItem(mContext,"2face_2", "sticker/2face/2/icon.png", "sticker/2face/2/main.png"));
			resList.add(initAssetItem(mContext,"2face_3", "sticker/2face/3/icon.png", "sticker/2face/3/main.png"));
			resList.add(initAssetItem(mContext,"2face_4", "sticker/2face/4/icon.png", "sticker/2face/4/main.png"));
			resList.add(initAssetItem(mContext,"2face_5", "sticker/2face/5/icon.png", "sticker/2face/5/main.png"));
			resList.add(initAssetItem(mContext,"2face_6", "sticker/2face/6/icon.png", "sticker/2face/6/main.png"));
			resList.add(initAssetItem(mContext,"2face_7", "sticker/2face/7/icon.png", "sticker/2face/7/main.png"));
			resList.add(initAssetItem(mContext,"2face_8", "sticker/2face/8/icon.png", "sticker/2face/8/main.png"));
			resList.add(initAssetItem(mContext,"2face_9", "sticker/2face/9/icon.png", "sticker/2face/9/main.png"));
			resList.add(initAssetItem(mContext,"2face_10", "sticker/2face/10/icon.png", "sticker/2face/10/main.png"));
			resList.add(initAssetItem(mContext,"2face_11", "sticker/2face/11/icon.png", "sticker/2face/11/main.png"));
			resList.add(initAssetItem(mContext,"2face_12", "sticker/2face/12/icon.png", "sticker/2face/12/main.png"));
			resList.add(initAssetItem(mContext,"2face_13", "sticker/2face/13/icon.png", "sticker/2face/13/main.png"));
			resList.add(initAssetItem(mContext,"2face_14", "sticker/2face/14/icon.png", "sticker/2face/14/main.png"));
			resList.add(initAssetItem(mContext,"2face_15", "sticker/2face/15/icon.png", "sticker/2face/15/main.png"));
			resList.add(initAssetItem(mContext,"2face_16", "sticker/2face/16/icon.png", "sticker/2face/16/main.png"));
			resList.add(initAssetItem(mContext,"2face_17", "sticker/2face/17/icon.png", "sticker/2face/17/main.png"));
			resList.add(initAssetItem(mContext,"2face_18", "sticker/2face/18/icon.png", "sticker/2face/18/main.png"));
			resList.add(initAssetItem(mContext,"2face_19", "sticker/2face/19/icon.png", "sticker/2face/19/main.png"));
			resList.add(initAssetItem(mContext,"2face_20", "sticker/2face/20/icon.png", "sticker/2face/20/main.png"));
		}else if(mMode == 2){
			resList.add(initAssetItem(mContext,"1sunshine_1", "sticker/1sunshine/1/icon.png", "sticker/1sunshine/1/main.png"));
			resList.add(initAssetItem(mContext,"1sunshine_2", "sticker/1sunshine/2/icon.png", "sticker/1sunshine/2/main.png"));
			resList.add(initAssetItem(mContext,"1sunshine_3", "sticker/1sunshine/3/icon.png", "sticker/1sunshine/3/main.png"));
			resList.add(initAssetItem(mContext,"1sunshine_4", "sticker/1sunshine/4/icon.png", "sticker/1sunshine/4/main.png"));
			resList.add(initAssetItem(mContext,"1sunshine_5", "sticker/1sunshine/5/icon.png", "sticker/1sunshine/5/main.png"));
			resList.add(initAssetItem(mContext,"1sunshine_6", "sticker/1sunshine/6/icon.png", "sticker/1sunshine/6/main.png"));
			resList.add(initAssetItem(mContext,"1sunshine_7", "sticker/1sunshine/7/icon.png", "sticker/1sunshine/7/main.png"));
			resList.add(initAssetItem(mContext,"1sunshine_8", "sticker/1sunshine/8/icon.png", "sticker/1sunshine/8/main.png"));
			resList.add(initAssetItem(mContext,"1sunshine_9", "sticker/1sunshine/9/icon.png", "sticker/1sunshine/9/main.png"));
			resList.add(initAssetItem(mContext,"1sunshine_10", "sticker/1sunshine/10/icon.png", "sticker/1sunshine/10/main.png"));
			resList.add(initAssetItem(mContext,"1sunshine_11", "sticker/1sunshine/11/icon.png", "sticker/1sunshine/11/main.png"));
			resList.add(initAssetItem(mContext,"1sunshine_12", "sticker/1sunshine/12/icon.png", "sticker/1sunshine/12/main.png"));
			resList.add(initAssetItem(mContext,"1sunshine_13", "sticker/1sunshine/13/icon.png", "sticker/1sunshine/13/main.png"));
		}else{
			//加载网络素材
			if(wbRes != null && mMode < wbRes.size()+3){
				// Mode 3 maps to wbRes.get(0). With 2 downloaded groups, modes 3 and 4 pass the
				// check (3 < 5, 4 < 5), but mode 5 fails it (5 < 5 is false), so the list stays
				// empty and getCount() returns 0.
				stickerResListAdapter(wbRes.get(mMode-3));
			}
		}
	}

	/**
	 * Turns one downloaded material into stickers: it lists the material's content folder, keeps
	 * only the sub-folders whose names are all digits, and sorts those numerically. For each
	 * number it adds an item that points at icon.pdata and main.pdata inside that sub-folder. If
	 * the content is absent or the folder can't be listed, nothing is added.
	 */
	private void stickerResListAdapter(WBMaterialRes res){
		if(res.isContentExist()){
			final File file = new File(res.getContentFilePath());
			// File.list() returns null when the path is not a directory or cannot be read, hence
			// the null check below.
			String[] fileNames = file.list();
			List<Integer> nameList = new ArrayList<Integer>();
			if(fileNames != null){
				for(final String name : fileNames){
					// Entries such as "icon.png" contain non-digits and are skipped, so only
					// numbered sticker folders become items.
					if(isNumeric(name))
						nameList.add(Integer.valueOf(name));
				}
				// Sorting integers rather than the raw strings keeps the natural order: folders
				// "10", "2", "1" become 1, 2, 10, whereas a string sort would give "1", "10", "2".
				Collections.sort(nameList);  //文件名排序
				for(int name : nameList){
					// For a material whose unique name is "pack" and folder 2, the item is named
					// "pack_name_2" and reads "<content>/2/icon.pdata" and
					// "<content>/2/main.pdata".
					StickerRes iconRes = initAssetItem(mContext,
							res.getUniqueName()+"_name_"+name,
							res.getContentFilePath()+"/"+name+"/"+"icon.pdata",
							res.getContentFilePath()+"/"+name+"/"+"main.pdata");
					// initAssetItem marks both files ASSERT; they must be reset to CACHE here so
					// that StickerRes reads them with a FileInputStream on the absolute path
					// instead of from assets.
					iconRes.setImageType(WBRes.LocationType.CACHE);
					iconRes.setIconType(WBRes.LocationType.CACHE);
					resList.add(iconRes);
				}
			}
		}
	}


	/**
	 * Walks the string from its last character back to the first and stops at the first non-digit.
	 * "12" gives true and "1a" gives false. Character.isDigit also accepts non-ASCII Unicode
	 * digits.
	 */
	private boolean isNumeric(String str)
	{
		int i = str.length();
		while (--i >= 0)
		{
			if (!Character.isDigit(str.charAt(i)))
				return false;
		}
		return true;
	}

	/**
	 * Creates a sticker whose icon and main image are both asset paths; callers for downloaded
	 * material override the location types afterwards.
	 */
	protected StickerRes initAssetItem(Context context,String uniqueName, String iconName, String imageName){
		StickerRes item = new StickerRes();
		item.setContext(mContext);
		item.setName(uniqueName);
		item.setIconFileName(iconName);
		item.setIconType(WBRes.LocationType.ASSERT);
		item.setImageFileName(imageName);
		item.setImageType(WBRes.LocationType.ASSERT);
		return item;
	}

	/**
	 * Same as the other initAssetItem overload, but also sets how the image is fitted through the
	 * given FitType.
	 */
	protected StickerRes initAssetItem(String uniqueName, WBImageRes.FitType type, String iconName, String imageName){
		StickerRes item = new StickerRes();
		item.setContext(mContext);
		item.setName(uniqueName);
		item.setIconFileName(iconName);
		item.setIconType(WBRes.LocationType.ASSERT);
		item.setImageFileName(imageName);
		item.setImageType(WBRes.LocationType.ASSERT);
		item.setScaleType(type);
		return item;
	}
	
	@Override
	public int getCount() {
		return resList.size();
	}

	/**
	 * pos must lie between 0 and getCount() - 1; otherwise ArrayList throws
	 * IndexOutOfBoundsException.
	 */
	@Override
	public WBRes getRes(int pos) {
		return resList.get(pos);
	}

	@Override
	public boolean isRes(String uniqueName) {
		return false;
	}

	/**
	 * Linear scan that compares names exactly and stops at the first match; it returns null when
	 * no item has that name. The argument must be non-null, because String.compareTo(null) throws
	 * NullPointerException.
	 */
	@Override
	public WBRes getRes(String uniqueName) {
		WBRes res = null;
		for(int i=0;i<resList.size();i++){
			WBRes r = resList.get(i);
			if (r.getName().compareTo(uniqueName) == 0){
				res = r;
				break;
			}
		}
		return res;
	}
	
	public int getMode(){
		return mMode;
	}
}
