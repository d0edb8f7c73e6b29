/*
 * Stand-in for a service: the ad network, which can't be reached here. Ad callbacks.
 */
package com.google.android.gms.ads;

/**
 * Ad callbacks; override what is needed.
 */
public abstract class AdListener {

    /** Called when an ad has loaded (never, here). */
    public void onAdLoaded() {
    }
}
