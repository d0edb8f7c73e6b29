/*
 * Holds the light-leak entries, filled only when initResource is called; until then getCount
 * returns 0.
 */
package com.sg.melrenex.manager.resource.mg;

import android.content.Context;

import com.sg.melrenex.R;

import org.aurona.lib.resource.WBImageRes;
import org.aurona.lib.resource.WBRes;

/**
 * The light-leak overlays of the leak bar, all WBImageRes: plain colour fills under
 * assets/leak/, each its own icon.
 */
public class LeakResManager extends ResListManager<WBImageRes> {

    /**
     * Number of bundled images, read as leak/leak1.png through leak/leak3.png.
     */
    private static final int COUNT = 3;

    private final Context mContext;

    public LeakResManager(Context context) {
        mContext = context;
    }

    /**
     * Builds the list from the bundled leak images.
     */
    public void initResource() {
        // Each call appends another COUNT entries, so calling it twice lists every leak twice.
        for (int i = 1; i <= COUNT; i++) {
            WBImageRes res = new WBImageRes();
            res.setContext(mContext);
            res.setName(mContext.getString(R.string.leak_name, i));
            // The same asset serves as both the icon and the image that is drawn.
            res.setIconFileName("leak/leak" + i + ".png");
            res.setIconType(WBRes.LocationType.ASSERT);
            res.setImageFileName("leak/leak" + i + ".png");
            res.setImageType(WBRes.LocationType.ASSERT);
            res.setScaleType(WBImageRes.FitType.SCALE);
            resList.add(res);
        }
    }
}
