package com.sg.melrenex.manager.resource.mg;

import android.content.Context;

import org.aurona.instafilter.resource.GPUFilterRes;
import org.aurona.instafilter.resource.GPUFilterRes.GPUFilterType;
import org.aurona.lib.resource.WBRes;

/**
 * The filters of the filter bar, all GPUFilterRes. The first is "Original" (no filter).
 */
public class FilterArtManager extends ResListManager<GPUFilterRes> {

    /**
     * Name of the entry that leaves the picture as it is.
     */
    public static final String ORIGINAL = "Original";

    /**
     * Preview picture every entry shows as its icon.
     */
    static final String ICON_ASSET = "filter/img_filter_demo.jpg";

    public FilterArtManager(Context context) {
        resList.add(initItem(context, ORIGINAL, GPUFilterType.NOFILTER));
        resList.add(initItem(context, "Grey", GPUFilterType.GREY));
        resList.add(initItem(context, "Sepia", GPUFilterType.SEPIA));
        resList.add(initItem(context, "Warm", GPUFilterType.WARM));
        resList.add(initItem(context, "Cool", GPUFilterType.COOL));
        resList.add(initItem(context, "Vivid", GPUFilterType.VIVID));
        resList.add(initItem(context, "Fade", GPUFilterType.FADE));
    }

    private GPUFilterRes initItem(Context context, String name, GPUFilterType type) {
        GPUFilterRes res = new GPUFilterRes();
        res.setFilterType(type);
        res.setContext(context);
        res.setName(name);
        res.setIconFileName(ICON_ASSET);
        res.setIconType(WBRes.LocationType.ASSERT);
        return res;
    }
}
