package com.sg.melrenex.activity;

import static com.sg.melrenex.Helpers.find;
import static com.sg.melrenex.Helpers.save;
import static com.sg.melrenex.Helpers.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.sg.melrenex.Application.MelreNexApplication;
import com.sg.melrenex.Helpers;
import com.sg.melrenex.R;
import com.sg.melrenex.view.TemplateView;
import com.sg.melrenex.widget.FilterBarView;
import com.sg.melrenex.widget.bg.BgRes;
import com.sg.melrenex.widget.bg.GradientBarView;
import com.sg.melrenex.widget.bg.ViewbgBar;
import com.sg.melrenex.widget.collage.CollageCommonBar;
import com.sg.melrenex.widget.collage.ViewTemplateAdjust;

import java.time.Duration;
import java.util.ArrayList;

import org.aurona.lib.resource.WBImageRes;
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
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * The collage screen on photos made here, read back from the output image's pixels.
 */
@RunWith(RobolectricTestRunner.class)
public class CollageTest {

    private static final int RED = Color.RED;
    private static final int BLUE = Color.BLUE;
    private static final int GREEN = Color.GREEN;
    /** ViewTemplateAdjust's modes. */
    private static final int OUTER = 1, INNER = 2, CORNER = 3, ROTATION = 4;

    private CollageActivity activity;
    private TemplateView tlView;
    private int photos;

    /** A w×h photo: c1 on the left (or top, when taller) half, c2 on the other. */
    private Uri photo(int w, int h, int c1, int c2) throws Exception {
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(b);
        canvas.drawColor(c1);
        Paint p = new Paint();
        p.setColor(c2);
        canvas.drawRect(w >= h ? new RectF(w / 2f, 0, w, h) : new RectF(0, h / 2f, w, h), p);
        return save(b, "p" + (photos++) + ".png");
    }

