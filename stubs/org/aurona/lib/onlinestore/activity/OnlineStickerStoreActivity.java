/*
 * Stand-in for a service: the online sticker store, which can't be reached here. It only says so.
 */
package org.aurona.lib.onlinestore.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Shows a short "store not available" note. Nothing is downloaded, so the result code is left as
 * it is (cancelled) and the caller's sticker list stays the same.
 */
public class OnlineStickerStoreActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setText("The sticker store is not available.");
        text.setGravity(Gravity.CENTER);
        int pad = (int) (24 * getResources().getDisplayMetrics().density);
        text.setPadding(pad, pad, pad, pad);
        setContentView(text);
    }
}
