/*
 * Stand-in for a service: the ad network, which can't be reached here. A native ad.
 */
package com.facebook.ads;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

/**
 * A native ad that never loads: loadAd reports a network error to the listener, as a device
 * without network would, and every getter returns null.
 */
public class NativeAd implements Ad {

    /**
     * An ad image (icon or cover); none loads here, so it has no size.
     */
    public static class Image {
        public int getWidth() {
            return 0;
        }

        public int getHeight() {
            return 0;
        }
    }

    /**
     * A star rating; none loads here, so it is 0 out of 0.
     */
    public static class Rating {
        public double getValue() {
            return 0;
        }

        public double getScale() {
            return 0;
        }
    }

    private AdListener listener;

    /**
     * Ignores context and placementId, which the SDK's NativeAd uses to request its ad.
     */
    public NativeAd(Context context, String placementId) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /** Reports onError (no network) to the listener on the main thread. */
    public void loadAd() {
        AdError.postNoNetwork(this, listener);
    }

    /** Nothing to download here; leaves the view as it is. */
    public static void downloadAndDisplayImage(Image image, ImageView view) {
    }

    public String getAdSocialContext() {
        return null;
    }

    public String getAdCallToAction() {
        return null;
    }

    public String getAdTitle() {
        return null;
    }

    public String getAdBody() {
        return null;
    }

    public Image getAdIcon() {
        return null;
    }

    public Image getAdCoverImage() {
        return null;
    }

    public Rating getAdStarRating() {
        return null;
    }

    /** No ad, so nothing to click; does nothing. */
    public void registerViewForInteraction(View view) {
    }

    /** Does nothing. */
    public void unregisterView() {
    }
}
