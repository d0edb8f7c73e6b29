package com.sg.pribelio.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.Toast;

import com.sg.pribelio.R;

/**
 * Video entry of the home screen. It opens the system video picker at once; the picked video goes
 * through HomeActivity's result handling (length check, then VideoActivity), and this screen
 * closes when the picker returns.
 */
public class VideoMainSelectorActivity extends HomeActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After a configuration change the picker is already open; it is not opened twice.
        if (savedInstanceState == null) {
            Intent intent = new Intent(Intent.ACTION_PICK);
            intent.setDataAndType(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "video/*");
            try {
                startActivityForResult(intent, SIZE_PICK_IMAGE);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(this, R.string.video_choose_wrong, Toast.LENGTH_LONG).show();
                finish();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // HomeActivity reads data.getData() on RESULT_OK, so an answer without data is not
        // passed on.
        if (data != null || resultCode != RESULT_OK) {
            super.onActivityResult(requestCode, resultCode, data);
        }
        if (requestCode == SIZE_PICK_IMAGE) {
            finish();
        }
    }
}
