/*
 * Lets the user pick up to MAX_COUNT photos for a collage on top of the library's single-photo
 * selector. Gallery taps and camera results both reach addPhoto through the selector's callbacks.
 * mUris is the one list of choices, and updateSelection redraws the chosen row and the count from
 * it after every change. The list survives recreation in the saved-state bundle as strings, and
 * startCollage passes the same strings on to CollageActivity.
 */
package com.sg.melrenex.activity;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sg.melrenex.R;

import java.util.ArrayList;

import org.aurona.lib.sysphotoselector.SinglePhotoSelectorActivity;
import org.aurona.lib.sysutillib.ScreenInfoUtil;

/**
 * Photo picker of the collage: the selector's folders and photos, where every photo tapped (or
 * taken with the camera) joins the chosen row, up to MAX_COUNT;
 * a tap on a chosen photo takes it out again. The start button opens CollageActivity with the
 * chosen Uris, as strings, under "uris".
 */
public class CollageMultiPhotoSelectorActivity extends SinglePhotoSelectorActivity {

    /**
     * Most photos a collage takes.
     */
    private static final int MAX_COUNT = 9;

    /**
     * Bundle key for the chosen Uris, which are saved as their strings and parsed back in
     * onCreate.
     */
    private static final String STATE_URIS = "uris";

    /**
     * Chosen photos in the order they were tapped, which is the order CollageActivity receives
     * them; the same Uri can appear twice, since addPhoto does not look for it.
     */
    private final ArrayList<Uri> mUris = new ArrayList<Uri>();
    private LinearLayout mChosenRow;
    private TextView mCountText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This screen has its own bar in place of the square picker's menu.
        findViewById(R.id.vw_menu).setVisibility(View.GONE);
        findViewById(R.id.single_selector_collage).setVisibility(View.GONE);
        findViewById(R.id.collage_bar).setVisibility(View.VISIBLE);
        mChosenRow = (LinearLayout) findViewById(R.id.collage_chosen);
        mCountText = (TextView) findViewById(R.id.collage_count);
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.btn_start).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startCollage();
            }
        });
        // After recreation the saved choices are restored before the first updateSelection, so the
        // row shows them at once; on a fresh start the list stays empty and the count reads "0 /
        // 9".
        ArrayList<String> saved = savedInstanceState != null
                ? savedInstanceState.getStringArrayList(STATE_URIS) : null;
        if (saved != null) {
            for (String s : saved) {
                mUris.add(Uri.parse(s));
            }
        }
        updateSelection();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stored as strings because the Bundle holds a string list; onCreate parses them back into
        // Uris.
        outState.putStringArrayList(STATE_URIS, uriStrings());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back on a folder's photos returns to the folder list, keeping the chosen photos.
        if (keyCode == KeyEvent.KEYCODE_BACK && showFolders()) {
            // Consuming Back here keeps the activity open; Back reaches the default handling only
            // when showFolders returns false.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /** Rebuilds the chosen row and the count from mUris. */
    private void updateSelection() {
        // The whole row is rebuilt every time, which keeps each thumbnail's captured index equal
        // to its photo's position in mUris.
        mChosenRow.removeAllViews();
        // Thumbnails are 56 dp squares with a margin of one sixteenth of that on each side: at 2
        // px per dp, 112 px with 7 px margins.
        int size = ScreenInfoUtil.dip2px(this, 56);
        for (int i = 0; i < mUris.size(); i++) {
            final int index = i;
            ImageView thumb = new ImageView(this);
            thumb.setScaleType(ImageView.ScaleType.CENTER_CROP);
            thumb.setBackgroundColor(Color.GRAY);
            thumb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Removes by position, so with a duplicate Uri only the tapped copy goes; the
                    // rebuild then renumbers the rest.
                    mUris.remove(index);
                    updateSelection();
                }
            });
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
            lp.setMargins(size / 16, 0, size / 16, 0);
            mChosenRow.addView(thumb, lp);
            // The image itself is loaded into the thumb just added by the inherited loadThumbnail.
            loadThumbnail(mUris.get(i), thumb, size);
        }
        mCountText.setText(mUris.size() + " / " + MAX_COUNT);
    }

    /**
     * Adds the photo to the chosen row; beyond MAX_COUNT photos it is refused with a message.
     */
    private void addPhoto(Uri uri) {
        // A null Uri from either the gallery or the camera callback is ignored without a message.
        if (uri == null) {
            return;
        }
        // The check comes before adding, so the list never grows past MAX_COUNT: with nine chosen,
        // a tenth tap only shows the message.
        if (mUris.size() >= MAX_COUNT) {
            Toast.makeText(this, getString(R.string.collage_max_photos, MAX_COUNT), Toast.LENGTH_SHORT).show();
            return;
        }
        mUris.add(uri);
        updateSelection();
    }

    private ArrayList<String> uriStrings() {
        ArrayList<String> list = new ArrayList<String>();
        for (Uri uri : mUris) {
            list.add(uri.toString());
        }
        return list;
    }

    /**
     * Opens the collage editor with the chosen photos; with none chosen it says so and stays.
     */
    private void startCollage() {
        if (mUris.isEmpty()) {
            Toast.makeText(this, R.string.collage_no_photo, Toast.LENGTH_SHORT).show();
            return;
        }
        // The picker is not finished, so returning from the collage screen finds the same choices.
        Intent intent = new Intent(this, CollageActivity.class);
        // The key is written out here rather than taken from STATE_URIS, though both read "uris".
        intent.putStringArrayListExtra("uris", uriStrings());
        startActivity(intent);
    }

    @Override
    public void pictureSelected(Uri uri) {
        // Gallery taps and camera shots share addPhoto, so the limit and the null check hold for
        // both.
        addPhoto(uri);
    }

    @Override
    public void onCameraTakePictureFinish(Uri uri) {
        addPhoto(uri);
    }

    @Override
    public void onCameraTakePictureException(String errStr) {
        // A failed shot adds nothing; the selector's error text is shown as given.
        Toast.makeText(this, errStr, Toast.LENGTH_LONG).show();
    }
}
