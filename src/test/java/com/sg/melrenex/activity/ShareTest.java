/*
 * Covers the share screens: ShareActivity, which takes its image either from BitmapIoCache under
 * "square_share_img" or from the application's swap bitmap, then saves it, shares it or navigates
 * away, and the hand-off from SquareActivity to SquareShareActivity. Saving finishes in the
 * background and reports through a toast, so toast() pumps the main looper until one appears.
 * Saved files are then found in the public Pictures folders and decoded to check their size.
 */
package com.sg.melrenex.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.ViewGroup;

import com.sg.melrenex.Application.MelreNexApplication;
import com.sg.melrenex.R;
import com.sg.pribelio.activity.SquareActivity;
import com.sg.pribelio.activity.SquareShareActivity;

import java.io.File;

import org.aurona.lib.io.BitmapIoCache;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {

    /** The swap slot is static and outlives a test's activities. */
    @Before
    public void emptySwapSlot() {
        MelreNexApplication.setSwapBitmap(null);
    }

    private static Bitmap image(int w, int h) {
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        // The colour is never read back; only the width and height of decoded output are asserted.
        b.eraseColor(Color.rgb(200, 40, 40));
        return b;
    }

    /** Runs the main looper until a Toast shows (background saves), at most 5 s. */
    private static String toast() throws InterruptedException {
        // The loop ends at the first toast; 100 rounds of a 50 ms sleep cap the wait at about 5 s,
        // after which null is returned if no toast came.
        for (int i = 0; i < 100 && ShadowToast.getTextOfLatestToast() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        return ShadowToast.getTextOfLatestToast();
    }

    private static File[] saved(String folder) {
        // listFiles gives null if the folder was never created.
        return new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES), folder).listFiles();
    }

    private static Bitmap decode(File f) {
        return BitmapFactory.decodeFile(f.getPath());
    }

    @Test
    public void saveWritesCachedImageToSquareBlurAndDestroyClearsHandOver() throws Exception {
        // The cache must start empty so that the image found later is the one put next.
        assertNull(BitmapIoCache.getBitmap("square_share_img"));
        assertTrue(BitmapIoCache.putJPG("square_share_img", image(120, 80)));
        ActivityController<ShareActivity> c = Robolectric.buildActivity(ShareActivity.class).setup();
        c.get().findViewById(R.id.ly_save).performClick();

        assertEquals(c.get().getString(R.string.photoSaveSucc), toast());
        File[] files = saved("SquareBlur");
        assertEquals(1, files.length);
        assertTrue(files[0].getName().endsWith(".jpg"));
        // A 120 x 80 result shows the cached image is saved at its own size, neither scaled nor
        // squared.
        assertEquals(120, decode(files[0]).getWidth());
        assertEquals(80, decode(files[0]).getHeight());

        // Destroying the screen is expected to drop the cache entry and clear the swap bitmap.
        c.destroy();
        assertNull(BitmapIoCache.getBitmap("square_share_img"));
        assertNull(MelreNexApplication.getSwapBitmap());
    }

    @Test
    public void saveWithoutImageFails() throws Exception {
        ShareActivity a = Robolectric.buildActivity(ShareActivity.class).setup().get();
        a.findViewById(R.id.ly_save).performClick();
        // With neither a cached image nor a swap bitmap, saving reports failure.
        assertEquals(a.getString(R.string.photoSaveFail), toast());
    }

    @Test
    public void instagramNeedsTheAppAndOtherAppsGetTheChooser() throws Exception {
        MelreNexApplication.setSwapBitmap(image(64, 64));
        ShareActivity a = Robolectric.buildActivity(ShareActivity.class).setup().get();
        a.findViewById(R.id.ly_instagram).performClick();
        // Robolectric's package manager has no Instagram installed, so the screen is expected to
        // toast and start nothing.
        assertEquals("Instagram is not installed", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).getNextStartedActivity());

        a.findViewById(R.id.ly_more).performClick();
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the real SEND intent under EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The stream is a file uri; decoding it to a 64-pixel width shows the swap bitmap was
        // written out as that file.
        assertEquals(64, decode(new File(stream.getPath())).getWidth());
    }

    @Test
    public void backClosesHomeClearsTopAndAdStaysEmpty() {
        ShareActivity a = Robolectric.buildActivity(ShareActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // After idling, the native ad slot is expected to hold no views.
        assertEquals(0, ((ViewGroup) a.findViewById(R.id.nativeView)).getChildCount());
        a.findViewById(R.id.ly_home).performClick();
        Intent home = shadowOf(a).getNextStartedActivity();
        assertEquals(SquareHomeActivity.class.getName(), home.getComponent().getClassName());
        // CLEAR_TOP makes the start reuse an existing SquareHomeActivity and drop the screens
        // above it.
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        a.findViewById(R.id.vTopBack_share).performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void squareSaveOpensSquareShareWhichSavesThatImage() throws Exception {
        // The screen is built but not set up, so no lifecycle runs; onShareClick is called
        // directly.
        Activity square = Robolectric.buildActivity(SquareActivity.class).get();
        ((SquareActivity) square).onShareClick(image(90, 90));
        Intent next = null;
        // Polls for up to about 5 s until the background save starts the next screen.
        for (int i = 0; i < 100 && next == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(square).getNextStartedActivity();
            Thread.sleep(50);
        }
        assertEquals(SquareShareActivity.class.getName(), next.getComponent().getClassName());
        // The image is expected as exactly one file in Pictures/InVideo, whose file uri is passed
        // on as "uri".
        File[] inVideo = saved("InVideo");
        assertEquals(1, inVideo.length);
        assertEquals(Uri.fromFile(inVideo[0]).toString(), next.getStringExtra("uri"));

        // The captured intent is replayed to start SquareShareActivity as the system would.
        SquareShareActivity share = Robolectric.buildActivity(SquareShareActivity.class, next)
                .setup().get();
        share.findViewById(R.id.ly_save).performClick();
        assertEquals(share.getString(R.string.photoSaveSucc), toast());
        // A width of 90 shows the file saved to SquareBlur is the image passed to onShareClick.
        assertEquals(90, decode(saved("SquareBlur")[0]).getWidth());
    }
}
