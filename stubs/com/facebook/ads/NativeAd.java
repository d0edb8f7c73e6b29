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
     * An ad image (icon or cover).
     */
    public static class Image {
        private final int width;
        private final int height;

        Image(int width, int height) {
            this.width = width;
            this.height = height;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }
    }

    /**
     * A star rating: value out of scale.
     */
    public static class Rating {
        private final double value;
        private final double scale;

        Rating(double value, double scale) {
            this.value = value;
            this.scale = scale;
        }

        public double getValue() {
            return value;
        }

        public double getScale() {
            return scale;
        }
    }

    private AdListener listener;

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
