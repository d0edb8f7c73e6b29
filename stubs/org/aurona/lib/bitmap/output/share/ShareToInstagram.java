/*
 * Small working replacement for an outside library that can't be had here: hands a picture to
 * the Instagram app.
 */
package org.aurona.lib.bitmap.output.share;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.Toast;

import com.sg.melrenex.R;

import java.io.File;
import java.io.IOException;

import org.aurona.lib.io.BitmapIoCache;
import org.aurona.lib.share.ShareOtherApp;

/**
 * Sends a picture to Instagram with ACTION_SEND.
 */
public class ShareToInstagram {

    private static final String INSTAGRAM = "com.instagram.android";

    /**
     * Writes the bitmap as a JPEG file into the app's (external) cache folder and sends it to
     * the Instagram app (ACTION_SEND, image/jpeg, EXTRA_STREAM). A short Toast says so when
     * Instagram is not installed, or when there is no picture or it cannot be written or sent.
     * The third argument is accepted for the callers' signature and changes nothing here.
     */
    public static void shareImage(Activity activity, Bitmap bitmap, boolean unused) {
        if (!ShareOtherApp.isAppInstall(activity, INSTAGRAM)) {
            Toast.makeText(activity, R.string.no_instagram, Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = sendIntent(activity, bitmap);
        if (intent == null) {
            return;
        }
        intent.setPackage(INSTAGRAM);
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity, R.string.no_instagram, Toast.LENGTH_SHORT).show();
        } catch (RuntimeException e) {
            failed(activity);
        }
    }

    /** Toasts that the picture could not be shared. */
    static void failed(Context context) {
        Toast.makeText(context, R.string.share_failed, Toast.LENGTH_SHORT).show();
    }

    /**
     * Writes share_image.jpg into the external cache folder (the internal one when there is
     * none) and returns an ACTION_SEND Intent for it (image/jpeg, EXTRA_STREAM, read grant); on
     * failure toasts so and returns null.
     */
    static Intent sendIntent(Context context, Bitmap bitmap) {
        File dir = context.getExternalCacheDir();
        if (dir == null) {
            dir = context.getCacheDir();
        }
        File file = new File(dir, "share_image.jpg");
        try {
            BitmapIoCache.write(bitmap, Bitmap.CompressFormat.JPEG, file);
        } catch (IOException e) {
            failed(context);
            return null;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/jpeg");
        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return intent;
    }
}
