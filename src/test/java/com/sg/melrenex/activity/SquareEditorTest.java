/*
 * Drives SquareActivity and SquareEditActivity through clicks on tool items, slider drags made of
 * real touch events, and touches on the SquareView, then checks pixels of a 200-pixel render and
 * of the SquareView background drawable. open waits until the original bitmap is loaded, so every
 * test starts on a decoded photo. Colours are compared with near, which allows 11 levels per
 * channel, and blur strength is measured with maxStep, the sharpest red jump along one row. A
 * Robolectric shadow can make a set number of renders fail with OutOfMemoryError, so the share
 * path's smaller retry can be checked.
 */
package com.sg.melrenex.activity;

import static com.sg.melrenex.Helpers.find;
import static com.sg.melrenex.Helpers.idle;
import static com.sg.melrenex.Helpers.save;
import static com.sg.melrenex.Helpers.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.sg.melrenex.Application.MelreNexApplication;
import com.sg.melrenex.R;
import com.sg.melrenex.view.SquareView;
import com.sg.melrenex.widget.CommonBarView;
import com.sg.pribelio.activity.SquareActivity;

import java.time.Duration;

import org.aurona.lib.color.SysColors;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import sg.sephiroth.android.library.imagezoom.ImageViewTouch;

/**
 * The square editor as a user runs it, on a photo made here: a green band on top, red left half,
 * blue right half (1000 x 500), read back from the pixels of the output.
 */
@RunWith(RobolectricTestRunner.class)
public class SquareEditorTest {

    /**
     * Fully opaque pure colours, written as ARGB ints.
     */
    private static final int RED = 0xFFFF0000, BLUE = 0xFF0000FF, GREEN = 0xFF00FF00;

    private static Uri photo(String name, int w, int h, boolean band) throws Exception {
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        Paint p = new Paint();
        // With band false both halves and the band are green and the band has zero height, so the
        // photo is plain green; with band true the top tenth (50 of 500 rows) is green over red
        // and blue.
        p.setColor(band ? RED : GREEN);
        c.drawRect(0, 0, w / 2, h, p);
        p.setColor(band ? BLUE : GREEN);
        c.drawRect(w / 2, 0, w, h, p);
        p.setColor(GREEN);
        c.drawRect(0, 0, w, band ? h / 10 : 0, p);
        return save(b, "sq-" + name + ".png");
    }

    private static <T extends SquareEditActivity> T open(Class<T> type, Intent it) throws Exception {
        T a = Robolectric.buildActivity(type, it).setup().get();
        // Up to 200 rounds of 20 ms, about 4 s, until the editor has decoded the photo; the final
        // idle runs anything posted after loading.
        for (int i = 0; i < 200 && a.getOriBitmap() == null; i++) {
            idle();
            Thread.sleep(20);
        }
        idle();
        return a;
    }

    private static SquareActivity open() throws Exception {
        return open(SquareActivity.class, new Intent().putExtra("PicturePath", photo("p", 1000, 500, true)));
    }

    private static SquareView square(Activity a) {
        return a.findViewById(R.id.size);
    }

    private static ImageViewTouch pic(Activity a) {
        return square(a).findViewById(R.id.img_pic);
    }

    private static Bitmap out(Activity a) {
        // All pixel coordinates in the tests are in this 200 x 200 render.
        return square(a).getSizeBitmap(200);
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        idle();
    }

    /** Drags the slider's thumb to the given progress and lets go, as a finger does. */
    private static void drag(SeekBar bar, int progress) {
        // Thumb x for a progress: width 500, padding 20 on each side and max 100 give 20 + 460 *
        // 75 / 100 = 365 for progress 75.
        float x = bar.getPaddingLeft()
                + (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight()) * progress / (float) bar.getMax();
        float y = bar.getHeight() / 2f;
        // Down away from the thumb, so the finger does not carry the thumb's offset.
        touch(bar, MotionEvent.ACTION_DOWN, bar.getProgress() > bar.getMax() / 2 ? 0 : bar.getWidth(), y);
        touch(bar, MotionEvent.ACTION_MOVE, x, y);
        touch(bar, MotionEvent.ACTION_UP, x, y);
        idle();
        // Fails at once if the drag did not land on exactly the requested progress.
        assertEquals(progress, bar.getProgress());
    }

    private static SeekBar slider(Activity a) {
        return find(a.findViewById(R.id.seekbarlayout), SeekBar.class);
    }

