/*
 * Stand-in for a service: the ad network, which can't be reached here. An ad unit.
 */
package com.facebook.ads;

/**
 * An ad unit, as handed to AdListener.
 */
public interface Ad {
}
