/*
 * Stand-in for a service: the ad network, which can't be reached here. A full-screen ad.
 */
package com.google.android.gms.ads;

import android.content.Context;

/**
 * A full-screen ad that never loads, as on a device without network: isLoaded stays false and
 * the listener is never told of a loaded ad.
 */
public class InterstitialAd {

    public InterstitialAd(Context context) {
    }

    /** Kept nowhere: no ad is ever asked for. */
    public void setAdUnitId(String adUnitId) {
    }

    /** Never called back: no ad ever loads. */
    public void setAdListener(AdListener listener) {
    }

    /** Never gets an ad. */
    public void loadAd(AdRequest request) {
    }

    /** Always false: no ad ever loads. */
    public boolean isLoaded() {
        return false;
    }

    /** Nothing loaded, so nothing to show. */
    public void show() {
    }
}