    private static boolean near(int c, int expected) {
        // Alpha is not compared; each colour channel may differ by up to 11.
        return Math.abs(Color.red(c) - Color.red(expected)) < 12 && Math.abs(Color.green(c) - Color.green(expected)) < 12
                && Math.abs(Color.blue(c) - Color.blue(expected)) < 12;
    }

    /** The largest step between neighbouring pixels along row y. */
    private static int maxStep(Bitmap b, int y) {
        int max = 0;
        for (int x = 1; x < b.getWidth(); x++) {
            // Only red is compared, which is enough because red goes from 255 to 0 across the
            // red/blue border.
            max = Math.max(max, Math.abs(Color.red(b.getPixel(x, y)) - Color.red(b.getPixel(x - 1, y))));
        }
        return max;
    }

    private static Bitmap background(Activity a) {
        return ((BitmapDrawable) square(a).backgroundDrawable).getBitmap();
    }

    @Test
    public void openShowsTheWholePhotoOverItsBlurAndOpensTheCommonBar() throws Exception {
        SquareActivity a = open();

        // The original is scaled to the configured quality width and keeps the photo's 2:1 ratio,
        // so its height is half of that width.
        assertEquals(SysConfig.getImageQuality(a), a.getOriBitmap().getWidth());
        assertEquals(SysConfig.getImageQuality(a) / 2, a.getOriBitmap().getHeight());
        assertNotNull(find(a.findViewById(R.id.toolbar), CommonBarView.class));
        Bitmap out = out(a);
        // Fitted into 200 pixels, the 1000 x 500 photo spans rows 50 to 149, with the green band
        // on rows 50 to 59; so (40,100) is red, (160,100) blue and (100,55) green.
        assertTrue(near(out.getPixel(40, 100), RED));
        assertTrue(near(out.getPixel(160, 100), BLUE));
        assertTrue(near(out.getPixel(100, 55), GREEN));
        // Above the photo: its blurred copy, whose red/blue edge is soft where the photo's is sharp.
        assertTrue(maxStep(out, 20) < maxStep(out, 100) / 3);
    }

    @Test
    public void sharedImageOpensAndAShareWithoutStreamWarnsAndCloses() throws Exception {
        // This bare SEND intent has no stream and is reused as is for b.
        Intent send = new Intent(Intent.ACTION_SEND).setType("image/png");
        SquareEditActivity a = open(SquareEditActivity.class,
                new Intent(send).putExtra(Intent.EXTRA_STREAM, photo("s", 300, 200, true)));
        assertEquals(300, a.getOriBitmap().getWidth());

        // With no EXTRA_STREAM the editor is expected to warn and finish.
        SquareEditActivity b = Robolectric.buildActivity(SquareEditActivity.class, send).setup().get();
        idle();
        assertEquals(b.getString(R.string.warning_no_image), ShadowToast.getTextOfLatestToast());
        assertTrue(b.isFinishing());
    }

