package com.sg.pribelio.activity;

import android.net.Uri;
import android.os.Bundle;

import com.sg.melrenex.Application.MelreNexApplication;
import com.sg.melrenex.activity.ShareActivity;

import org.aurona.lib.bitmap.BitmapCrop;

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
        MelreNexApplication.setSwapBitmap(uri == null ? null
                : BitmapCrop.decodeFitting(this, Uri.parse(uri), MAX_SIDE));
        super.onCreate(savedInstanceState);
    }
}
