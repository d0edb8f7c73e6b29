/*
 * Checks how SysConfig sizes images from the heap limit that the ActivityManager reports and from
 * the static MelreNexApplication.isLowMemoryDevice flag. Each test sets the memory class through
 * the Robolectric shadow before calling SysConfig. The flag is reset before every test because it
 * is static and outlives a single test.
 */
package com.sg.melrenex.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;

import com.sg.melrenex.Application.MelreNexApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SysConfigTest {

    /**
     * Sets the shadow's memory class on the shared application context and returns that same
     * context, so each call also changes the value that earlier returned contexts see.
     */
    private Context withMemoryClass(int megabytes) {
        Context context = RuntimeEnvironment.getApplication();
        shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryClass(megabytes);
        return context;
    }

    /** The application set the tier from Robolectric's own small heap at start-up. */
    @Before
    public void highMemoryTier() {
        MelreNexApplication.isLowMemoryDevice = false;
    }

    @Test
    public void imageQualityFollowsHeapLimitWithinItsBounds() {
        assertEquals(800, SysConfig.getImageQuality(withMemoryClass(32)));
        // The third argument turns this into a double comparison with a tolerance of 1, so any
        // result from 1599 to 1601 passes.
        assertEquals(1600, SysConfig.getImageQuality(withMemoryClass(256)), 1);
        assertEquals(2000, SysConfig.getImageQuality(withMemoryClass(512)));
    }

    @Test
    public void collageCropSizeFollowsHeapImageCountAndMemoryTier() {
        Context large = withMemoryClass(256);
        assertEquals(1200, SysConfig.getCollageCropSize(0, 1, large));
        // Nine images give 400 while ten give 612, so the crop size does not simply shrink as the
        // image count grows.
        assertEquals(400, SysConfig.getCollageCropSize(0, 9, large));
        assertEquals(612, SysConfig.getCollageCropSize(0, 10, large));
        MelreNexApplication.isLowMemoryDevice = true;
        assertEquals(960, SysConfig.getCollageCropSize(0, 1, large));

        Context middle = withMemoryClass(128);
        assertEquals(400, SysConfig.getCollageCropSize(0, 4, middle));
        MelreNexApplication.isLowMemoryDevice = false;
        assertEquals(640, SysConfig.getCollageCropSize(0, 4, middle));
    }
}
