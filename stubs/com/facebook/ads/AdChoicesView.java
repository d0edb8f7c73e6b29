/*
 * Stand-in for a service: the ad network, which can't be reached here. The "ad choices" badge.
 */
package com.facebook.ads;

import android.content.Context;
import android.widget.LinearLayout;

/**
 * An empty view where the ad network's "ad choices" badge would be.
 */
public class AdChoicesView extends LinearLayout {

    /**
     * nativeAd is ignored here; the SDK's view shows its badge for that ad.
     */
    public AdChoicesView(Context context, NativeAd nativeAd) {
        super(context);
    }
}