    @Test
    public void blurSliderReblursOnReleaseAndASecondTapTakesAGalleryBackground() throws Exception {
        SquareActivity a = open();
        click(a, R.id.item_blur);
        SeekBar bar = slider(a);
        // The blur slider starts at 20.
        assertEquals(20, bar.getProgress());
        int soft20 = maxStep(background(a), 200);
        drag(bar, 100);
        // A stronger blur must lower the sharpest step along row 200 of the background.
        assertTrue(maxStep(background(a), 200) < soft20);

        // A second tap on the blur item is expected to open the gallery picker for a background.
        click(a, R.id.item_blur);
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo("g", 500, 300, false)));
        idle();
        // The background is 400 wide whatever the 500 x 300 source is, and the plain green picture
        // shows at (200,200).
        assertEquals(400, background(a).getWidth());
        assertTrue(near(background(a).getPixel(200, 200), GREEN));
        assertNotNull(slider(a));
    }

    @Test
    public void mosaicSliderSetsTheBlockSizeAndResetGivesWhiteAndUndoesTheTransform() throws Exception {
        SquareActivity a = open();
        click(a, R.id.item_mosaics);
        Bitmap bg = background(a);
        // Each sampled pixel must equal the top-left pixel of its 5 x 5 block; for example (13,21)
        // must equal (10,20).
        assertEquals(405, bg.getWidth());
        for (int y = 0; y < 405; y += 7) {
            for (int x = 0; x < 405; x += 3) {
                assertEquals(bg.getPixel(x - x % 5, y - y % 5), bg.getPixel(x, y));
            }
        }
        drag(slider(a), 0);
        assertEquals(401, background(a).getWidth());

        // After zooming to 2, reset must bring the scale back to 1 and turn the background white.
        pic(a).Zoom(2f);
        click(a, R.id.item_reset);
        assertEquals(1f, pic(a).getScale(), 1e-4);
        // (100,20) lies above the photo's rows 50 to 149, so it shows the background.
        assertEquals(Color.WHITE, out(a).getPixel(100, 20));
        assertTrue(near(out(a).getPixel(40, 100), RED));
    }

    @Test
    public void gradientTapRotateAndHueSlider() throws Exception {
        SquareActivity a = open();
        click(a, R.id.item_gradient);
        AdapterView<?> list = a.findViewById(R.id.horizontalGradientListView);
        // Position 1 is expected to give a gradient running from start on the top row (y 1) to end
        // on the bottom row (y 198).
        list.performItemClick(null, 1, 1);
        idle();
        int start = 0xFFA18CD1, end = 0xFFFBC2EB;
        assertTrue(near(out(a).getPixel(100, 1), start));
        assertTrue(near(out(a).getPixel(100, 198), end));

        // After four rotate taps the top row is expected to show the end colour, so the gradient
        // is reversed.
        for (int i = 0; i < 4; i++) {
            click(a, R.id.rotate_gradient);
        }
        assertTrue(near(out(a).getPixel(100, 1), end));

        // The hue slider at 270 must change the colour but keep its alpha.
        drag((SeekBar) a.findViewById(R.id.seekbar_gradient), 270);
        int turned = out(a).getPixel(100, 1);
        assertFalse(near(turned, end));
        assertEquals(Color.alpha(end), Color.alpha(turned));
    }

    @Test
    public void strawPicksTheColourUnderTheFingerWhileThePictureIsLocked() throws Exception {
        SquareActivity a = open();
        click(a, R.id.item_straw);
        SquareView sv = square(a);
        float s = sv.getWidth();
        // At 0.2 of the width and 0.6 of the height the finger is on the red half (about (40,120)
        // in the 200-pixel render); while it is held, the picture must refuse touches.
        touch(sv, MotionEvent.ACTION_DOWN, s * 0.2f, s * 0.6f);
        assertFalse(pic(a).onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0)));
        touch(sv, MotionEvent.ACTION_UP, s * 0.2f, s * 0.6f);
        idle();
        // The picked colour becomes the background and shows above the photo.
        assertTrue(near(sv.backgroundColor, RED));
        assertTrue(near(out(a).getPixel(100, 20), RED));
    }

    @Test
    public void colourBarSetsTheBackgroundAndPointsBackToIt() throws Exception {
        SquareActivity a = open();
        click(a, R.id.v_bg);
        View gallery = a.findViewById(R.id.color_gallery_view);
        float d = a.getResources().getDisplayMetrics().density;
        // Positions are in dp so the touch hits the same swatch at any density; the test expects
        // the colour at index 9 of SysColors there.
        touch(gallery, MotionEvent.ACTION_DOWN, 95 * d, 10 * d);
        touch(gallery, MotionEvent.ACTION_UP, 95 * d, 10 * d);
        idle();
        int chosen = SysColors.getColors()[9];
        assertEquals(chosen, out(a).getPixel(100, 20));

        // Closing and reopening the bar rebuilds it, and the rebuilt bar must point back to the
        // chosen colour.
        click(a, R.id.v_bg);
        click(a, R.id.v_bg);
        gallery = a.findViewById(R.id.color_gallery_view);
        Bitmap g = Bitmap.createBitmap(gallery.getWidth(), gallery.getHeight(), Bitmap.Config.ARGB_8888);
        gallery.draw(new Canvas(g));
        int marker = -1;
        // Scans the row 43 dp down for the first DKGRAY pixel as the marker; the swatch 2 dp to
        // its right, 20 dp down, must hold the chosen colour.
        for (int x = 0; x < g.getWidth() && marker < 0; x++) {
            if (g.getPixel(x, (int) (43 * d)) == Color.DKGRAY) marker = x;
        }
        assertEquals(chosen, g.getPixel(marker + (int) (2 * d), (int) (20 * d)));

        // btn_blur must switch back to a blurred background, 400 wide as in the blur test.
        click(a, R.id.btn_blur);
        assertEquals(400, background(a).getWidth());
    }

    @Test
    public void afterAToolAndATurnedGradientTheStrawPicksTheTrueColourAtOnePress() throws Exception {
        // Straw, then gradient, then the same gradient tapped twice, then a hue turn; a single
        // straw press afterwards must still pick the photo's true red, not a turned hue.
        SquareActivity a = open();
        click(a, R.id.item_straw);
        click(a, R.id.item_gradient);
        AdapterView<?> list = a.findViewById(R.id.horizontalGradientListView);
        list.performItemClick(null, 1, 1);
        list.performItemClick(null, 1, 1);
        int start = out(a).getPixel(100, 1);
        ((SeekBar) a.findViewById(R.id.seekbar_gradient)).setProgress(270);
        assertFalse(near(out(a).getPixel(100, 1), start));

        click(a, R.id.item_straw);
        SquareView sv = square(a);
        touch(sv, MotionEvent.ACTION_DOWN, sv.getWidth() * 0.2f, sv.getWidth() * 0.6f);
        touch(sv, MotionEvent.ACTION_UP, sv.getWidth() * 0.2f, sv.getWidth() * 0.6f);
        idle();
        assertTrue(near(out(a).getPixel(100, 20), RED));
    }

    @Test
    public void fitFillItemTogglesTheDisplayAndItsLabel() throws Exception {
        SquareActivity a = open();
        // Reset, then the first scale-type tap fills the square: red reaches the bottom-left
        // corner, blue the bottom-right, and the label offers the inside option.
        click(a, R.id.item_reset);
        click(a, R.id.item_scaletype);
        Bitmap fill = out(a);
        assertTrue(near(fill.getPixel(1, 198), RED) && near(fill.getPixel(198, 198), BLUE));
        assertEquals(a.getString(R.string.common_scale_inside), ((TextView) a.findViewById(R.id.txt_scaletype)).getText());

        click(a, R.id.item_scaletype);
        // The second tap fits the photo again, so row 198 lies below the photo and shows the white
        // background left by reset.
        assertEquals(Color.WHITE, out(a).getPixel(100, 198));
        assertEquals(a.getString(R.string.common_scale_fill), ((TextView) a.findViewById(R.id.txt_scaletype)).getText());
    }

    @Test
    public void adjustBarRotatesMirrorsAndZooms() throws Exception {
        SquareActivity a = open();
        click(a, R.id.v_adjust);
        // Turned right, the photo is portrait and fitted across x 50 to 149: red on top, blue
        // below, and the green band on x 140 to 149, so x 145 is green.
        click(a, R.id.item_right90);
        // Half a second of looper time lets any delayed rotation settle before pixels are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        Bitmap out = out(a);
        assertTrue(near(out.getPixel(100, 40), RED) && near(out.getPixel(100, 160), BLUE));
        assertTrue(near(out.getPixel(145, 100), GREEN));
        click(a, R.id.item_left90);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));

        click(a, R.id.item_mirrorH);
        // A horizontal mirror swaps the red and blue halves.
        assertTrue(near(out(a).getPixel(40, 100), BLUE) && near(out(a).getPixel(160, 100), RED));
        click(a, R.id.item_mirrorV);
        // A vertical mirror moves the band to rows 140 to 149, and the left half stays blue from
        // the horizontal mirror.
        assertTrue(near(out(a).getPixel(100, 145), GREEN) && near(out(a).getPixel(40, 55), BLUE));

        SeekBar zoom = a.findViewById(R.id.seekBarScale);
        // Progress 50 is scale 1; above it the scale is expected to follow progress / 50, so 75
        // gives 1.5 and 100 gives 2.
        assertEquals(50, zoom.getProgress());
        drag(zoom, 100);
        assertEquals(2f, pic(a).getScale(), 1e-3);
        drag(zoom, 0);
        drag(zoom, 75);
        // Switching bars and toggling fit and fill twice must not break the zoom slider's mapping
        // when the adjust bar is reopened.
        click(a, R.id.v_common);
        click(a, R.id.item_scaletype);
        click(a, R.id.item_scaletype);
        click(a, R.id.v_adjust);
        drag((SeekBar) a.findViewById(R.id.seekBarScale), 75);
        assertEquals(1.5f, pic(a).getScale(), 1e-3);
    }

    @Test
    public void oneFingerDragsTwoFingersPinchAndTurn() throws Exception {
        SquareActivity a = open();
        SquareView sv = square(a);
        float[] before = new float[9], after = new float[9];
        pic(a).getImageViewMatrix().getValues(before);
        touch(sv, MotionEvent.ACTION_DOWN, 50, 50);
        touch(sv, MotionEvent.ACTION_MOVE, 80, 60);
        touch(sv, MotionEvent.ACTION_UP, 80, 60);
        pic(a).getImageViewMatrix().getValues(after);
        // A one-finger move of (+30, +10) must shift the matrix translation by exactly that much.
        assertEquals(before[Matrix.MTRANS_X] + 30, after[Matrix.MTRANS_X], 1e-3);
        assertEquals(before[Matrix.MTRANS_Y] + 10, after[Matrix.MTRANS_Y], 1e-3);

        touch(sv, MotionEvent.ACTION_DOWN, 80, 100);
        // A second pointer goes down at (120,100); moving the pair to (100,60) and (100,140) turns
        // a horizontal span of 40 into a vertical span of 80, so the scale doubles and the picture
        // turns 90 degrees.
        touch(sv, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 80, 100, 120, 100);
        touch(sv, MotionEvent.ACTION_MOVE, 100, 60, 100, 140);
        pic(a).getImageViewMatrix().getValues(after);
        assertEquals(2f, pic(a).getScale(), 1e-3);
        // At 90 degrees the cosine term MSCALE_X is 0, and MSKEW_Y holds sin(90) times the new
        // scale, twice the starting MSCALE_X.
        assertEquals(0f, after[Matrix.MSCALE_X], 1e-3);
        assertEquals(2 * before[Matrix.MSCALE_X], after[Matrix.MSKEW_Y], 1e-3);
    }

    /** A device whose next renders of the square run out of memory. */
    @Implements(SquareView.class)
    public static class ShadowOutOfMemory extends ShadowViewGroup {
        /**
         * Counts how many renders are still to fail; it is static so a test can set it before the
         * shadowed view is built.
         */
        static int failures;
        @RealObject SquareView real;

        @Implementation
        public Bitmap getSizeBitmap(int side) {
            // The post-decrement tests the old value: starting at 1, the first call fails and
            // every later call sees 0 or less.
            if (failures-- > 0) {
                throw new OutOfMemoryError();
            }
            // Calls the real getSizeBitmap, bypassing this shadow.
            return Shadow.directlyOn(real, SquareView.class, "getSizeBitmap", ClassParameter.from(int.class, side));
        }
    }

    @Test
    @Config(shadows = ShadowOutOfMemory.class)
    public void shareHandsOnTheOutputAsDisplayed() throws Exception {
        SquareEditActivity a = open(SquareEditActivity.class,
                new Intent().putExtra("PicturePath", photo("p", 1000, 500, true)));
        click(a, R.id.item_reset);
        click(a, R.id.item_scaletype);
        click(a, R.id.ly_share);
        Bitmap shared = MelreNexApplication.getSwapBitmap();
        int side = SysConfig.getImageQuality("high", a);
        assertEquals(side, shared.getWidth());
        // In fill mode the photo reaches the edges: red near the bottom-left corner, blue at the
        // right middle.
        assertTrue(near(shared.getPixel(2, side - 2), RED) && near(shared.getPixel(side - 2, side / 2), BLUE));
        assertEquals(ShareActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        // Out of memory at full size, the share is rendered again at 90 percent.
        ShadowOutOfMemory.failures = 1;
        click(a, R.id.ly_share);
        // With side 1000, for example, the retried share would be 900 wide.
        assertEquals(side * 9 / 10, MelreNexApplication.getSwapBitmap().getWidth());
    }

    @Test
    public void backClosesThePanelThenAsksAndLeavesAfterTheAdWait() throws Exception {
        SquareActivity a = open();
        ViewGroup banner = a.findViewById(R.id.ad_banner);
        // The banner has height 0, so no ad is shown.
        assertEquals(0, banner.getHeight());
        a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // The first back closes the open tool panel and leaves the toolbar empty.
        assertEquals(0, ((ViewGroup) a.findViewById(R.id.toolbar)).getChildCount());

        a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // The second back asks first, and the positive answer keeps the user in the editor.
        assertFalse(ask.isShowing() || a.isFinishing());

        click(a, R.id.vTopBack);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        // Leaving is expected to show a "process" fragment and to finish only once between 2900
        // and 3100 ms of looper time have passed.
        assertNotNull(a.getSupportFragmentManager().findFragmentByTag("process"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertFalse(a.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(a.isFinishing());
    }
}
