/*
 * Small working replacement for an outside library that can't be had here: checks for other
 * installed apps.
 */
package org.aurona.lib.share;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Asks the PackageManager about other apps.
 */
public class ShareOtherApp {

    /** Whether a package with this name is installed. */
    public static boolean isAppInstall(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
