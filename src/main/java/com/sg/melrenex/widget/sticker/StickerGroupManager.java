/*
 * Builds the sticker groups shown to the user: built-in asset groups, then one entry per
 * downloaded group whose content exists. It also records how many pages each group needs. Page
 * counts live in a static list shared by all instances, and each construction clears and refills
 * it, so getPagerCount answers for the most recently built manager.
 */
package com.sg.melrenex.widget.sticker;

import android.content.Context;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.aurona.lib.onlinestore.resource.WBMaterialRes;
import org.aurona.lib.resource.WBImageRes;
import org.aurona.lib.resource.WBRes;
import org.aurona.lib.resource.manager.WBManager;

public class StickerGroupManager implements WBManager {

	/**
	 * Entries 0 to 2 belong to the built-in groups, and later entries are appended in the order of
	 * the downloaded groups whose folders can be listed.
	 */
	private static List<Integer> pagerCounts = new ArrayList<Integer>();
	private List<WBRes> resList = new ArrayList<WBRes>();
	private Context mContext;

	private int mMode;

	public StickerGroupManager(Context context, int mode, List<WBMaterialRes> wbRes) {
		mContext = context;
		resList.clear();
		pagerCounts.clear();
		

		// These are the fixed page counts for the three built-in groups.
		pagerCounts.add(4);
		pagerCounts.add(2);
		pagerCounts.add(2);
		
		// The built-in groups are added when mMode is 0, its default int value.
		if (mMode == 0) {
			resList.add(initAssetItem(mContext, "5tag", "sticker/5tag/tag1.png",
					"sticker/5tag/tag1.png"));
			resList.add(initAssetItem(mContext, "2face", "sticker/2face/group-icon.png",
					"sticker/2face/group-icon.png"));
			resList.add(initAssetItem(mContext, "1sunshine",
					"sticker/1sunshine/group-icon.png", "sticker/4emoji/group-icon.png"));
		}

		if (wbRes != null) {
			
			for (WBMaterialRes res : wbRes) {
				stickerGroupResListAdapter(res);
				// The group's folder is listed to count its stickers, and a null listing, as when
				// the folder is missing or unreadable, adds no page count.
				File file = new File(res.getContentFilePath());
				String[] listfile = file.list();
				if (listfile != null) {
					// one page per 10 numerically named sticker files, rounded up
					int sum = 0;
					for (String stringFile : listfile) {
						if (isNumeric(stringFile)) {
							sum++;
						}
					}
					// The count is rounded up: 23 numeric names give 2.3, which is truncated to 2
					// and then raised to 3 pages, while exactly 20 gives 2.0 and stays 2.
					float dTmpCount = ((float) sum) / 10;
					int nTmpCount = (int) dTmpCount;
					if (dTmpCount > nTmpCount) {
						nTmpCount += 1;
					}
					pagerCounts.add(nTmpCount);

				}
			}
		}
	}

	private void stickerGroupResListAdapter(WBMaterialRes res) {
		// Only groups whose downloaded content exists get an entry.
		if (res.isContentExist()) {
			StickerRes stickerRes = initAssetItem(mContext,
					res.getUniqueName() + "_group_icon",
					res.getContentFilePath() + "/" + "group_icon.pdata",
					res.getContentFilePath() + "/" + "group_icon.pdata");
			// This replaces the asset locations set by initAssetItem, because these files live in
			// the group's download folder.
			stickerRes.setImageType(WBRes.LocationType.CACHE);
			stickerRes.setIconType(WBRes.LocationType.CACHE);
			resList.add(stickerRes);
		}
	}

	private boolean isNumeric(String str) {
		// The scan starts at the last character, so a name such as 12.png fails on the dot, while
		// an empty string passes with no characters checked.
		for (int i = str.length(); --i >= 0;) {
			if (!Character.isDigit(str.charAt(i))) {
				return false;
			}
		}
		return true;
	}

	protected StickerRes initAssetItem(Context context, String name,
			String iconFileName, String imageFileName) {
		StickerRes item = new StickerRes();
		item.setContext(mContext);
		item.setName(name);

		item.setIconFileName(iconFileName);
		item.setIconType(WBRes.LocationType.ASSERT);
		item.setImageFileName(imageFileName);
		item.setImageType(WBRes.LocationType.ASSERT);

		return item;
	}

	protected StickerRes initAssetItem(String name, WBImageRes.FitType type,
			String iconFileName, String imageFileName) {
		StickerRes item = new StickerRes();
		item.setContext(mContext);
		item.setName(name);

		item.setIconFileName(iconFileName);
		item.setIconType(WBRes.LocationType.ASSERT);
		item.setImageFileName(imageFileName);
		item.setImageType(WBRes.LocationType.ASSERT);
		item.setScaleType(type);

		return item;
	}

	
	public static int getPagerCount(int mode) {
		// An index past the end of the list falls back to 2 pages, for example before any manager
		// has been constructed.
		if (pagerCounts.size() > mode) {
			return pagerCounts.get(mode);
		} else {
			return 2;
		}
	}

	
	@Override
	public int getCount() {
		return resList.size();
	}
	
	@Override
	public WBRes getRes(int pos) {
		return resList.get(pos);
	}
	
	@Override
	public WBRes getRes(String name) {
		// Returns the first group whose name equals the argument exactly, or null when none
		// matches.
		WBRes res = null;
		for (int i = 0; i < resList.size(); i++) {
			WBRes resItem = resList.get(i);
			if (resItem.getName().compareTo(name) == 0) {
				res = resItem;
				break;
			}
		}
		return res;
	}
	
	@Override
	public boolean isRes(String name) {
		return false;
	}

	public int getMode() {
		return mMode;
	}

	
}
