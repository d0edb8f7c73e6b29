/*
 * Builds a fixed, ordered list of border resources once, in the constructor, and serves it through
 * the WBManager lookups by position or by name. Each entry is a TBorderRes whose edge and corner
 * images are read from assets under border/border<ID>/ and whose four inner insets come from a row
 * of borderArray. The order is b00, b91, b92, then b01 to b15, seventeen entries in all, and
 * getRes(int) indexes by that order.
 */
package com.sg.melrenex.manager.resource.mg;

import android.content.Context;

import com.sg.lib.border.EResType;
import com.sg.lib.border.TBorderRes;

import java.util.ArrayList;
import java.util.List;

import org.aurona.lib.resource.WBImageRes;
import org.aurona.lib.resource.WBRes;
import org.aurona.lib.resource.manager.WBManager;

public class FrameIconManager implements WBManager {
	/**
	 * Only the constructor fills this list, and its order sets the positions used by getCount and
	 * getRes(int).
	 */
	List<TBorderRes> resList = new ArrayList<TBorderRes>();
	/**
	 * Holds fifteen rows of four insets, passed in order as px1, py1, px2, py2 to setInnerPx,
	 * setInnerPy, setInnerPx2 and setInnerPy2. Rows 0 to 14 belong to b01 to b15, and row 9 is
	 * also shared by b91 and b92.
	 */
	public static final int[][] borderArray = {
			{ 18, 18, 26, 26 }, { 38, 38, 42, 42 }, { 28, 28, 36, 36 },
			{ 48, 48, 56, 56 }, { 44, 44, 44, 44 }, { 44, 44, 44, 44 },
			{ 18, 18, 26, 76 }, { 8, 8, 8, 8 }, { 8, 8, 8, 8 }, { 8, 8, 8, 8 },
			{ 8, 8, 8, 8 }, { 8, 8, 8, 8 }, { 8, 8, 8, 8 }, { 8, 8, 8, 8 },
			{ 8, 8, 8, 8 } };

	/**
	 * Builds a plain image resource whose icon file is read from assets under the given name.
	 */
	protected WBImageRes initAssetItem(String name, WBImageRes.FitType wbImage,
			String item) {
		WBImageRes iconItem = new WBImageRes();
		iconItem.setName(name);
		iconItem.setIconFileName(item);
		iconItem.setIconType(WBRes.LocationType.ASSERT);
		return iconItem;
	}

