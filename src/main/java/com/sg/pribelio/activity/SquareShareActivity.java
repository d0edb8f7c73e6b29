package com.sg.pribelio.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

/**
 * Shows the picture that SquareActivity has just saved. The saved image's Uri arrives as the
 * String extra "uri". Without a Uri the screen closes; an image that cannot be read leaves the
 * view empty.
 */
public class SquareShareActivity extends Activity {

    /**
     * Longest side, in pixels, the picture is decoded at.
     */
    private static final int MAX_SIDE = 1280;

    private ImageView mImageView;
    private Bitmap mBitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String uriString = getIntent().getStringExtra("uri");
        if (uriString == null) {
            finish();
            return;
        }
        mImageView = new ImageView(this);
        mImageView.setBackgroundColor(Color.BLACK);
        mImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        setContentView(mImageView);

        mBitmap = decode(Uri.parse(uriString));
        mImageView.setImageBitmap(mBitmap);
    }

    /**
     * Reads the image behind the Uri, sampled down by powers of two so that its longest side is
     * at most MAX_SIDE. Returns null when the image cannot be read.
     */
    private Bitmap decode(Uri uri) {
        try {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            InputStream in = getContentResolver().openInputStream(uri);
            if (in == null) {
                return null;
            }
            try {
                BitmapFactory.decodeStream(in, null, bounds);
            } finally {
                in.close();
            }
            int sample = 1;
            while (Math.max(bounds.outWidth, bounds.outHeight) / sample > MAX_SIDE) {
                sample *= 2;
            }
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inSampleSize = sample;
            in = getContentResolver().openInputStream(uri);
            if (in == null) {
                return null;
            }
            try {
                return BitmapFactory.decodeStream(in, null, opts);
            } finally {
                in.close();
            }
        } catch (IOException | SecurityException e) {
            return null;
        }
    }

    @Override
    protected void onDestroy() {
        if (mImageView != null) {
            mImageView.setImageBitmap(null);
        }
        if (mBitmap != null && !mBitmap.isRecycled()) {
            mBitmap.recycle();
        }
        mBitmap = null;
        super.onDestroy();
    }
}
