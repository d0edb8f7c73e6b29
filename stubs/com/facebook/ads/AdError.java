/*
 * Stand-in for a service: the ad network, which can't be reached here. A load error.
 */
package com.facebook.ads;

import android.os.Handler;
import android.os.Looper;

/**
 * Why an ad did not load.
 */
public class AdError {

    /** Reports onError (no network) for ad to listener on the main thread. */
    static void postNoNetwork(final Ad ad, final AdListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Carries no code or message, unlike the SDK's AdError.
                listener.onError(ad, new AdError());
            }
        });
    }
}
