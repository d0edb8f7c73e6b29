/*
 * Stand-in for a service: the online sticker store, a server that can't be reached here. It
 * offers a small catalogue of placeholder sticker groups that ships with it: each sticker is one
 * plain solid shape, a filled square or circle in one colour per group.
 */
package org.aurona.lib.onlinestore.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sg.melrenex.R;

import java.io.File;
import java.io.IOException;

import org.aurona.lib.io.BitmapIoCache;
import org.aurona.lib.onlinestore.resource.manager.MaterialResDiskManager;

/**
 * Lists the catalogue's groups. Tapping one not yet got writes it where MaterialResDiskManager
 * reads (group_icon.pdata, then folders 1..n with icon.pdata and main.pdata, all PNG) and
 * returns result code 0x100, which makes the caller reload its sticker groups. Back cancels.
 */
public class OnlineStickerStoreActivity extends Activity {

    /**
     * The catalogue's groups, each named after the shape of its stickers.
     */
    private static final String[] GROUPS = { "squares", "circles" };
    private static final int[] SIZES = { 12, 8 };
    private static final int[] COLORS = { 0xFFFF9800, 0xFFE91E63 };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        LinearLayout list = new LinearLayout(this);
        list.setOrientation(LinearLayout.VERTICAL);
        list.setBackgroundColor(Color.rgb(0x24, 0x24, 0x24));
        list.setPadding(pad, pad, pad, pad);
        TextView title = new TextView(this);
        title.setText(R.string.store_title);
        title.setTextColor(Color.WHITE);
        title.setTextSize(20);
        list.addView(title);
        final File dir = MaterialResDiskManager.getStickerDir(this);
        for (int g = 0; g < GROUPS.length; g++) {
            final int group = g;
            final boolean got = new File(dir, GROUPS[g]).isDirectory();
            LinearLayout row = new LinearLayout(this);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setPadding(0, pad, 0, pad);
            ImageView icon = new ImageView(this);
            icon.setImageBitmap(draw(g, 96));
            row.addView(icon);
            TextView name = new TextView(this);
            name.setText(GROUPS[g] + " (" + SIZES[g] + ")  "
                    + getString(got ? R.string.store_installed : R.string.store_get));
            name.setTextColor(Color.WHITE);
            name.setTextSize(18);
            name.setPadding(pad, 0, 0, 0);
            row.addView(name);
            if (!got) {
                row.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (write(new File(dir, GROUPS[group]), group)) {
                            setResult(0x100);
                            finish();
                        }
                    }
                });
            }
            list.addView(row);
        }
        setContentView(list);
    }

    /**
     * Writes group g into folder; false (and no folder left) when a file can't be written.
     */
    private static boolean write(File folder, int g) {
        try {
            save(draw(g, 96), new File(folder, "group_icon.pdata"));
            for (int i = 0; i < SIZES[g]; i++) {
                File sticker = new File(folder, String.valueOf(i + 1));
                save(draw(g, 96), new File(sticker, "icon.pdata"));
                save(draw(g, 256), new File(sticker, "main.pdata"));
            }
            return true;
        } catch (IOException e) {
            File[] parts = folder.listFiles();
            for (int i = 0; parts != null && i < parts.length; i++) {
                File[] files = parts[i].listFiles();
                for (int k = 0; files != null && k < files.length; k++) {
                    files[k].delete();
                }
                parts[i].delete();
            }
            folder.delete();
            return false;
        }
    }

    private static void save(Bitmap bitmap, File file) throws IOException {
        file.getParentFile().mkdirs();
        try {
            BitmapIoCache.write(bitmap, Bitmap.CompressFormat.PNG, file);
        } finally {
            bitmap.recycle();
        }
    }

    /**
     * A sticker of group g: a filled square (group 0) or circle (group 1) in the group's colour,
     * on a transparent square of the given side.
     */
    private static Bitmap draw(int g, int side) {
        Bitmap bitmap = Bitmap.createBitmap(side, side, Bitmap.Config.ARGB_8888);
        if (g == 0) {
            bitmap.eraseColor(COLORS[g]);
        } else {
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(COLORS[g]);
            new Canvas(bitmap).drawCircle(side / 2f, side / 2f, side / 2f, paint);
        }
        return bitmap;
    }
}
