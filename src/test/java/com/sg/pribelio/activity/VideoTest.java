/*
 * Tests the video chooser and player screens under Robolectric. A fake media provider stands in
 * for the gallery's, and ShadowMediaMetadataRetriever is told each clip's length. choose taps a
 * button, answers the request that tap started and runs the main looper, so each test can then
 * read the toast or the start that the result caused. The tests expect a 5000 ms pick to open
 * VideoActivity, a 500 ms or pathless pick to be refused with a toast, and a recording to be
 * written under external storage and played.
 */
package com.sg.pribelio.activity;

import static android.media.MediaMetadataRetriever.METADATA_KEY_DURATION;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.VideoView;

import com.sg.pribelio.R;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

@RunWith(RobolectricTestRunner.class)
public class VideoTest {

    /** The gallery's media provider: row 7 has a file path, other rows none. */
    public static class Media extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        /**
         * The cursor has the columns asked for but only one value in row 7, so a projection of
         * more than one column makes addRow throw.
         */
        @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            MatrixCursor cursor = new MatrixCursor(p);
            // For .../video/media/7 the last segment is "7"; any other id gives an empty cursor.
            if (uri.getLastPathSegment().equals("7")) cursor.addRow(new Object[] {"/sdcard/clip.mp4"});
            return cursor;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues v) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    private static VideoMainSelectorActivity selector() {
        // Registered under the media authority before the screen is built, so the screen's lookups
        // reach this provider.
        Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
        return Robolectric.buildActivity(VideoMainSelectorActivity.class).setup().get();
    }

    /** Taps a choice and answers the screen it starts for a result. */
    private static Intent choose(Activity activity, int id, Uri picked) throws Exception {
        activity.findViewById(id).performClick();
        // Both lists record the same start. Taking it from the plain list too means later
        // getNextStartedActivity calls see only what the result handling started.
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).getNextStartedActivity();
        Uri output = request.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        if (output != null) {
            // The camera stores the clip where it was asked to.
            new File(output.getPath()).createNewFile();
        }
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK,
                picked == null ? null : new Intent().setData(picked));
        // Runs the main looper's pending work, so toasts and starts are in place before the caller
        // asserts.
        shadowOf(Looper.getMainLooper()).idle();
        return request;
    }

    @Test
    public void pickedClipOfFiveSecondsOpensVideoActivity() throws Exception {
        // This is row 7's path, so the pick resolves to a clip of 5000 ms.
        ShadowMediaMetadataRetriever.addMetadata("/sdcard/clip.mp4", METADATA_KEY_DURATION, "5000");
        VideoMainSelectorActivity activity = selector();
        Uri clip = Uri.withAppendedPath(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "7");

        Intent request = choose(activity, R.id.video_pick, clip);

        assertEquals(Intent.ACTION_PICK, request.getAction());
        assertEquals("video/*", request.getType());
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(clip, started.getParcelableExtra("videoUri"));
    }

    @Test
    public void shortOrUnreadableClipIsRefused() throws Exception {
        ShadowMediaMetadataRetriever.addMetadata("/sdcard/clip.mp4", METADATA_KEY_DURATION, "500");
        VideoMainSelectorActivity activity = selector();

        choose(activity, R.id.video_pick, Uri.withAppendedPath(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "7"));
        assertEquals(activity.getString(R.string.video_great3), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
        // Row 8 has no file path.
        choose(activity, R.id.video_pick, Uri.withAppendedPath(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "8"));
        assertEquals(activity.getString(R.string.video_choose_wrong), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void recordedClipIsCheckedAndPlayed() throws Exception {
        // Mounted first, so the screen can build its path under external storage.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        VideoMainSelectorActivity activity = selector();
        String path = Environment.getExternalStorageDirectory().getPath() + "/.tmpb/video.mp4";
        // Registered before recording, under the exact path the request is expected to name.
        ShadowMediaMetadataRetriever.addMetadata(path, METADATA_KEY_DURATION, "3000");

        Intent request = choose(activity, R.id.video_record, null);

        assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, request.getAction());
        Uri output = request.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals(path, output.getPath());
        // The output Uri itself, and not a copy made elsewhere, is what VideoActivity gets.
        assertEquals(output, shadowOf(activity).getNextStartedActivity().getParcelableExtra("videoUri"));
    }

    @Test
    public void videoActivityPlaysUriInScreenWideSquare() {
        Uri clip = Uri.parse("file:///sdcard/clip.mp4");
        Intent intent = new Intent().putExtra("videoUri", clip);
        VideoActivity activity = Robolectric.buildActivity(VideoActivity.class, intent).setup().get();
        // The content frame's first child is the layout root, and the root's first child is taken
        // to be the VideoView.
        View root = ((FrameLayout) activity.findViewById(android.R.id.content)).getChildAt(0);
        VideoView video = (VideoView) ((FrameLayout) root).getChildAt(0);

        assertEquals(clip.toString(), shadowOf(video).getVideoURIString());
        // START means start() was called on the view after its Uri was set.
        assertEquals(ShadowVideoView.START, shadowOf(video).getCurrentVideoState());
        // The screen width is used for both sides: a square as wide as the screen.
        int width = activity.getResources().getDisplayMetrics().widthPixels;
        assertEquals(width, video.getLayoutParams().width);
        assertEquals(width, video.getLayoutParams().height);
    }
}