    private void open(Uri... uris) throws Exception {
        ArrayList<String> list = new ArrayList<String>();
        for (Uri uri : uris) {
            list.add(uri.toString());
        }
        Intent intent = new Intent().putStringArrayListExtra("uris", list);
        activity = Robolectric.buildActivity(CollageActivity.class, intent).setup().get();
        tlView = activity.findViewById(R.id.size);
        for (int i = 0; i < 200 && ((android.widget.ImageView) tlView.getChildAt(0)).getDrawable() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        idle();
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    /** Output at the area's own size, so pixels match view coordinates. */
    private Bitmap out() {
        return tlView.getOutputImage(tlView.getWidth());
    }

    private void adjust(int mode, int progress) {
        if (find(activity.getWindow().getDecorView(), ViewTemplateAdjust.class) == null) {
            click(R.id.v_adjust);
        }
        find(activity.getWindow().getDecorView(), ViewTemplateAdjust.class).mListener
                .progressChanged(mode, progress);
        idle();
    }

    @Test
    public void opensPhotosIntoFirstTemplateWithCommonBar() throws Exception {
        open(photo(300, 200, RED, RED), photo(200, 300, BLUE, BLUE));
        Bitmap out = out();
        int w = out.getWidth();
        assertEquals(RED, out.getPixel(w / 4, w / 2));
        assertEquals(BLUE, out.getPixel(3 * w / 4, w / 2));
        assertNotNull(find(activity.findViewById(R.id.toolbar), CollageCommonBar.class));
    }

    @Test
    public void templateTapRelaysPhotosKeepingSpacing() throws Exception {
        open(photo(100, 100, RED, RED), photo(100, 100, BLUE, BLUE));
        adjust(INNER, 10);
        click(R.id.v_tempate);
        tap((AdapterView<?>) activity.findViewById(R.id.horizontalListView22), 1);
        idle();
        Bitmap out = out();
        int w = out.getWidth();
        assertEquals(20f, tlView.getInnerWidth(), 0f);
        assertEquals(RED, out.getPixel(w / 2, w / 4));
        assertEquals(Color.WHITE, out.getPixel(w / 2, w / 2));
        assertEquals(BLUE, out.getPixel(w / 2, 3 * w / 4));
    }

    @Test
    public void adjustSetsMarginsCornersAndRotation() throws Exception {
        open(photo(100, 200, RED, GREEN), photo(100, 100, BLUE, BLUE));
        Bitmap flat = out();
        adjust(OUTER, 10);
        adjust(CORNER, 10);
        assertEquals(20f, tlView.getOuterWidth(), 0f);
        assertEquals(10f, tlView.getRadius(), 0f);
        Bitmap out = out();
        int w = out.getWidth();
        assertEquals(Color.WHITE, out.getPixel(10, w / 2));
        // The cell's corner is rounded off to the background; its edge's middle is not.
        assertEquals(Color.WHITE, out.getPixel(21, 21));
        assertEquals(RED, out.getPixel(21, w / 3));
        // Turned 10 degrees clockwise, the photo's red/green border rises on the right.
        adjust(ROTATION, 25);
        assertEquals(10, tlView.getRotationDegree());
        int y = w / 2 - 3;
        assertEquals(flat.getPixel(w / 16, y), flat.getPixel(7 * w / 16, y));
        out = out();
        assertNotEquals(out.getPixel(w / 8, y), out.getPixel(3 * w / 8, y));
        // 13 to 17 snap to no rotation.
        adjust(ROTATION, 17);
        assertEquals(0, tlView.getRotationDegree());
    }

    @Test
    public void commonBarBlursShadowsMosaicsAndResets() throws Exception {
        open(photo(100, 100, RED, RED), photo(100, 100, BLUE, BLUE));
        adjust(OUTER, 10);
        click(R.id.v_common);
        click(R.id.item_blur);
        assertEquals(RED, out().getPixel(5, 50));
        click(R.id.item_blur);
        assertEquals(Intent.ACTION_PICK, shadowOf(activity).getNextStartedActivity().getAction());

        click(R.id.item_mosaics);
        Bitmap mosaic = ((BitmapDrawable) tlView.getBackground()).getBitmap();
        assertEquals(405, mosaic.getWidth());

        click(R.id.item_gradient);
        GradientBarView bar = find(activity.getWindow().getDecorView(), GradientBarView.class);
        tap((AdapterView<?>) bar.findViewById(R.id.horizontalGradientListView), 0);
        assertTrue(tlView.getBackground() instanceof GradientDrawable);

        click(R.id.item_reset);
        click(R.id.item_shadow);
        Bitmap out = out();
        assertEquals(Color.WHITE, out.getPixel(5, 50));
        assertNotEquals(Color.WHITE, out.getPixel(18, 50));
        click(R.id.item_reset);
        assertEquals(Color.WHITE, out().getPixel(18, 50));
    }

    @Test
    public void longPressThenTapSwapsAndTapSelects() throws Exception {
        open(photo(100, 100, RED, RED), photo(100, 100, BLUE, BLUE));
        tlView.getChildAt(0).performLongClick();
        idle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.txtmessage).getVisibility());
        assertEquals(activity.getString(R.string.exchangeimage),
                ((android.widget.TextView) activity.findViewById(R.id.txtmessage)).getText().toString());
        tlView.getChildAt(1).performClick();
        idle();
        Bitmap out = out();
        int w = out.getWidth();
        assertEquals(BLUE, out.getPixel(w / 4, w / 2));
        assertEquals(RED, out.getPixel(3 * w / 4, w / 2));

        tlView.getChildAt(0).performClick();
        idle();
        assertNotNull(find(activity.findViewById(R.id.toolbar), FilterBarView.class));
    }

    /** A device whose next renders of the collage run out of memory. */
    @Implements(TemplateView.class)
    public static class ShadowOutOfMemory extends ShadowViewGroup {
        static int failures;
        @RealObject TemplateView real;

        @Implementation
        public Bitmap getOutputImage(int size) {
            if (failures-- > 0) {
                throw new OutOfMemoryError();
            }
            return Shadow.directlyOn(real, TemplateView.class, "getOutputImage", ClassParameter.from(int.class, size));
        }
    }

