/*
 * Stand-in for a service: the ad network, which can't be reached here. An ad request.
 */
package com.google.android.gms.ads;

/**
 * A request for an ad; built with AdRequest.Builder.
 */
public class AdRequest {

    private AdRequest() {
    }

    /**
     * Builds a plain AdRequest.
     */
    public static class Builder {

        /**
         * No setters here, unlike the SDK's Builder.
         */
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
