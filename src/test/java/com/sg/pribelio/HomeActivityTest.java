/*
 * Checks the launcher screen against whether the recommended mirror app's package is installed,
 * using Robolectric's package manager shadow. Without the package, the promo image and a download
 * button show. The button starts a store intent or, when only a web handler resolves, a web page.
 * Installing the package and cycling the activity through pause, stop, restart, start and resume
 * must switch to the plain home art and hide the button.
 */
package com.sg.pribelio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import com.sg.pribelio.activity.HomeActivity;
import com.sg.pribelio.activity.SquareSelectActivity;

import org.aurona.lib.bitmap.BitmapUtil;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    /**
     * Assumes the home image holds a BitmapDrawable; any other drawable fails the cast.
     */
    private static Bitmap shown(HomeActivity activity) {
        ImageView image = activity.findViewById(R.id.home_image);
        return ((BitmapDrawable) image.getDrawable()).getBitmap();
    }

    private static boolean sameAsAsset(Bitmap shown, HomeActivity activity, String asset) {
        Bitmap expected = BitmapUtil.getImageFromAssetsFile(activity.getResources(), asset);
        // sameAs compares dimensions, config and pixels, so the shown image must be the asset
        // exactly as decoded.
        return shown.sameAs(expected);
    }

    @Test
    public void launcherShowsPromoAndDownloadTileWhileMirrorAppIsMissing() {
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();

        assertTrue(sameAsAsset(shown(activity), activity, "rec_mirrorart.png"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.home_rec_down).getVisibility());
        assertTrue(activity.findViewById(R.id.img_square).isClickable());
        assertTrue(activity.findViewById(R.id.img_video).isClickable());
    }

    @Test
    public void downloadButtonOpensStorePageAndSquareTileOpensPhotoSelector() {
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();

        activity.findViewById(R.id.home_rec_down).performClick();
        assertEquals(Uri.parse("market://details?id=com.arthome.mirrorart"),
                shadowOf(activity).getNextStartedActivity().getData());
        activity.findViewById(R.id.img_square).performClick();
        assertEquals(SquareSelectActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void downloadButtonFallsBackToWebPageWithoutStoreApp() {
        Uri web = Uri.parse("http://play.google.com/store/apps/details?id=com.arthome.mirrorart");
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, web), browser);
        // With checking on, starting an intent that no activity resolves throws. Only the web
        // intent has a handler, so the store attempt fails and the activity must fall back to the
        // web address.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();

        activity.findViewById(R.id.home_rec_down).performClick();
        assertEquals(web, shadowOf(activity).getNextStartedActivity().getData());
    }

    @Test
    public void launcherShowsHomeArtWithoutButtonOnceMirrorAppIsInstalled() {
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        PackageInfo info = new PackageInfo();
        info.packageName = "com.arthome.mirrorart";
        // The package is added after setup, so the first screen saw it missing and only the later
        // lifecycle calls can notice it.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);

        HomeActivity activity = home.pause().stop().restart().start().resume().get();

        assertTrue(sameAsAsset(shown(activity), activity, "img_home.png"));
        // The button may be INVISIBLE or GONE; only VISIBLE is ruled out.
        assertNotEquals(View.VISIBLE, activity.findViewById(R.id.home_rec_down).getVisibility());
    }
}
