/*
 * Stand-in for a service: the ad network, which can't be reached here. A load error.
 */
package com.facebook.ads;

/**
 * Why an ad did not load.
 */
public class AdError {

    private final int code;
    private final String message;

    AdError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    @Override
    public String toString() {
        return "AdError " + code + ": " + message;
    }
}
