/*
 * Stand-in for a service: the ad network, which can't be reached here. A banner ad view.
 */
package com.facebook.ads;

import android.content.Context;
import android.widget.RelativeLayout;

/**
 * An empty banner view. loadAd never gets an ad: it reports a network error to the listener, as
 * a device without network would.
 */
public class AdView extends RelativeLayout implements Ad {

    private AdListener listener;

    /**
     * Ignores placementId and size, unlike the SDK's AdView.
     */
    public AdView(Context context, String placementId, AdSize size) {
        super(context);
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /** Reports onError (no network) to the listener on the main thread. */
    public void loadAd() {
        AdError.postNoNetwork(this, listener);
    }
}
