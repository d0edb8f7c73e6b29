package com.sg.melrenex.activity;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import org.aurona.lib.sysphotoselector.SinglePhotoSelectorActivity;

/**
 * Photo picker of the collage: every photo tapped (or picked in the system gallery) is added to
 * the collage, up to MAX_COUNT. A bar at the bottom shows how many are chosen; its button starts
 * CollageActivity with the chosen Uris, as strings, under "uris".
 */
public class CollageMultiPhotoSelectorActivity extends SinglePhotoSelectorActivity {

    /**
     * Most photos a collage takes.
     */
    public static final int MAX_COUNT = 9;

    private static final String STATE_URIS = "uris";

    private final ArrayList<Uri> mUris = new ArrayList<Uri>();
    private TextView mCountText;
    private Button mStartButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            ArrayList<String> saved = savedInstanceState.getStringArrayList(STATE_URIS);
            if (saved != null) {
                for (String s : saved) {
                    mUris.add(Uri.parse(s));
                }
            }
        }
        addSelectionBar();
        updateSelectionBar();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putStringArrayList(STATE_URIS, uriStrings());
    }

    private void addSelectionBar() {
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8,
                getResources().getDisplayMetrics());
        LinearLayout bar = new LinearLayout(this);
        bar.setOrientation(LinearLayout.HORIZONTAL);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        bar.setBackgroundColor(Color.argb(0xE6, 0x21, 0x21, 0x21));
        bar.setPadding(pad * 2, pad, pad, pad);
        // The bar takes its own touches so they do not fall through to the photo grid.
        bar.setClickable(true);

        mCountText = new TextView(this);
        mCountText.setTextColor(Color.WHITE);
        mCountText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on the count takes back the last photo chosen.
                if (!mUris.isEmpty()) {
                    mUris.remove(mUris.size() - 1);
                    updateSelectionBar();
                }
            }
        });
        bar.addView(mCountText, new LinearLayout.LayoutParams(0,
                ViewGroup.LayoutParams.WRAP_CONTENT, 1f));

        mStartButton = new Button(this);
        mStartButton.setText(android.R.string.ok);
        mStartButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startCollage();
            }
        });
        bar.addView(mStartButton, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        addContentView(bar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }

    private void updateSelectionBar() {
        mCountText.setText(mUris.size() + " / " + MAX_COUNT);
        mStartButton.setEnabled(!mUris.isEmpty());
    }

    /**
     * Adds the photo to the collage; beyond MAX_COUNT photos it is refused with a message.
     */
    private void addPhoto(Uri uri) {
        if (uri == null) {
            return;
        }
        if (mUris.size() >= MAX_COUNT) {
            Toast.makeText(this, mUris.size() + " / " + MAX_COUNT, Toast.LENGTH_SHORT).show();
            return;
        }
        mUris.add(uri);
        updateSelectionBar();
    }

    private ArrayList<String> uriStrings() {
        ArrayList<String> list = new ArrayList<String>();
        for (Uri uri : mUris) {
            list.add(uri.toString());
        }
        return list;
    }

    /**
     * Opens the collage editor with the chosen photos; does nothing while none is chosen.
     */
    public void startCollage() {
        if (mUris.isEmpty()) {
            return;
        }
        Intent intent = new Intent(this, CollageActivity.class);
        intent.putStringArrayListExtra("uris", uriStrings());
        startActivity(intent);
    }

    @Override
    public void pictureSelected(Uri uri) {
        addPhoto(uri);
    }

    @Override
    public void onSelectPictureFinish(Uri uri) {
        addPhoto(uri);
    }

    @Override
    public void onCameraTakePictureFinish(Uri uri) {
        addPhoto(uri);
    }

    @Override
    public void onSelectPictureException(String errStr) {
        Toast.makeText(this, errStr, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onCameraTakePictureException(String errStr) {
        Toast.makeText(this, errStr, Toast.LENGTH_LONG).show();
    }
}
