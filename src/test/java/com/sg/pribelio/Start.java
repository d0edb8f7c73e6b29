/*
 * Runs the app under Robolectric from its launcher screen, drives it with the steps given as
 * system properties, and after each step prints the screen's view tree and saves a picture of it.
 * start parses each step and hands it to small helpers. view, top and id find a view by resource
 * name, looking in the dialog first; all collects the visible views of a type; touch and seek act
 * as a finger would. After every step, follow pushes any screen the current one started onto
 * screens, and the loop in start pops finished screens and passes their results down through
 * requests. current must always be the activity of the top controller in screens, because every
 * lookup, shadow and picture uses it.
 */
package com.sg.pribelio;

import static com.sg.melrenex.Helpers.settle;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import com.sg.pribelio.activity.HomeActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

/**
 * The start: launches the launcher activity under Robolectric as a device would, prints the
 * visible screen's views and saves a PNG of it under target/.
 * <p>
 * -Dstart.photos=a.jpg,b.png,... copies the user's files into the device's Pictures folder first.
 * -Dstart.steps=STEP;STEP;... runs steps one after another, each printed and saved as start-N.png:
 * click:ID (tap a view), item:ID:N (tap item N of the list at or in a view), tap:ID:X:Y (touch a
 * view at that point), long:ID:X:Y (hold it there), press:TEXT (touch the view showing that text),
 * type:ID:TEXT (type into the edit field at or in a view), page:ID:N (turn the pager at or in a
 * view to page N), pick:FILE (answer the last
 * activity started for a result with that file), camera:FILE (the camera app: stores FILE where
 * the last capture request asked and answers it), seek:ID:N or seek:ID:K:N (drag the first or
 * K-th SeekBar at or in a view), back (the back key), wait:MS (move the clock). IDs and texts are
 * looked for in the dialog on top first. Toasts are printed; files the app saved are copied to
 * target/. A screen that a step starts is followed, the one below paused and stopped; when it
 * finishes, its result goes to the one below, which is restarted and resumed.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h731dp-xxhdpi")
public class Start {

    private Activity current;
    /** The screens' controllers, the top one first. */
    private final Deque<ActivityController<?>> screens = new ArrayDeque<>();
    /** The request of each screen that was started for a result. */
    private final Map<Activity, Intent> requests = new HashMap<>();
    /**
     * Number of the next picture. show uses it and then increments it, so the launch screen is
     * start-0.png and the screen after the first step is start-1.png.
     */
    private int shot;

    @Test
    public void start() throws Exception {
        // Set before the launch, so the app sees mounted external storage from its first call.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // With no property, split gives one empty string, which the next line skips. Files.copy
        // without REPLACE_EXISTING throws if Pictures already holds a photo of that name.
        for (String path : System.getProperty("start.photos", "").split(",")) {
            if (path.isEmpty()) continue;
            File from = new File(path);
            pictures.mkdirs();
            Files.copy(from.toPath(), new File(pictures, from.getName()).toPath());
        }
        // setup takes the screen through create, start, postCreate, resume and visible. This
        // controller stays at the bottom of screens, because the unwinding loop below stops when
        // one is left.
        screens.push(Robolectric.buildActivity(HomeActivity.class).setup());
        current = screens.peek().get();
        settle(500);
        show();
        for (String step : System.getProperty("start.steps", "").split(";")) {
            if (step.isEmpty()) continue;
            System.out.println("== step " + step);
            // A limit of 3 keeps any further colons in the last part: tap:map:10:20 gives [tap,
            // map, 10:20], and type:name:a:b types "a:b".
            String[] p = step.split(":", 3);
            if (p[0].equals("click")) {
                view(p[1]).performClick();
            } else if (p[0].equals("item")) {
                // The adapter makes a fresh row view for item n and passes it as the clicked view,
                // so the item need not be scrolled into view.
                AdapterView<?> list = all(view(p[1]), AdapterView.class).get(0);
                int n = Integer.parseInt(p[2]);
                list.performItemClick(list.getAdapter().getView(n, null, list), n, list.getAdapter().getItemId(n));
            } else if (p[0].equals("pick")) {
                Intent data = new Intent();
                data.setData(Uri.fromFile(new File(p[1])));
                // The clip's length is registered before the result is delivered, so code that
                // handles the result can read it. A file without an mvhd box registers nothing.
                readDuration(new File(p[1]));
                // This takes and removes the pending start-for-result; with none pending it is
                // null and the step throws.
                Intent request = shadowOf(current).getNextStartedActivityForResult().intent;
                shadowOf(current).receiveResult(request, Activity.RESULT_OK, data);
            } else if (p[0].equals("camera")) {
                Intent request = shadowOf(current).getNextStartedActivityForResult().intent;
                // For a file: Uri the file is copied to where the request asked. Any other Uri is
                // served from the file by the resolver each time it is opened, and no length is
                // registered for it.
                Uri output = request.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
                // This local shadows the picture counter; the supplier below reads this file.
                File shot = new File(p[1]);
                if ("file".equals(output.getScheme())) {
                    Files.copy(shot.toPath(), new File(output.getPath()).toPath(), StandardCopyOption.REPLACE_EXISTING);
                    readDuration(new File(output.getPath()));
                } else {
                    // The supplier opens a new stream on each call, so the app may open the Uri
                    // more than once.
                    shadowOf(current.getContentResolver()).registerInputStreamSupplier(output, () -> {
                        try {
                            return new FileInputStream(shot);
                        } catch (IOException e) {
                            throw new UncheckedIOException(e);
                        }
                    });
                }
                // As with a camera given EXTRA_OUTPUT, the answer carries no data Intent; the
                // capture is only at the Uri that was asked for.
                shadowOf(current).receiveResult(request, Activity.RESULT_OK, null);
            } else if (p[0].equals("back")) {
                // Down, then up: Activity handles back on the up event, after the down event has
                // started tracking it.
                current.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                current.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
            } else if (p[0].equals("seek")) {
                // seek:bar:40 gives kn [40] and drags the SeekBar at index 0. seek:bar:1:40 gives
                // [1, 40] and drags the one at index 1, the second found.
                String[] kn = p[2].split(":");
                seek(all(view(p[1]), SeekBar.class).get(kn.length > 1 ? Integer.parseInt(kn[0]) : 0),
                        Integer.parseInt(kn[kn.length - 1]));
            } else if (p[0].equals("tap") || p[0].equals("long")) {
                String[] xy = p[2].split(":");
                // A tap holds 50 ms. A long press holds 100 ms past the long-press timeout, so the
                // view's long press fires while the finger is still down.
                touch(view(p[1]), Float.parseFloat(xy[0]), Float.parseFloat(xy[1]),
                        p[0].equals("tap") ? 50 : ViewConfiguration.getLongPressTimeout() + 100);
            } else if (p[0].equals("press")) {
                // Drops "press:" as a whole, so a text such as a:b stays in one piece, where p
                // would split it.
                String text = step.substring(6);
                // Dialog texts come first, so a match in the dialog wins. With no dialog, top() is
                // the screen itself and its views are listed twice, which findFirst does not mind.
                List<TextView> texts = all(top(), TextView.class);
                texts.addAll(all(current.getWindow().getDecorView(), TextView.class));
                // An exact match anywhere beats a prefix match: for "Save", a view showing "Save"
                // wins over an earlier one showing "Save as".
                TextView view = texts.stream().filter(t -> t.getText().toString().equals(text)).findFirst()
                        .orElseGet(() -> texts.stream().filter(t -> t.getText().toString().startsWith(text)).findFirst()
                                .orElseThrow(() -> new IllegalArgumentException("no view shows " + text)));
                touch(view, view.getWidth() / 2f, view.getHeight() / 2f, 50);
            } else if (p[0].equals("type")) {
                // append adds after any text already in the field; it does not replace it.
                all(view(p[1]), EditText.class).get(0).append(p[2]);
            } else if (p[0].equals("page")) {
                // false jumps straight to the page, with no scroll animation.
                all(view(p[1]), ViewPager.class).get(0).setCurrentItem(Integer.parseInt(p[2]), false);
            } else if (p[0].equals("wait")) {
                // Moves the main looper's clock forward by MS and runs whatever falls due in that
                // time.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Long.parseLong(p[1])));
            }
            settle(1500);
            // Only the latest toast of a step is printed. reset clears it so the next step does
            // not print it again.
            if (ShadowToast.getLatestToast() != null) {
                System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
                ShadowToast.reset();
            }
            // Runs before the unwinding below, so a screen that started another and finished in
            // the same step is dropped inside follow instead.
            follow();
            // The loop rechecks the new current, so if the result makes the screen below finish
            // too, that screen is popped in the same pass.
            while (current.isFinishing() && screens.size() > 1) {
                // The order matches a device. The top screen pauses, and the one below restarts
                // and gets any result before it resumes. Only then is the top screen stopped and
                // destroyed.
                ActivityController<?> top = screens.pop().pause();
                current = screens.peek().restart().get();
                // Only screens started for a result have an entry. Their code and data are what
                // they passed to setResult, or RESULT_CANCELED and null if they set nothing.
                Intent request = requests.remove(top.get());
                if (request != null) {
                    ShadowActivity closed = shadowOf(top.get());
                    shadowOf(current).receiveResult(request, closed.getResultCode(), closed.getResultIntent());
                }
                screens.peek().resume();
                top.stop().destroy();
                settle(500);
            }
            show();
        }
        // The whole storage root, the parent of Pictures, is walked. Files directly in Pictures,
        // which are the copied photos, are left out.
        copySaved(pictures.getParentFile(), pictures);
    }

    /**
     * Robolectric's MediaMetadataRetriever reads no files: tell it a clip's real length, read
     * from the clip's MP4 header (mvhd box), as a device's retriever would.
     */
    private static void readDuration(File clip) throws IOException {
        byte[] data = Files.readAllBytes(clip.toPath());
        // Looks for the first "mvhd" type bytes. The bound leaves room after them for a version 0
        // box's fields.
        for (int i = 0; i + 32 < data.length; i++) {
            if (data[i] == 'm' && data[i + 1] == 'v' && data[i + 2] == 'h' && data[i + 3] == 'd') {
                // The buffer starts at the version byte, just after the four type bytes.
                ByteBuffer box = ByteBuffer.wrap(data, i + 4, data.length - i - 4);
                boolean wide = box.get() == 1;
                // Skips the 3 flag bytes and the creation and modification times, which are 4
                // bytes each in version 0 and 8 each in version 1.
                box.position(box.position() + 3 + (wide ? 16 : 8));
                long timescale = box.getInt() & 0xffffffffL;
                // The duration counts timescale units: timescale 600 and duration 3000 give 3000 *
                // 1000 / 600 = 5000 ms, truncated by integer division.
                long duration = wide ? box.getLong() : box.getInt() & 0xffffffffL;
                // Registered under clip.getPath() as written; a relative path, for instance, stays
                // relative.
                ShadowMediaMetadataRetriever.addMetadata(clip.getPath(),
                        MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(duration * 1000 / timescale));
                return;
            }
        }
    }

    /** Copies what the app saved on the device's storage to target/, beside the screens. */
    private void copySaved(File dir, File pictures) throws Exception {
        File[] files = dir.listFiles();
        // listFiles gives null when dir is not a readable directory, and that branch then ends
        // quietly.
        if (files == null) return;
        for (File file : files) {
            if (file.isDirectory()) {
                copySaved(file, pictures);
            } else if (!file.getParentFile().equals(pictures)) {
                // Only the name is kept, so saved files with the same name in different folders
                // end up as one copy, the last one found.
                File out = new File("target/saved-" + file.getName());
                Files.copy(file.toPath(), out.toPath(), StandardCopyOption.REPLACE_EXISTING);
                System.out.println("== saved by the app: " + file + " -> " + out.getAbsolutePath());
            }
        }
    }

    /** The shown views of that type at or inside the view, in the order a finger finds them. */
    private static <T> List<T> all(View view, Class<T> type) {
        List<T> found = new ArrayList<>();
        // A view that is not VISIBLE hides its whole subtree, so a visible child under an
        // INVISIBLE parent is not found.
        if (view.getVisibility() != View.VISIBLE) return found;
        // The walk is depth first, parent before children, children in index order. Callers pick
        // get(0) or get(k) by this order.
        if (type.isInstance(view)) found.add(type.cast(view));
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            found.addAll(all(((ViewGroup) view).getChildAt(i), type));
        }
        return found;
    }

    /** Touches the view at that point through its window, holding the finger there for hold ms. */
    private static void touch(View view, float x, float y, long hold) {
        int[] at = new int[2];
        // The view's corner in the window plus x and y gives the point in the root's coordinates,
        // because the event goes to the root view.
        view.getLocationInWindow(at);
        long down = SystemClock.uptimeMillis();
        // Sent to the root, so the hierarchy's own hit testing and interception choose the target,
        // as they would for a real finger.
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, at[0] + x, at[1] + y, 0));
        // Holding moves the clock forward, so a long-press callback posted on the down event can
        // run before the up arrives.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(hold));
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, at[0] + x, at[1] + y, 0));
    }

    /** The window on top: the current screen's last dialog still showing, or else the screen. */
    private View top() {
        // Searching from the end of the list and checking isShowing finds the newest dialog that
        // is still up.
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            Context context = dialogs.get(i).getContext();
            // A dialog's context may wrap the activity in several layers. The walk has to stop at
            // current, because an Activity is itself a ContextWrapper and would otherwise be
            // unwrapped past.
            while (context instanceof ContextWrapper && context != current) {
                context = ((ContextWrapper) context).getBaseContext();
            }
            // Dialogs of other screens are skipped, such as one left up under a screen started on
            // top of it.
            if (dialogs.get(i).isShowing() && context == current) return dialogs.get(i).getWindow().getDecorView();
        }
        return current.getWindow().getDecorView();
    }

    /** The view with that id in the window on top, or else in the screen. */
    private View view(String name) {
        // With no dialog up, top() is the screen, so both lookups search the same tree. The result
        // is null when the id exists but neither tree holds it, and the step then fails on null.
        View view = top().findViewById(id(name));
        return view != null ? view : current.findViewById(id(name));
    }

    /** Drags the SeekBar to the value, as a finger does. */
    private void seek(SeekBar bar, int value) throws Exception {
        // SeekBar has no getter for its listener, so the platform's private field is read by
        // reflection.
        Field field = SeekBar.class.getDeclaredField("mOnSeekBarChangeListener");
        field.setAccessible(true);
        SeekBar.OnSeekBarChangeListener listener = (SeekBar.OnSeekBarChangeListener) field.get(bar);
        // setProgress clamps to the bar's range and already reports a change with fromUser false.
        // The calls below pass value unclamped, with fromUser true, between start and stop
        // tracking, as a drag does.
        bar.setProgress(value);
        if (listener != null) {
            listener.onStartTrackingTouch(bar);
            listener.onProgressChanged(bar, value, true);
            listener.onStopTrackingTouch(bar);
        }
    }

    private int id(String name) {
        // getIdentifier gives 0 for an unknown name. Throwing here names the bad id instead of
        // failing later on null.
        int id = current.getResources().getIdentifier(name, "id", current.getPackageName());
        if (id == 0) throw new IllegalArgumentException("no view id " + name);
        return id;
    }

    /** Opens the screen that the current one started, as the device would. */
    private void follow() throws InterruptedException {
        // Takes one started intent per call, so when a step starts two screens, only one is
        // followed now and the other waits for a later step.
        Intent next = shadowOf(current).getNextStartedActivity();
        // An intent with no component is implicit, such as one for a picker or a camera; the pick
        // and camera steps answer those.
        if (next == null || next.getComponent() == null) {
            if (next != null) System.out.println("started outside the app: " + next);
            return;
        }
        try {
            Class<?> type = Class.forName(next.getComponent().getClassName());
            // Peeked, not taken. The record is consumed only when it matches this start under
            // filterEquals, which ignores extras.
            ShadowActivity.IntentForResult request = shadowOf(current).peekNextStartedActivityForResult();
            // The screen below pauses, the new one is brought fully up, and then the one below
            // stops, in the order a device uses.
            ActivityController<?> below = screens.peek().pause();
            ActivityController<?> top = Robolectric.buildActivity(type.asSubclass(Activity.class), next).setup();
            below.stop();
            // A screen that finished while starting this one is dropped, and its for-result
            // request, if any, is not recorded.
            if (current.isFinishing()) {
                screens.pop().destroy();
            } else if (request != null && request.intent.filterEquals(next)) {
                // The new screen's result goes to this request when the unwinding loop in start
                // pops that screen.
                requests.put(top.get(), shadowOf(current).getNextStartedActivityForResult().intent);
            }
            screens.push(top);
            current = top.get();
            settle(1500);
        } catch (ClassNotFoundException e) {
            System.out.println("no such screen: " + next);
        }
    }

    private void show() throws Exception {
        View root = current.getWindow().getDecorView(), top = top();
        System.out.println("== screen " + current.getClass().getName());
        print(root, "");
        if (top != root) {
            System.out.println("== dialog on top");
            print(top, "");
        }
        // Falls back to 1080 by 1920 when the decor view was never laid out and reports zero size.
        int w = root.getWidth() > 0 ? root.getWidth() : 1080;
        int h = root.getHeight() > 0 ? root.getHeight() : 1920;
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        root.draw(canvas);
        // The dialog window is drawn centred over a dimmed screen, whatever gravity it would have
        // on a device.
        if (top != root) {
            canvas.drawColor(0x99000000);
            canvas.translate((w - top.getWidth()) / 2f, (h - top.getHeight()) / 2f);
            top.draw(canvas);
        }
        File out = new File("target/start-" + (shot++) + ".png");
        out.getParentFile().mkdirs();
        try (FileOutputStream stream = new FileOutputStream(out)) {
            // PNG is lossless, so the quality of 100 is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("== saved " + out.getAbsolutePath());
    }

    private void print(View view, String indent) {
        // GONE views and everything under them are left out; INVISIBLE ones are printed and marked
        // as such.
        if (view.getVisibility() == View.GONE) return;
        StringBuilder line = new StringBuilder(indent).append(view.getClass().getName());
        if (view.getId() != View.NO_ID) {
            try {
                // Ids not defined in resources, such as generated ones, make getResourceEntryName
                // throw, so the number is printed instead.
                line.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
            } catch (Exception e) {
                line.append(" #").append(view.getId());
            }
        }
        line.append(view.getVisibility() == View.VISIBLE ? " visible" : " invisible");
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            line.append(" \"").append(((TextView) view).getText()).append('"');
        }
        System.out.println(line);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent + "  ");
            }
        }
    }
}
