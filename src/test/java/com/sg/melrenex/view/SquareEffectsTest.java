/*
 * Drives the square editor's effect buttons and sliders on a single-colour photo and compares each
 * export against a baseline taken before any effect. Setup saves the photo, starts SquareActivity
 * with its path, and records the plain export and the first opaque row of its centre column. Every
 * test then reads pixels relative to that row. Repeated clicks on one effect button step through
 * its modes and finally back to none, so the order of clicks in each test matters.
 */
package com.sg.melrenex.view;

import static com.sg.melrenex.Helpers.save;
import static com.sg.melrenex.Helpers.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.SeekBar;

import com.sg.melrenex.R;
import com.sg.melrenex.widget.BottomBar;
import com.sg.melrenex.widget.bg.BlurEffectBgView;
import com.sg.pribelio.activity.SquareActivity;

import org.aurona.lib.resource.WBColorRes;
import org.aurona.lib.resource.WBRes;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import sg.sephiroth.android.library.imagezoom.ImageViewTouch;

/**
 * The square editor's effects, run from the common bar on a plain 300x200 photo and read back
 * from the picture's export (getDispalyImage) and the square's output (getSizeBitmap).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h731dp-xxhdpi")
public class SquareEffectsTest {

    /**
     * Opaque colour that fills the whole photo; turning an effect off must give back exactly this
     * value.
     */
    private static final int PHOTO = 0xFF3050A0;
    private SquareActivity activity;
    private ImageViewTouch pic;
    private Bitmap plain;
    /**
     * Row where the picture starts in the centre column of the plain export; the rows above it are
     * not fully opaque.
     */
    private int top;

    @Before
    public void open() throws Exception {
        Bitmap photo = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        photo.eraseColor(PHOTO);
        Intent intent = new Intent().putExtra("PicturePath", save(photo, "photo.png"));
        activity = Robolectric.buildActivity(SquareActivity.class, intent).setup().get();
        settle(1000);
        pic = activity.findViewById(R.id.img_pic);
        plain = pic.getDispalyImage(300);
        top = top(plain);
    }

    @Test
    public void shadowThenFeatherThenOff() throws Exception {
        click(R.id.item_shadow);
        Bitmap shadow = pic.getDispalyImage(300);
        // Three rows above the picture, the shadow must be visible but dark, with red under 60.
        int edge = shadow.getPixel(150, top(shadow) - 3);
        assertTrue(Color.alpha(edge) > 0 && Color.red(edge) < 60);

        click(R.id.item_shadow);
        Bitmap feather = pic.getDispalyImage(300);
        // Feather fades the picture's top row below alpha 100, while the centre stays fully
        // opaque.
        assertTrue(Color.alpha(feather.getPixel(150, top + 1)) < 100);
        assertEquals(255, Color.alpha(feather.getPixel(150, 150)));

        click(R.id.item_shadow);
        assertEquals(PHOTO, pic.getDispalyImage(300).getPixel(150, top + 1));
    }

    @Test
    public void overlappingThenBlurOverlayThenOverlay() throws Exception {
        click(R.id.item_overlapping);
        Bitmap stack = pic.getDispalyImage(300);
        assertEquals(255, Color.alpha(plain.getPixel(1, top + 1)));
        // With stacking on, the pixel that was opaque at the plain export's top-left becomes fully
        // transparent.
        assertEquals(0, Color.alpha(stack.getPixel(1, top + 1)));
        // Counts the pixels in row top+3 that are not fully transparent; some must remain even
        // though the centre column is clear there.
        int tilted = 0;
        for (int x = 0; x < 300; x++) {
            tilted += Color.alpha(stack.getPixel(x, top + 3)) > 0 ? 1 : 0;
        }
        assertTrue(tilted > 0 && Color.alpha(stack.getPixel(150, top + 3)) == 0);

        click(R.id.item_overlapping);
        int blurred = pic.getDispalyImage(300).getPixel(150, 3);
        AdapterView<?> list = activity.findViewById(R.id.horizontalGradientListView);
        list.performItemClick(null, 1, 1);
        int tinted = pic.getDispalyImage(300).getPixel(150, 3);
        // Gradient item 1 must lower blue by more than 40 from the blurred value at the same
        // pixel.
        assertTrue(Color.blue(tinted) < Color.blue(blurred) - 40);
        ((SeekBar) activity.findViewById(R.id.seekbar_gradient)).setProgress(270);
        assertNotEquals(tinted, pic.getDispalyImage(300).getPixel(150, 3));

        click(R.id.item_overlapping);
        // In the third mode the centre is partly see-through, with alpha strictly between 100 and
        // 200.
        int seen = Color.alpha(pic.getDispalyImage(300).getPixel(150, 150));
        assertTrue(seen > 100 && seen < 200);

        click(R.id.item_overlapping);
        assertEquals(PHOTO, pic.getDispalyImage(300).getPixel(150, 150));
    }

    @Test
    public void curlGrowsWithTheSlider() throws Exception {
        click(R.id.item_curl);
        SeekBar bar = (SeekBar) ((FrameLayout) activity.findViewById(R.id.seekbarlayout)).getChildAt(0);
        // The curl starts at 40. Progress 0 must leave the export unchanged, and 100 must change
        // more than twice as many sampled pixels as 40.
        assertEquals(40, bar.getProgress());
        int[] changed = new int[3];
        int[] progress = { 0, 40, 100 };
        for (int i = 0; i < 3; i++) {
            bar.setProgress(progress[i]);
            settle(300);
            changed[i] = changedPixels(pic.getDispalyImage(300));
        }
        assertEquals(0, changed[0]);
        assertTrue(changed[1] > 0 && changed[2] > 2 * changed[1]);
    }

    @Test
    public void leakOnThePictureAndLightOnTheBackground() throws Exception {
        SquareView square = activity.findViewById(R.id.size);
        // One pixel inside the picture and one in the background corner, both read before any leak
        // is applied.
        int picture = square.getSizeBitmap(300).getPixel(60, top + 40);
        int background = square.getSizeBitmap(300).getPixel(2, 2);
        activity.onBottomItemClick(BottomBar.BOTTOM_LEAK);
        AdapterView<?> leaks = activity.findViewById(R.id.horizontalListView2);
        leaks.performItemClick(null, 0, 0);
        assertTrue(Color.red(square.getSizeBitmap(300).getPixel(60, top + 40)) > Color.red(picture) + 60);
        SeekBar alpha = activity.findViewById(R.id.seekAlpha);
        // The listener is called directly with fromUser true; at 255 the picture pixel is back to
        // its value from before the leak.
        shadowOf(alpha).getOnSeekBarChangeListener().onProgressChanged(alpha, 255, true);
        assertEquals(picture, square.getSizeBitmap(300).getPixel(60, top + 40));

        // TopBgChange moves the leak onto the background, so the same item now reddens the corner
        // pixel instead.
        activity.findViewById(R.id.TopBgChange).performClick();
        leaks.performItemClick(null, 0, 0);
        assertTrue(Color.red(square.getSizeBitmap(300).getPixel(2, 2)) > Color.red(background) + 60);
    }

    /** The first turn of the hue slider after an item is picked reaches the listener. */
    @Test
    public void blurBgHueFollowsFirstTurnAfterPick() {
        BlurEffectBgView view = new BlurEffectBgView(activity, null);
        // One-element arrays let the anonymous listener store results that the test reads
        // afterwards.
        float[] hue = { Float.NaN };
        WBRes[] picked = { null };
        view.setOnBlurEffectBgChangedListener(new BlurEffectBgView.OnBlurEffectBgChangedListener() {
            @Override
            public void onGradientResourceChanged(WBRes res) {
                picked[0] = res;
            }

            @Override
            public void onGradientSeekbarChanged(float progress) {
                hue[0] = progress;
            }
        });
        ((AdapterView<?>) view.findViewById(R.id.horizontalGradientListView)).performItemClick(null, 4, 4);
        ((SeekBar) view.findViewById(R.id.seekbar_gradient)).setProgress(200);
        assertTrue(picked[0] instanceof WBColorRes);
        // Slider progress 200 reaches the listener as 20, one tenth of the slider value.
        assertEquals(20f, hue[0], 0f);
    }

    /**
     * Counts differences from the plain export on every second row and column, which samples 150 x
     * 150 = 22500 pixels of the 300 x 300 area.
     */
    private int changedPixels(Bitmap now) {
        int n = 0;
        for (int y = 0; y < 300; y += 2) {
            for (int x = 0; x < 300; x += 2) {
                n += now.getPixel(x, y) != plain.getPixel(x, y) ? 1 : 0;
            }
        }
        return n;
    }

    /** The first fully opaque row of the centre column. */
    private static int top(Bitmap b) {
        for (int y = 0; y < b.getHeight(); y++) {
            if (Color.alpha(b.getPixel(150, y)) == 255) {
                return y;
            }
        }
        // Returns -1 when no pixel in the column is fully opaque.
        return -1;
    }

    private void click(int id) throws InterruptedException {
        // Every button click is followed by settle(300) before any export is read.
        activity.findViewById(id).performClick();
        settle(300);
    }
}
