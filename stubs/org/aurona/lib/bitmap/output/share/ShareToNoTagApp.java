/*
 * Small working replacement for an outside library that can't be had here: hands a picture to
 * any app the user picks.
 */
package org.aurona.lib.bitmap.output.share;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;

import com.sg.melrenex.R;

/**
 * Sends a picture with ACTION_SEND through the system chooser.
 */
public class ShareToNoTagApp {

    /**
     * Writes the bitmap as a JPEG file into the app's (external) cache folder and offers it to
     * the apps that take image/jpeg (Intent.createChooser). A short Toast says so when there is
     * no picture or it cannot be written or sent.
     */
    public static void shareImage(Activity activity, Bitmap bitmap) {
        Intent intent = ShareToInstagram.sendIntent(activity, bitmap);
        if (intent == null) {
            return;
        }
        try {
            activity.startActivity(Intent.createChooser(intent,
                    activity.getString(R.string.label_share)));
        } catch (RuntimeException e) {
            ShareToInstagram.failed(activity);
        }
    }
}
