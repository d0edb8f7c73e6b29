/*
 * Stand-in for a service: the online sticker store, a server that can't be reached here. It
 * offers a small catalogue of placeholder sticker groups that ships with it, drawn in code.
 */
package org.aurona.lib.onlinestore.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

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
    public static final String[] GROUPS = { "stars", "hearts" };
    private static final int[] SIZES = { 12, 8 };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        LinearLayout list = new LinearLayout(this);
        list.setOrientation(LinearLayout.VERTICAL);
        list.setBackgroundColor(Color.rgb(0x24, 0x24, 0x24));
        list.setPadding(pad, pad, pad, pad);
        TextView title = new TextView(this);
        title.setText("Sticker store (offline catalogue)");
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
            icon.setImageBitmap(draw(g, 0, 96));
            row.addView(icon);
            TextView name = new TextView(this);
            name.setText(GROUPS[g] + " (" + SIZES[g] + ")  " + (got ? "installed" : "get"));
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
            save(draw(g, 0, 96), new File(folder, "group_icon.pdata"));
            for (int i = 0; i < SIZES[g]; i++) {
                File sticker = new File(folder, String.valueOf(i + 1));
                save(draw(g, i, 96), new File(sticker, "icon.pdata"));
                save(draw(g, i, 256), new File(sticker, "main.pdata"));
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
        FileOutputStream out = new FileOutputStream(file);
        try {
            if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)) {
                throw new IOException("cannot write " + file);
            }
        } finally {
            out.close();
            bitmap.recycle();
        }
    }

    /**
     * Sticker i of group g: the group's shape in the i-th colour round the colour wheel, with a
     * white border, on a transparent square of the given side.
     */
    private static Bitmap draw(int g, int i, int side) {
        Bitmap bitmap = Bitmap.createBitmap(side, side, Bitmap.Config.ARGB_8888);
        float s = side;
        Path path = new Path();
        if (g == 0) {
            for (int k = 0; k < 10; k++) {
                double a = Math.PI * (k / 5.0 - 0.5);
                float r = s * (k % 2 == 0 ? 0.45f : 0.2f);
                float x = s / 2 + r * (float) Math.cos(a);
                float y = s / 2 + r * (float) Math.sin(a);
                if (k == 0) {
                    path.moveTo(x, y);
                } else {
                    path.lineTo(x, y);
                }
            }
        } else {
            path.moveTo(s / 2, s * 0.88f);
            path.cubicTo(s * 0.02f, s * 0.55f, s * 0.1f, s * 0.05f, s / 2, s * 0.28f);
            path.cubicTo(s * 0.9f, s * 0.05f, s * 0.98f, s * 0.55f, s / 2, s * 0.88f);
        }
        path.close();
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.HSVToColor(new float[] { i * 360f / SIZES[g], 0.8f, 1f }));
        canvas.drawPath(path, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(s * 0.04f);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setColor(Color.WHITE);
        canvas.drawPath(path, paint);
        return bitmap;
    }
}