    @Test
    @Config(shadows = ShadowOutOfMemory.class)
    public void shareRendersCollageIntoShareScreen() throws Exception {
        open(photo(100, 100, RED, RED), photo(100, 100, BLUE, BLUE));
        click(R.id.ly_share);
        assertEquals(ShareActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        Bitmap shared = MelreNexApplication.getSwapBitmap();
        int w = shared.getWidth();
        assertEquals(SysConfig.getImageQuality("high", activity), w);
        assertEquals(RED, shared.getPixel(w / 4, w / 2));
        assertEquals(BLUE, shared.getPixel(3 * w / 4, w / 2));
        // Out of memory at full size, the share is rendered again at 90 percent.
        ShadowOutOfMemory.failures = 1;
        click(R.id.ly_share);
        assertEquals((int) (w * 9f / 10f), MelreNexApplication.getSwapBitmap().getWidth());
    }

    @Test
    public void unreadablePhotosLeaveTheCommonBarUsable() throws Exception {
        ArrayList<String> list = new ArrayList<String>();
        list.add(Uri.fromFile(new java.io.File("/nonexistent.png")).toString());
        activity = Robolectric.buildActivity(CollageActivity.class,
                new Intent().putStringArrayListExtra("uris", list)).setup().get();
        Helpers.settle(500);
        click(R.id.v_common);
        click(R.id.item_blur);
        click(R.id.item_mosaics);
        assertNotNull(find(activity.findViewById(R.id.toolbar), CollageCommonBar.class));
    }

    private ViewbgBar openBgPanel() {
        click(R.id.v_bg);
        return find(activity.getWindow().getDecorView(), ViewbgBar.class);
    }

    /** The grid of the pager's current page. */
    private static GridView page(ViewbgBar bar) {
        ViewPager pager = find(bar, ViewPager.class);
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                return (GridView) pager.getChildAt(i);
            }
        }
        return null;
    }

    private void tab(ViewbgBar bar, String name) {
        ViewGroup top = (ViewGroup) bar.getChildAt(0);
        for (int i = 0; i < top.getChildCount(); i++) {
            if (name.equals(((android.widget.TextView) top.getChildAt(i)).getText().toString())) {
                top.getChildAt(i).performClick();
            }
        }
        idle();
    }

    @Test
    public void bgPanelShowsGroupsInPagesOfTenAndCloses() throws Exception {
        open(photo(100, 100, RED, RED));
        ViewbgBar bar = openBgPanel();
        ViewPager pager = find(bar, ViewPager.class);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(10, page(bar).getAdapter().getCount());
        tab(bar, "Image");
        assertEquals(1, pager.getAdapter().getCount());
        assertTrue(page(bar).getAdapter().getItem(0) instanceof BgRes);
        tab(bar, "Back");
        assertNull(find(activity.getWindow().getDecorView(), ViewbgBar.class));
    }

    @Test
    public void pickedColourAndImagesFillTheSpacing() throws Exception {
        open(photo(100, 100, RED, RED));
        adjust(OUTER, 15);
        ViewbgBar bar = openBgPanel();
        tap(page(bar), 4);
        assertEquals(0xFFF44336, out().getPixel(5, 5));

        tab(bar, "Image");
        tap(page(bar), 0);
        BitmapDrawable tile = (BitmapDrawable) tlView.getBackground();
        assertEquals(android.graphics.Shader.TileMode.REPEAT, tile.getTileModeX());
        // The tile's dot shows again and again along the top margin.
        Bitmap out = out();
        int runs = 0;
        for (int x = 1; x < out.getWidth(); x++) {
            boolean dot = Color.green(out.getPixel(x, 16)) < 150;
            runs += dot && Color.green(out.getPixel(x - 1, 16)) >= 150 ? 1 : 0;
        }
        assertTrue(runs > 3);

        tap(page(bar), 2);
        out = out();
        assertEquals(WBImageRes.FitType.SCALE, ((BgRes) page(bar).getAdapter().getItem(2)).getFitType());
        assertEquals(0xFFF4743C, out.getPixel(5, 5));
        assertEquals(0xFFF4743C, out.getPixel(out.getWidth() - 5, out.getHeight() - 5));
    }
}