	public FrameIconManager(Context context) {
		String item0ID = "00";
		String item0IconUri = "border/border" + item0ID + "/icon.png";
		String item0LeftUri = "";

		String item0RightUri = "";

		String item0TopUri = "";

		String item0BottomUri = "";

		String item0LeftTopCornorUri = "";

		String item0RightTopCornorUri = "";

		String item0RightBottomCornorUri = "";

		String item0LeftBottomCornorUri = "";
		// The first entry carries only an icon: all its image paths are empty strings and its
		// insets are zero.
		TBorderRes item0 = borderresItem(context, "b" + item0ID,
				item0IconUri, item0LeftUri, item0RightUri, item0TopUri,
				item0BottomUri, item0LeftTopCornorUri, item0RightTopCornorUri,
				item0LeftBottomCornorUri, item0RightBottomCornorUri, 0, 0, 0, 0);
		resList.add(item0);

		String item1ID = "91";
		// b91 and b92 use row 9, the same 8, 8, 8, 8 insets that b10 gets in the second loop.
		int px1_01 = borderArray[9][0];
		int py1_01 = borderArray[9][1];
		int px2_01 = borderArray[9][2];
		int py2_01 = borderArray[9][3];
		String item1IconUri = "border/border" + item1ID + "/icon.png";
		String item1LeftUri = "border/border" + item1ID + "/l.png";

		String item1RightUri = "border/border" + item1ID + "/r.png";

		String item1TopUri = "border/border" + item1ID + "/t.png";

		String item1BottomUri = "border/border" + item1ID + "/b.png";

		String item1LeftTopCornorUri = "border/border" + item1ID + "/l-t.png";

		String item1RightTopCornorUri = "border/border" + item1ID + "/r-t.png";

		String item1RightBottomCornorUri = "border/border" + item1ID
				+ "/r-b.png";

		String item1LeftBottomCornorUri = "border/border" + item1ID + "/l-b.png";
		TBorderRes item1 = borderresItem(context, "b" + item1ID,
				item1IconUri, item1LeftUri, item1RightUri, item1TopUri,
				item1BottomUri, item1LeftTopCornorUri, item1RightTopCornorUri,
				item1LeftBottomCornorUri, item1RightBottomCornorUri, px1_01,
				py1_01, px2_01, py2_01);
		resList.add(item1);

		String item2ID = "92";
		String item2IconUri = "border/border" + item2ID + "/icon.png";
		String item2LeftUri = "border/border" + item2ID + "/l.png";

		String item2RightUri = "border/border" + item2ID + "/r.png";

		String item2TopUri = "border/border" + item2ID + "/t.png";

		String item2BottomUri = "border/border" + item2ID + "/b.png";

		String item2LeftTopCornorUri = "border/border" + item2ID + "/l-t.png";

		String item2RightTopCornorUri = "border/border" + item2ID + "/r-t.png";

		String item2RightBottomCornorUri = "border/border" + item2ID
				+ "/r-b.png";

		String item2LeftBottomCornorUri = "border/border" + item2ID + "/l-b.png";
		int px1_02 = borderArray[9][0];
		int py1_02 = borderArray[9][1];
		int px2_02 = borderArray[9][2];
		int py2_02 = borderArray[9][3];
		TBorderRes item2 = borderresItem(context, "b" + item2ID,
				item2IconUri, item2LeftUri, item2RightUri, item2TopUri,
				item2BottomUri, item2LeftTopCornorUri, item2RightTopCornorUri,
				item2LeftBottomCornorUri, item2RightBottomCornorUri, px1_02,
				py1_02, px2_02, py2_02);
		resList.add(item2);

		// Covers b01 to b03 with rows 0 to 2; for example, i = 2 gives ID "02" and insets 38, 38,
		// 42, 42.
		for (int i = 1; i <= 3; i++) {
			String ID = "0" + String.valueOf(i);
			int px1 = borderArray[i - 1][0];
			int py1 = borderArray[i - 1][1];
			int px2 = borderArray[i - 1][2];
			int py2 = borderArray[i - 1][3];
			String ItemIconUri = "border/border" + ID + "/icon.png";
			String ItemLeftUri = "border/border" + ID + "/l.png";

			String ItemRightUri = "border/border" + ID + "/r.png";

			String ItemTopUri = "border/border" + ID + "/t.png";

			String ItemBottomUri = "border/border" + ID + "/b.png";

			String ItemLeftTopCornorUri = "border/border" + ID + "/l-t.png";

			String ItemRightTopCornorUri = "border/border" + ID + "/r-t.png";

			String ItemRightBottomCornorUri = "border/border" + ID + "/r-b.png";

			String ItemLeftBottomCornorUri = "border/border" + ID + "/l-b.png";
			item0 = borderresItem(context, "b" + ID, ItemIconUri,
					ItemLeftUri, ItemRightUri, ItemTopUri, ItemBottomUri,
					ItemLeftTopCornorUri, ItemRightTopCornorUri,
					ItemLeftBottomCornorUri, ItemRightBottomCornorUri, px1, py1,
					px2, py2);
			resList.add(item0);
		}

		// Continues with rows 3 to 14, using i + 1 as the ID with a leading zero below 10. So i =
		// 3 gives "04" and reads border/border04/l.png, and i = 9 gives "10" with row 8, 8, 8, 8.
		for (int i = 3; i < 15; i++) {
			String ID = "0";
			if (i + 1 >= 10) {
				ID = "";
			}
			ID += String.valueOf(i + 1);
			int px1 = borderArray[i][0];
			int py1 = borderArray[i][1];
			int px2 = borderArray[i][2];
			int py2 = borderArray[i][3];
			String ItemIconUri = "border/border" + ID + "/icon.png";
			String ItemLeftUri = "border/border" + ID + "/l.png";

			String ItemRightUri = "border/border" + ID + "/r.png";

			String ItemTopUri = "border/border" + ID + "/t.png";

			String ItemBottomUri = "border/border" + ID + "/b.png";

			String ItemLeftTopCornorUri = "border/border" + ID + "/l-t.png";

			String ItemRightTopCornorUri = "border/border" + ID + "/r-t.png";

			String ItemRightBottomCornorUri = "border/border" + ID + "/r-b.png";

			String ItemLeftBottomCornorUri = "border/border" + ID + "/l-b.png";
			item0 = borderresItem(context, "b" + ID, ItemIconUri,
					ItemLeftUri, ItemRightUri, ItemTopUri, ItemBottomUri,
					ItemLeftTopCornorUri, ItemRightTopCornorUri,
					ItemLeftBottomCornorUri, ItemRightBottomCornorUri, px1, py1,
					px2, py2);
			resList.add(item0);
		}
	}

	@Override
	public int getCount() {
		return resList.size();
	}

	@Override
	public WBRes getRes(int position) {
		// Positions run from 0 to getCount() - 1, and ArrayList throws IndexOutOfBoundsException
		// outside that range.
		return resList.get(position);
	}

	@Override
	public WBRes getRes(String item) {
		WBRes resItem = null;
		for (int i = 0; i < resList.size(); i++) {
			WBRes tmpItem = resList.get(i);
			if (tmpItem.getName().compareTo(item) == 0) {
				resItem = tmpItem;
				break;
			}
		}
		return resItem;
	}

	@Override
	public boolean isRes(String item) {
		// Answers false for every name, including names that getRes(String) finds.
		return false;
	}

	/**
	 * Marks the resource type as ASSET and both the icon and image locations as assets, then
	 * copies the paths and insets unchanged. Callers must pass the left-bottom corner before the
	 * right-bottom one, as this parameter list orders them.
	 */
	private TBorderRes borderresItem(Context context, String name, String icon,
			String leftUri, String rightUri, String topUri, String bottomUri,
			String lefttopCornorUri, String righttopCornorUri,
			String leftbottomCornorUri, String rightbottomCornorUri, int px1,
			int py1, int px2, int py2) {
		TBorderRes borderItem = new TBorderRes(context);

		borderItem.setResType(EResType.ASSET);

		borderItem.setName(name);

		borderItem.setIconFileName(icon);
		borderItem.setIconType(WBRes.LocationType.ASSERT);

		borderItem.setImageType(WBRes.LocationType.ASSERT);
		borderItem.setLeftUri(leftUri);
		borderItem.setRightUri(rightUri);
		borderItem.setTopUri(topUri);
		borderItem.setBottomUri(bottomUri);
		borderItem.setLeftTopCornorUri(lefttopCornorUri);
		borderItem.setLeftBottomCornorUri(leftbottomCornorUri);
		borderItem.setRightTopCornorUri(righttopCornorUri);
		borderItem.setRightBottomCornorUri(rightbottomCornorUri);

		borderItem.setInnerPx(px1);
		borderItem.setInnerPy(py1);
		borderItem.setInnerPx2(px2);
		borderItem.setInnerPy2(py2);

		return borderItem;
	}
}
