/*
 * Stand-in for a service: usage analytics, which are not sent anywhere here.
 */
package com.umeng.analytics;

import android.content.Context;

/**
 * Would report screen visits to an analytics service; records nothing.
 */
public class MobclickAgent {

    /** Records nothing. */
    public static void onResume(Context context) {
    }

    /** Records nothing. */
    public static void onPause(Context context) {
    }
}
