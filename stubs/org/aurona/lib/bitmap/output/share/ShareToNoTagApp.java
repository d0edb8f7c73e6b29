/*
 * Small working replacement for an outside library that can't be had here: hands a picture to
 * any app the user picks.
 */
package org.aurona.lib.bitmap.output.share;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.Toast;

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
        Uri uri = ShareToInstagram.writeShareFile(activity, bitmap);
        if (uri == null) {
            Toast.makeText(activity, "The picture could not be shared", Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/jpeg");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            activity.startActivity(Intent.createChooser(intent, "Share"));
        } catch (RuntimeException e) {
            Toast.makeText(activity, "The picture could not be shared", Toast.LENGTH_SHORT).show();
        }
    }
}
