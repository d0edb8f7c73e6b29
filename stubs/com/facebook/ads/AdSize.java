/*
 * Stand-in for a service: the ad network, which can't be reached here. Banner sizes.
 */
package com.facebook.ads;

/**
 * Banner sizes.
 */
public enum AdSize {
    BANNER_HEIGHT_50
}
