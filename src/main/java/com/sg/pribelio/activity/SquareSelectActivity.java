/*
 * Picture source screen that opens SquareActivity with the Uri of a photo taken with the camera,
 * picked from the gallery, or passed to pictureSelected. A camera error is shown as a long toast,
 * and the back button finishes the screen.
 */
package com.sg.pribelio.activity;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import com.sg.melrenex.activity.SquareHomeActivity;
import com.sg.pribelio.R;

public class SquareSelectActivity extends SquareHomeActivity {
    @Override
    public void onCameraTakePictureFinish(Uri uri) {
        // All three picture sources open SquareActivity with the Uri under PICTUREPATH; a null
        // Uri is ignored and the screen stays open.
        if (uri != null) {
            Intent intent = new Intent(SquareSelectActivity.this, SquareActivity.class);
            intent.putExtra(PICTUREPATH, uri);
            startActivity(intent);
        }
    }

    @Override
    public void onCameraTakePictureException(String err) {
        // The error text from the camera step is shown as it is and the screen stays open.
        Toast.makeText(this, err, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onSelectPictureFinish(Uri uri) {
        if (uri != null) {
            Intent intent = new Intent(SquareSelectActivity.this, SquareActivity.class);
            intent.putExtra(PICTUREPATH, uri);
            startActivity(intent);
        }
    }

    @Override
    public void pictureSelected(Uri uri) {
        if (uri != null) {
            Intent intent = new Intent(SquareSelectActivity.this, SquareActivity.class);
            intent.putExtra(PICTUREPATH, uri);
            startActivity(intent);
        }
    }

    @Override
    public void initView() {
        // The btn_back view must exist in the layout the superclass inflates, because it is
        // dereferenced without a null check.
        View backView = findViewById(R.id.btn_back);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }
}
