/*
 * Exercises text labels and stickers in a collage opened on one blue photo. Tests open the text
 * editor or the sticker bar through the bottom buttons and locate widgets with find, a depth-first
 * search that sees only visible views, so an editor or bar that was hidden or removed no longer
 * turns up. Sticker counts are read from the visible StickerCanvasView inside the collage view.
 * The shared output is read from MelreNexApplication.getSwapBitmap after tapping share.
 */
package com.sg.melrenex.widget.label;

import static com.sg.melrenex.Helpers.save;
import static com.sg.melrenex.Helpers.settle;
import static com.sg.melrenex.Helpers.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;

import com.sg.melrenex.Application.MelreNexApplication;
import com.sg.melrenex.R;
import com.sg.melrenex.activity.CollageActivity;
import com.sg.melrenex.widget.sticker.ViewStickerBar;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import org.aurona.lib.onlinestore.resource.manager.MaterialResDiskManager;
import org.aurona.lib.sticker.drawonview.StickerCanvasView;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h731dp-xxhdpi")
public class TextStickerTest {

    private CollageActivity activity;

    @Before
    public void openCollageOnABluePhoto() throws Exception {
        // A solid blue photo, so white text shows up as pixels with high red and green.
        Bitmap photo = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.BLUE);
        ArrayList<String> uris = new ArrayList<String>();
        uris.add(save(photo, "blue.png").toString());
        Intent intent = new Intent().putStringArrayListExtra("uris", uris);
        activity = Robolectric.buildActivity(CollageActivity.class, intent).setup().get();
        settle(1000);
    }

    /**
     * Returns the first visible view of the given type in depth-first order, or null. An invisible
     * view ends the search on its branch even when it matches the type, and a visible match is
     * returned before its own children are looked at.
     */
    private static <T extends View> T find(View root, Class<T> type) {
        if (root.getVisibility() != View.VISIBLE || type.isInstance(root)) {
            return root.getVisibility() == View.VISIBLE ? type.cast(root) : null;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private StickerCanvasView canvas() {
        return find(activity.findViewById(R.id.size), StickerCanvasView.class);
    }

    private ViewStickerBar openStickerBar() throws InterruptedException {
        activity.findViewById(R.id.v_sticker).performClick();
        settle(1000);
        return find(activity.findViewById(R.id.root_layout), ViewStickerBar.class);
    }

    private static void tapSticker(ViewStickerBar bar, int n) throws InterruptedException {
        // The first visible AdapterView under the pager is used as the grid of the shown page, and
        // n counts positions within that grid.
        AdapterView<?> grid = find(bar.findViewById(R.id.pager), AdapterView.class);
        tap(grid, n);
        settle(1000);
    }

    @Test
    public void doneOnTheTextEditorPutsTheTextOnThePictureAndTheSharedOutput() throws Exception {
        ISInstaTextView text = activity.findViewById(R.id.instaTextView);
        // No text layer exists before the editor has been used.
        assertNull(text.getResultBitmap());
        activity.findViewById(R.id.v_label).performClick();
        find(text, EditText.class).setText("Hello");
        // The first visible Button in the editor confirms the text; afterwards the EditText must
        // be gone and exactly one sticker must have been added.
        find(text, Button.class).performClick();
        assertNull(find(text, EditText.class));
        assertEquals(1, canvas().getStickerCount());

        Bitmap layer = text.getResultBitmap();
        // The text layer has the canvas's width. Its middle row is scanned for the first pure
        // white pixel, and its corner must stay transparent.
        assertEquals(canvas().getWidth(), layer.getWidth());
        int x = -1;
        int y = layer.getHeight() / 2;
        for (int i = 0; i < layer.getWidth() && x < 0; i++) {
            if (layer.getPixel(i, y) == Color.WHITE) {
                x = i;
            }
        }
        assertTrue(x >= 0);
        assertEquals(0, Color.alpha(layer.getPixel(0, 0)));

        activity.findViewById(R.id.ly_share).performClick();
        settle(1000);
        Bitmap out = MelreNexApplication.getSwapBitmap();
        // Scales the found point from layer size to output size; for example, if the output were
        // twice the layer's width, x would double.
        int px = out.getPixel(x * out.getWidth() / layer.getWidth(), y * out.getHeight() / layer.getHeight());
        // High red and green on a blue photo show that the text reached the shared image.
        assertTrue(Color.red(px) > 200 && Color.green(px) > 200);
    }

    @Test
    public void backClosesAnOpenTextEditorBeforeTheScreen() {
        ISInstaTextView text = activity.findViewById(R.id.instaTextView);
        // backKey reports false while no editor is open.
        assertFalse(text.backKey());
        activity.findViewById(R.id.v_label).performClick();
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // With the editor open, back closes only the editor, and the activity must keep running.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertNull(find(text, EditText.class));
        assertFalse(activity.isFinishing());
        activity.findViewById(R.id.v_label).performClick();
        find(text, Button.class).performClick();
        // Confirming without typing anything adds no sticker.
        assertEquals(0, canvas().getStickerCount());
    }

    @Test
    public void theStickerBarAddsUpToEightStickersFromPagedGroups() throws Exception {
        ViewStickerBar bar = openStickerBar();
        AdapterView<?> groups = bar.findViewById(R.id.horizontalListView1);
        // There are three built-in groups; the first spans four pages and group 1 only two.
        assertEquals(3, groups.getAdapter().getCount());
        ViewPager pager = bar.findViewById(R.id.pager);
        assertEquals(4, pager.getAdapter().getCount());
        groups.performItemClick(null, 1, 1);
        settle(1000);
        assertEquals(2, pager.getAdapter().getCount());

        for (int i = 0; i < 8; i++) {
            tapSticker(bar, i);
        }
        assertEquals(8, canvas().getStickerCount());
        // A ninth sticker is refused with the max-sticker toast, so the canvas stays at eight.
        tapSticker(bar, 8);
        assertEquals(8, canvas().getStickerCount());
        assertEquals(activity.getString(R.string.max_sticker_toast), ShadowToast.getTextOfLatestToast());

        bar.findViewById(R.id.vBack).performClick();
        settle(1000);
        // vBack removes or hides the bar, so find no longer sees it.
        assertNull(find(activity.findViewById(R.id.root_layout), ViewStickerBar.class));
    }

    /** Writes a red PNG to f, making its folder. */
    private static void png(File f) throws Exception {
        // The parent folders are created first so the stream can be opened inside a new group
        // folder.
        f.getParentFile().mkdirs();
        Bitmap red = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(f)) {
            red.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @Test
    public void aGroupFolderGotFromTheStoreIsAFourthGroupWhoseStickersLoad() throws Exception {
        // Builds a group folder in the store's sticker directory with an icon and eleven numbered
        // sticker folders, each holding icon.pdata and main.pdata.
        File group = new File(MaterialResDiskManager.getStickerDir(activity), "stars");
        png(new File(group, "group_icon.pdata"));
        for (int i = 1; i <= 11; i++) {
            png(new File(group, i + "/icon.pdata"));
            png(new File(group, i + "/main.pdata"));
        }
        ViewStickerBar bar = openStickerBar();
        AdapterView<?> groups = bar.findViewById(R.id.horizontalListView1);
        assertEquals(4, groups.getAdapter().getCount());
        groups.performItemClick(null, 3, 3);
        settle(1000);
        // The added group's eleven stickers fill two pages.
        assertEquals(2, ((ViewPager) bar.findViewById(R.id.pager)).getAdapter().getCount());
        tapSticker(bar, 0);
        assertEquals(1, canvas().getStickerCount());
    }
}
