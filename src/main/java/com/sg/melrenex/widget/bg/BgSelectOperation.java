/*
 * Turns a mode number into a new BgManager. Colours and gradients come from fixed tables. Image
 * entries are built from asset paths, with one fit type for tiles and another for pictures. Every
 * call builds fresh resource objects.
 */
package com.sg.melrenex.widget.bg;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.aurona.lib.resource.WBColorRes;
import org.aurona.lib.resource.WBImageRes;
import org.aurona.lib.resource.WBRes;

/**
 * Builds the background lists of the background panel: mode 0 plain colours, mode 1 gradients,
 * mode 2 image backgrounds from assets/bg (tiles repeated, pictures stretched). Any other mode
 * gives null.
 */
public class BgSelectOperation {

    /**
     * These values double as indexes into ViewbgBar.TAB_NAMES, so their order must match that
     * array.
     */
    public static final int MODE_COLOR = 0;
    public static final int MODE_GRADIENT = 1;
    public static final int MODE_IMAGE = 2;

    /**
     * The plain background colours, in list order.
     */
    static final int[] COLORS = {
            0xFFFFFFFF, 0xFF000000, 0xFF9E9E9E, 0xFF607D8B, 0xFFF44336, 0xFFE91E63,
            0xFF9C27B0, 0xFF673AB7, 0xFF3F51B5, 0xFF2196F3, 0xFF03A9F4, 0xFF00BCD4,
            0xFF009688, 0xFF4CAF50, 0xFF8BC34A, 0xFFCDDC39, 0xFFFFEB3B, 0xFFFFC107,
            0xFFFF9800, 0xFFFF5722, 0xFF795548, 0xFFFFCDD2, 0xFFBBDEFB, 0xFFC8E6C9 };

    /**
     * The image backgrounds under assets/: the tiles first, then the pictures.
     */
    static final String[] TILES = { "bg/tile_dots.png", "bg/tile_check.png" };
    static final String[] PICTURES = { "bg/pic_sunset.png", "bg/pic_sky.png" };

    private final Context mContext;

    public BgSelectOperation(Context context) {
        mContext = context;
    }

    /**
     * The whole list of the given mode; page is not used (the adapter pages through the list
     * itself). Null for a mode without backgrounds.
     */
    public BgManager getManagerByPage(int page, int mode) {
        // For example, mode 0 gives 24 colour entries, mode 1 gives the 13 gradients of
        // GradientManager, and mode 2 gives 4 image entries.
        switch (mode) {
            case MODE_COLOR:
                return new BgManager(colorList());
            case MODE_GRADIENT:
                return new BgManager(new GradientManager(mContext).getList());
            case MODE_IMAGE:
                List<WBRes> list = new ArrayList<WBRes>();
                // Tiles are added before pictures, so in mode 2 positions 0 and 1 are tiles and 2
                // and 3 are pictures.
                addImages(list, TILES, WBImageRes.FitType.TITLE);
                addImages(list, PICTURES, WBImageRes.FitType.SCALE);
                return new BgManager(list);
            default:
                return null;
        }
    }

    private void addImages(List<WBRes> list, String[] files, WBImageRes.FitType fit) {
        // Each file path serves as the entry's name, its icon and its image, all read from assets.
        for (String file : files) {
            BgRes res = new BgRes();
            res.setContext(mContext);
            res.setName(file);
            res.setIconFileName(file);
            res.setIconType(WBRes.LocationType.ASSERT);
            res.setImageFileName(file);
            res.setImageType(WBRes.LocationType.ASSERT);
            res.setScaleType(fit);
            list.add(res);
        }
    }

    /**
     * A new list of WBColorRes, one per entry of COLORS.
     */
    static List<WBRes> colorList() {
        // Names run color_0 to color_23, following COLORS order; a new list and new objects are
        // made on every call, so callers may change them.
        List<WBRes> list = new ArrayList<WBRes>();
        for (int i = 0; i < COLORS.length; i++) {
            WBColorRes res = new WBColorRes();
            res.setName("color_" + i);
            res.setColorValue(COLORS[i]);
            list.add(res);
        }
        return list;
    }
}
