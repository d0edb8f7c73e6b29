package com.sg.melrenex.manager.resource.mg;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.aurona.instafilter.resource.GPUFilterRes;
import org.aurona.lib.resource.WBRes;
import org.aurona.lib.resource.manager.WBManager;

/**
 * The filters of the filter bar, all GPUFilterRes. The first is "Original" (no filter). Only
 * filters that AsyncSizeProcess can apply belong here; GPUFilterRes does not filter yet, so
 * "Original" is the only entry for now.
 */
public class FilterArtManager implements WBManager {

    /**
     * Name of the entry that leaves the picture as it is.
     */
    public static final String ORIGINAL = "Original";

    /**
     * Preview picture every entry shows as its icon.
     */
    static final String ICON_ASSET = "filter/img_filter_demo.jpg";

    private final List<GPUFilterRes> resList = new ArrayList<GPUFilterRes>();

    public FilterArtManager(Context context) {
        resList.add(initItem(context, ORIGINAL));
    }

    private GPUFilterRes initItem(Context context, String name) {
        GPUFilterRes res = new GPUFilterRes();
        res.setContext(context);
        res.setName(name);
        res.setIconFileName(ICON_ASSET);
        res.setIconType(WBRes.LocationType.ASSERT);
        return res;
    }

    @Override
    public int getCount() {
        return resList.size();
    }

    @Override
    public WBRes getRes(int pos) {
        if (pos < 0 || pos >= resList.size()) {
            return null;
        }
        return resList.get(pos);
    }

    /**
     * The entry with that name, or null.
     */
    @Override
    public WBRes getRes(String name) {
        for (GPUFilterRes res : resList) {
            if (res.getName().equals(name)) {
                return res;
            }
        }
        return null;
    }

    @Override
    public boolean isRes(String name) {
        return getRes(name) != null;
    }
}
