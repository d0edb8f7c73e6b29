/*
 * Builds the fixed filter list once in the constructor. Each entry pairs a display name from the
 * string resources with a GPUFilterType, and every entry shares one bundled preview picture as its
 * icon.
 */
package com.sg.melrenex.manager.resource.mg;

import android.content.Context;

import com.sg.melrenex.R;

import org.aurona.instafilter.resource.GPUFilterRes;
import org.aurona.instafilter.resource.GPUFilterRes.GPUFilterType;
import org.aurona.lib.resource.WBRes;

/**
 * The filters of the filter bar, all GPUFilterRes. The first is "Original" (no filter).
 */
public class FilterArtManager extends ResListManager<GPUFilterRes> {

    /**
     * Preview picture every entry shows as its icon.
     */
    static final String ICON_ASSET = "filter/img_filter_demo.jpg";

    public FilterArtManager(Context context) {
        // The add order is the order shown in the bar, and position 0 holds the NOFILTER entry.
        resList.add(initItem(context, R.string.filter_original, GPUFilterType.NOFILTER));
        resList.add(initItem(context, R.string.filter_grey, GPUFilterType.GREY));
        resList.add(initItem(context, R.string.filter_sepia, GPUFilterType.SEPIA));
        resList.add(initItem(context, R.string.filter_warm, GPUFilterType.WARM));
        resList.add(initItem(context, R.string.filter_cool, GPUFilterType.COOL));
        resList.add(initItem(context, R.string.filter_vivid, GPUFilterType.VIVID));
        resList.add(initItem(context, R.string.filter_fade, GPUFilterType.FADE));
    }

    private GPUFilterRes initItem(Context context, int nameResId, GPUFilterType type) {
        GPUFilterRes res = new GPUFilterRes();
        res.setFilterType(type);
        res.setContext(context);
        // Names are resolved once here, in the context's language at construction time, and
        // ResListManager's lookup by name compares against these strings.
        res.setName(context.getString(nameResId));
        res.setIconFileName(ICON_ASSET);
        res.setIconType(WBRes.LocationType.ASSERT);
        return res;
    }
}
