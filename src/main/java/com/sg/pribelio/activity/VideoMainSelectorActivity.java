package com.sg.pribelio.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Toast;

import com.sg.pribelio.R;

/**
 * Video entry of the home screen: pick a clip from the gallery or record one. HomeActivity's
 * result handling checks the clip's length and opens VideoActivity.
 */
public class VideoMainSelectorActivity extends HomeActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_selector);
        findViewById(R.id.video_pick).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_PICK);
                intent.setDataAndType(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "video/*");
                try {
                    startActivityForResult(intent, SIZE_PICK_IMAGE);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(VideoMainSelectorActivity.this, R.string.video_choose_wrong,
                            Toast.LENGTH_LONG).show();
                }
            }
        });
        findViewById(R.id.video_record).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCameraClick();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // HomeActivity reads data.getData() for a pick, so a pick without data is dropped.
        if (requestCode != SIZE_PICK_IMAGE || data != null) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
}
