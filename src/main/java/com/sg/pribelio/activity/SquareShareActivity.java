package com.sg.pribelio.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import com.sg.melrenex.Application.MelreNexApplication;
import com.sg.melrenex.activity.ShareActivity;

import java.io.IOException;
import java.io.InputStream;

/**
 * The share screen for the picture that SquareActivity has just saved: its Uri arrives as the
 * String extra "uri". The picture is put into the application's swap slot before ShareActivity
 * reads it there, so save and share work on it. An image that cannot be read leaves the slot
 * empty (save then fails, as with no image).
 */
public class SquareShareActivity extends ShareActivity {

    /** Longest side, in pixels, the picture is decoded at. */
    private static final int MAX_SIDE = 1280;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        String uri = getIntent().getStringExtra("uri");
        MelreNexApplication.setSwapBitmap(null);
        MelreNexApplication.setSwapBitmap(uri == null ? null : decode(Uri.parse(uri)));
        super.onCreate(savedInstanceState);
    }

    /**
     * Reads the image behind the Uri, sampled down by powers of two so that its longest side is
     * at most MAX_SIDE. Returns null when it cannot be read.
     */
    private Bitmap decode(Uri uri) {
        try {
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inJustDecodeBounds = true;
            read(uri, opts);
            int sample = 1;
            while (Math.max(opts.outWidth, opts.outHeight) / sample > MAX_SIDE) {
                sample *= 2;
            }
            opts = new BitmapFactory.Options();
            opts.inSampleSize = sample;
            return read(uri, opts);
        } catch (IOException | SecurityException e) {
            return null;
        }
    }

    private Bitmap read(Uri uri, BitmapFactory.Options opts) throws IOException {
        InputStream in = getContentResolver().openInputStream(uri);
        if (in == null) {
            return null;
        }
        try {
            return BitmapFactory.decodeStream(in, null, opts);
        } finally {
            in.close();
        }
    }
}
