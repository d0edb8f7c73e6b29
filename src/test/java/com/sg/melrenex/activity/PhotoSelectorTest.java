/*
 * Exercises the photo-picking screens under Robolectric: the square picker's folder list and photo
 * grid, its gallery and camera hand-offs and sliding menu, the standalone square home screen, and
 * the collage picker with its nine-photo limit. Each test writes real JPEGs into the public
 * Pictures directory, starts a screen through open so its folder scan can finish, then drives taps
 * and clicks and reads what the screen started from the activity's shadow. The helpers keep no
 * state of their own. Order still matters, because each started Intent is taken from the shadow's
 * queue once, by next, opened or request, so every assertion reads the start produced by the
 * action just before it.
 */
package com.sg.melrenex.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.sg.melrenex.R;
import com.sg.pribelio.activity.HomeActivity;
import com.sg.pribelio.activity.SquareActivity;
import com.sg.pribelio.activity.SquareSelectActivity;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PhotoSelectorTest {

    /** Writes small JPEG photos into a folder of the device's Pictures. */
    private static File[] photos(String folder, int count) throws Exception {
        // The tests expect the screens to list folders found under public Pictures, with each
        // folder name becoming a list entry such as "trip (2)".
        File dir = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES), folder);
        dir.mkdirs();
        File[] files = new File[count];
        for (int i = 0; i < count; i++) {
            files[i] = new File(dir, "p" + i + ".jpg");
            try (FileOutputStream out = new FileOutputStream(files[i])) {
                Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)
                        .compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            // Timestamps rise with the index (1000000 ms for p0, 2000000 for p1, and so on), so
            // the last file is the newest; the tests expect the grid to list newest first.
            files[i].setLastModified(1000000L * (i + 1));
        }
        return files;
    }

    /** Starts the screen and waits (bounded) until its folder list is loaded. */
    private static <T extends Activity> T open(Class<T> type) throws Exception {
        T activity = Robolectric.buildActivity(type).setup().get();
        // Forty rounds of a 25 ms sleep followed by a main-looper idle give background loading up
        // to about a second of real time to post its result, and the bound keeps a test from
        // hanging if loading never ends.
        for (int i = 0; i < 40; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return activity;
    }

    private static void tapItem(Activity activity, int listId, int position) {
        AdapterView<?> list = activity.findViewById(listId);
        // A null view is passed because the click only needs a position; the position doubles as
        // the row id.
        list.performItemClick(null, position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the view and returns the request it started for a result. */
    private static Intent request(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // A start for a result is also queued as a plain start, so draining it here lets a later
        // next or opened see only what the screen starts after the result arrives.
        next(activity);
        // The returned Intent is the key that receiveResult later matches to deliver an answer
        // back to the screen.
        return shadowOf(activity).getNextStartedActivityForResult().intent;
    }

    private static Intent opened(Activity activity, Class<?> screen) {
        Intent started = next(activity);
        // The component holds only a class name, so names are compared rather than classes.
        assertEquals(screen.getName(), started.getComponent().getClassName());
        return started;
    }

    private static Intent next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void folderPhotoOpensSquareEditorAndBackKeyReturnsToFolders() throws Exception {
        File[] files = photos("trip", 2);
        SquareSelectActivity activity = open(SquareSelectActivity.class);
        AdapterView<?> folders = activity.findViewById(R.id.selectDoc);
        AdapterView<?> grid = activity.findViewById(R.id.mListView);
        // Only the folder written by photos exists, so the list has a single entry labelled with
        // its photo count.
        assertEquals(1, folders.getCount());
        assertEquals("trip (2)", folders.getItemAtPosition(0));

        tapItem(activity, R.id.selectDoc, 0);
        assertEquals(View.VISIBLE, grid.getVisibility());
        assertEquals(2, grid.getCount());
        tapItem(activity, R.id.mListView, 0);
        Intent started = opened(activity, SquareActivity.class);
        // Position 0 holds files[1], the newer of the two (modified at 2000000 ms), because the
        // grid is newest first.
        assertEquals(Uri.fromFile(files[1]), started.getParcelableExtra("PicturePath"));

        // A true return shows the back key was consumed to leave the grid rather than close the
        // screen.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK,
                new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        // Half a second of looper time lets any delayed switch back to the folder list run before
        // the grid is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(0, grid.getCount());
        assertEquals(View.INVISIBLE, grid.getVisibility());
        assertEquals(View.VISIBLE, folders.getVisibility());
    }

    @Test
    public void galleryAndCameraAnswersOpenSquareEditorOrTellWhatFailed() throws Exception {
        SquareSelectActivity activity = open(SquareSelectActivity.class);
        Uri picked = Uri.parse("content://media/external/images/media/5");
        Intent pick = request(activity, R.id.img_square);
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals("image/*", pick.getType());
        // A result carrying data is expected to start the editor with the picked uri passed on
        // unchanged as PicturePath.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
        assertEquals(picked, next(activity).getParcelableExtra("PicturePath"));
        // The same request answered without data gives a toast instead of a start.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent());
        assertEquals("The gallery returned no picture.", ShadowToast.getTextOfLatestToast());

        Intent camera = request(activity, R.id.btn_camera);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // Nothing is registered yet at this capture's EXTRA_OUTPUT uri, so the screen has nothing
        // to read and reports that no picture came.
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, null);
        assertEquals("The camera gave no picture.", ShadowToast.getTextOfLatestToast());
        // A second capture request is made so that its output uri can be given content before its
        // result arrives.
        camera = request(activity, R.id.btn_camera);
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // One byte at the output uri is enough for the screen to treat the capture as present and
        // pass that same uri to the editor.
        shadowOf(activity.getContentResolver()).registerInputStream(output,
                new ByteArrayInputStream(new byte[] { 1 }));
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, null);
        Intent started = opened(activity, SquareActivity.class);
        assertEquals(output, started.getParcelableExtra("PicturePath"));
    }

    @Test
    public void squareMenuSlidesAndOpensCollageVideoHomeAndBack() throws Exception {
        SquareSelectActivity activity = open(SquareSelectActivity.class);
        View menu = activity.findViewById(R.id.vw_menu);
        activity.findViewById(R.id.img_show).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // The first tap is expected to push the menu 80 dp down, as a negative bottom margin in
        // pixels: -80 at density 1.0, -120 at density 1.5.
        int down = -Math.round(80 * activity.getResources().getDisplayMetrics().density);
        assertEquals(down, ((RelativeLayout.LayoutParams) menu.getLayoutParams()).bottomMargin);
        activity.findViewById(R.id.img_show).performClick();
        // The second tap is checked without idling, so the margin must return to 0 at once.
        assertEquals(0, ((RelativeLayout.LayoutParams) menu.getLayoutParams()).bottomMargin);

        // Both collage entries must open the collage picker; opened takes each start off the
        // queue, so every round sees its own.
        for (int id : new int[] { R.id.img_collage, R.id.single_selector_collage }) {
            activity.findViewById(id).performClick();
            opened(activity, CollageMultiPhotoSelectorActivity.class);
        }
        activity.findViewById(R.id.img_video).performClick();
        // The video entry is expected to open HomeActivity from the other package.
        opened(activity, HomeActivity.class);
        activity.findViewById(R.id.btn_back).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void squareHomeOnItsOwnOpensSquareEditActivityAndClosesOnBack() throws Exception {
        File[] files = photos("one", 1);
        // Run on its own, the home screen is expected to start SquareEditActivity rather than
        // SquareActivity.
        SquareHomeActivity activity = open(SquareHomeActivity.class);
        tapItem(activity, R.id.selectDoc, 0);
        tapItem(activity, R.id.mListView, 0);
        Intent started = opened(activity, SquareEditActivity.class);
        assertEquals(Uri.fromFile(files[0]), started.getParcelableExtra("PicturePath"));
        activity.findViewById(R.id.btn_back).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void collageTakesUpToNinePhotosAndStartsWithTheChosenOnes() throws Exception {
        File[] files = photos("many", 10);
        CollageMultiPhotoSelectorActivity activity = open(CollageMultiPhotoSelectorActivity.class);
        activity.findViewById(R.id.btn_start).performClick();
        // With nothing chosen, start only shows a toast, and assertNull confirms that no screen
        // was started.
        assertEquals("Choose at least one photo.", ShadowToast.getTextOfLatestToast());
        assertNull(next(activity));

        tapItem(activity, R.id.selectDoc, 0);
        for (int i = 0; i < 10; i++) {
            // Ten taps on ten photos: the tenth is refused with the toast, which leaves nine
            // thumbnails in the chosen row.
            tapItem(activity, R.id.mListView, i);
        }
        assertEquals("At most 9 photos.", ShadowToast.getTextOfLatestToast());
        LinearLayout chosen = activity.findViewById(R.id.collage_chosen);
        assertEquals(9, chosen.getChildCount());
        // Tapping a chosen thumbnail is expected to remove it, leaving eight.
        chosen.getChildAt(0).performClick();
        activity.findViewById(R.id.btn_start).performClick();

        Intent started = opened(activity, CollageActivity.class);
        ArrayList<String> uris = started.getStringArrayListExtra("uris");
        assertEquals(8, uris.size());
        // Newest first, the taps chose files[9] down to files[1], and files[0] was refused;
        // removing the first thumbnail (files[9]) leaves files[8] first and files[1] last, sent as
        // strings under "uris".
        assertEquals(Uri.fromFile(files[8]).toString(), uris.get(0));
        assertEquals(Uri.fromFile(files[1]).toString(), uris.get(7));
    }
}
