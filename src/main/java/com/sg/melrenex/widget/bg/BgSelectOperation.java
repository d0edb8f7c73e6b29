package com.sg.melrenex.widget.bg;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.aurona.lib.resource.WBColorRes;
import org.aurona.lib.resource.WBRes;

/**
 * Builds the background lists of the background panel: mode 0 plain colours, mode 1 gradients.
 * There are no image backgrounds among the app's assets, so mode 2 (images) and any other mode
 * give null.
 */
public class BgSelectOperation {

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

    private final Context mContext;

    public BgSelectOperation(Context context) {
        mContext = context;
    }

    /**
     * The whole list of the given mode; page is not used (the adapter pages through the list
     * itself). Null for a mode without backgrounds.
     */
    public BgManager getManagerByPage(int page, int mode) {
        switch (mode) {
            case MODE_COLOR:
                return new BgManager(colorList());
            case MODE_GRADIENT:
                return new BgManager(new GradientManager(mContext).getList());
            default:
                return null;
        }
    }

    /**
     * A new list of WBColorRes, one per entry of COLORS.
     */
    static List<WBRes> colorList() {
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
