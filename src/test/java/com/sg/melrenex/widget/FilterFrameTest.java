/*
 * Runs filters and frames through the same bars a user taps, then checks the rendered output
 * pixels. Each test builds a two-colour photo, opens SquareActivity or CollageActivity on it, taps
 * list items through Helpers.tap followed by settle, and reads pixels from
 * SquareView.getSizeBitmap or TemplateView.getOutputImage. Picking item 0 in the filter or frame
 * list must restore exactly the pixel recorded earlier, so each check compares against a value
 * taken before in the same test.
 */
package com.sg.melrenex.widget;

import static com.sg.melrenex.Helpers.save;
import static com.sg.melrenex.Helpers.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;

import com.sg.melrenex.Helpers;
import com.sg.melrenex.R;
import com.sg.melrenex.activity.CollageActivity;
import com.sg.melrenex.view.SquareView;
import com.sg.melrenex.view.TemplateView;
import com.sg.pribelio.activity.SquareActivity;

import java.util.ArrayList;

import org.aurona.lib.resource.WBRes;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Filters and frames, run as a user runs them: the square editor's filter and frame bars, and
 * the collage's filter bar (opened by tapping a photo) and frame bar.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h731dp-xxhdpi")
public class FilterFrameTest {

    /** A 300 x 200 photo, blue on the left and green on the right. */
    private static String photo(String name) throws Exception {
        Bitmap b = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        c.drawColor(Color.rgb(30, 60, 200));
        // The clip limits the second fill to the right half: blue for x below 150 and green from
        // 150 on.
        c.clipRect(150, 0, 300, 200);
        c.drawColor(Color.rgb(40, 180, 60));
        return save(b, name).toString();
    }

    /**
     * Taps item n, waits with settle(600) and returns the list so a test can query its adapter.
     */
    private static AdapterView<?> tap(Activity a, int listId, int n) throws Exception {
        AdapterView<?> list = a.findViewById(listId);
        Helpers.tap(list, n);
        settle(600);
        return list;
    }

    /**
     * True only when all three channels are equal, which neither of the photo's two colours is.
     */
    private static boolean grey(int c) {
        return Color.red(c) == Color.green(c) && Color.green(c) == Color.blue(c);
    }

    private static SquareActivity editor() throws Exception {
        Intent it = new Intent().putExtra("PicturePath", Uri.parse(photo("p.png")));
        SquareActivity a = Robolectric.buildActivity(SquareActivity.class, it).setup().get();
        settle(1200);
        return a;
    }

    /**
     * Pixel at (x, y) of the square view's getSizeBitmap(300).
     */
    private static int out(Activity a, int x, int y) {
        return ((SquareView) a.findViewById(R.id.size)).getSizeBitmap(300).getPixel(x, y);
    }

    @Test
    public void editorFilterBarGreysThePictureAndOriginalGivesItBack() throws Exception {
        SquareActivity a = editor();
        int before = out(a, 150, 150);
        a.findViewById(R.id.v_effect).performClick();
        settle(300);
        AdapterView<?> list = a.findViewById(R.id.horizontalListView2);
        assertEquals("Original", ((WBRes) list.getAdapter().getItem(0)).getName());
        assertTrue(grey(((WBRes) list.getAdapter().getItem(1)).getIconBitmap().getPixel(60, 60)));
        tap(a, R.id.horizontalListView2, 1);
        int filtered = out(a, 150, 150);
        assertTrue(grey(filtered) && !grey(before));
        tap(a, R.id.horizontalListView2, 0);
        // Tapping Original must bring back the exact pixel from before the filter.
        assertEquals(before, out(a, 150, 150));
        // The bar's close button takes it away.
        ((FilterBarView) list.getParent().getParent()).getChildAt(0).performClick();
        // The close button takes the bar out of the view hierarchy, so the list can no longer be
        // found at all.
        assertNull(a.findViewById(R.id.horizontalListView2));
    }

    @Test
    public void editorFrameDrawsOnTheEdgesAndB00ClearsIt() throws Exception {
        SquareActivity a = editor();
        int edge = out(a, 3, 150);
        int centre = out(a, 150, 150);
        a.findViewById(R.id.v_frame).performClick();
        settle(300);
        AdapterView<?> list = tap(a, R.id.horizontalListView22, 3);
        assertEquals(18, list.getAdapter().getCount());
        // Frame 3 changes the pixel three columns in from the edge but leaves the centre
        // untouched.
        assertNotEquals(edge, out(a, 3, 150));
        assertEquals(centre, out(a, 150, 150));
        tap(a, R.id.horizontalListView22, 0);
        assertEquals(edge, out(a, 3, 150));
        // The mask makes the frame bar INVISIBLE instead of removing it, so its list can still be
        // tapped afterwards.
        a.findViewById(R.id.layout_mask).performClick();
        assertEquals(View.INVISIBLE, ((View) list.getParent().getParent()).getVisibility());
        // A corner radius takes a set frame off the picture.
        tap(a, R.id.horizontalListView22, 3);
        ((SquareView) a.findViewById(R.id.size)).setRoundCorner(2, 2);
        settle(300);
        // After setRoundCorner(2, 2), the edge pixel matches its frameless value even though frame
        // 3 was picked.
        assertEquals(edge, out(a, 3, 150));
    }

    @Test
    public void collageFiltersTheTappedPhotoAndFramesTheCollage() throws Exception {
        ArrayList<String> uris = new ArrayList<String>();
        uris.add(photo("a.png"));
        uris.add(photo("b.png"));
        CollageActivity a = Robolectric.buildActivity(CollageActivity.class,
                new Intent().putStringArrayListExtra("uris", uris)).setup().get();
        settle(1500);
        TemplateView tv = a.findViewById(R.id.size);
        View cell = tv.getChildAt(0);
        // The cell's centre in TemplateView coordinates. It lines up with output pixels only when
        // the output is rendered at the view's own width, as the next check does.
        int cx = (cell.getLeft() + cell.getRight()) / 2;
        int cy = (cell.getTop() + cell.getBottom()) / 2;
        cell.performClick();
        settle(300);
        tap(a, R.id.horizontalListView2, 1);
        assertTrue(grey(tv.getOutputImage(tv.getWidth()).getPixel(cx, cy)));
        // The output at 300 is kept as the frameless reference for column 1.
        Bitmap before = tv.getOutputImage(300);
        a.findViewById(R.id.v_frame).performClick();
        settle(300);
        tap(a, R.id.horizontalListView22, 3);
        assertNotEquals(before.getPixel(1, 150), tv.getOutputImage(300).getPixel(1, 150));
        tap(a, R.id.horizontalListView22, 0);
        assertEquals(before.getPixel(1, 150), tv.getOutputImage(300).getPixel(1, 150));
    }
}
