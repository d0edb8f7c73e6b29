/*
 * Stand-in for a service: the ad network, which can't be reached here. Ad callbacks.
 */
package com.facebook.ads;

/**
 * Outcome of loading an ad.
 */
public interface AdListener {
    void onError(Ad ad, AdError error);

    void onAdLoaded(Ad ad);

    void onAdClicked(Ad ad);
}
