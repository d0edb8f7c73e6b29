/*
 * Adds saving, sharing and ads to the square editor screen. onShareClick saves the edited bitmap
 * as a JPEG, opens SquareShareActivity with the saved Uri, and then frees the bitmap and closes
 * the progress dialog whether the save worked or failed. loadAdView puts a banner ad into the
 * ad_banner container. On back, a confirm dialog either stays or leaves; leaving starts an
 * interstitial attempt in which the ad loading or a three second timeout, whichever comes first,
 * finishes the activity, with isClose shared between the two.
 */
package com.sg.pribelio.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.LinearLayout;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.sg.melrenex.activity.SquareEditActivity;
import com.sg.pribelio.R;

import org.aurona.lib.activity.ProcessDialogFragment;
import org.aurona.lib.bitmap.output.save.SaveDIR;
import org.aurona.lib.bitmap.output.save.SaveDoneListener;
import org.aurona.lib.bitmap.output.save.SaveToSD;

public class SquareActivity extends SquareEditActivity
{
    /**
     * Created in loadAdView and added as a child of the R.id.ad_banner LinearLayout.
     */
    private AdView adViewFacebook;
    /**
     * Set true by the banner listener's onError or by an Exception thrown from loadAd.
     */
    private boolean isAdFacebookLoadFail = false;
    InterstitialAd interstitial;
    /**
     * Holds the bitmap from onShareClick until a save callback runs; both callbacks recycle it and
     * null it.
     */
    Bitmap mbitmap;
    /**
     * Built with no Looper argument, so it is bound to the thread that constructs the activity,
     * which is the main thread, and the timeout runnable runs there.
     */
    Handler handler = new Handler();
    /**
     * Stays false until the ad load or the timeout finishes the screen; the confirm button resets
     * it before each attempt.
     */
    boolean isClose =false;

    @Override
    public void onShareClick(Bitmap bitmap) {
        mbitmap = bitmap;

        // The image goes to the app's pictures directory under the name "InVideo" as a JPEG; the
        // result arrives only through the listener below.
        SaveToSD.saveImage(this, mbitmap, SaveDIR.PICTURESAPPDIR, "InVideo", Bitmap.CompressFormat.JPEG, new SaveDoneListener() {
            @Override
            public void onSavingException(Exception e) {
                // Guards against a null or already recycled bitmap before freeing it.
                if (mbitmap != null && !mbitmap.isRecycled()) {
                    mbitmap.recycle();
                }
                mbitmap = null;
                dismissProcessDialog();
            }

            @Override
            public void onSaveDone(String path, Uri uri) {
                // A null Uri skips the share screen, but the bitmap cleanup and dialog dismissal
                // below still run.
                if (uri != null) {
                    Intent intent = new Intent(SquareActivity.this, SquareShareActivity.class);
                    // Passed as a String, so the receiving screen has to parse it back into a Uri.
                    intent.putExtra("uri", uri.toString());
                    startActivity(intent);
                }
                if (mbitmap != null && !mbitmap.isRecycled()) {
                    mbitmap.recycle();
                }
                mbitmap = null;
                dismissProcessDialog();
            }
        });
    }

    @Override
    protected void loadAdView() {
        adViewFacebook = new AdView(this, "YOUR_FACEBOOK_PLACEMENT_ID", AdSize.BANNER_HEIGHT_50);
        LinearLayout adContainer = (LinearLayout) findViewById(R.id.ad_banner);
        adContainer.addView(adViewFacebook);

        adViewFacebook.setAdListener(new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                isAdFacebookLoadFail = true;
            }

            @Override
            public void onAdLoaded(Ad ad) {

            }

            @Override
            public void onAdClicked(Ad ad) {

            }
        });

        // An Exception marks the banner as failed; other Throwables, such as Errors, are swallowed
        // without setting the flag.
        try {
            adViewFacebook.loadAd();
        } catch (Exception e) {
            isAdFacebookLoadFail = true;
        } catch (Throwable e) {

        }
    }

    @Override
    public void onBackImpl()
    {
        // The positive button, labelled with the cancel string, only closes the dialog; the
        // negative button, labelled yes, leaves the screen.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder .setTitle(getResources().getString(R.string.com_back_title));
        builder .setMessage(getResources().getString(R.string.com_back_message));
        builder .setPositiveButton(getResources().getString(R.string.com_back_canel),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        builder .setNegativeButton(getResources().getString(R.string.com_back_yes), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                isClose=false;
                try {
                    // HONEYCOMB_MR1 is API 12, so only API 13 and above try the interstitial;
                    // older devices finish at once.
                    if(Build.VERSION.SDK_INT>Build.VERSION_CODES.HONEYCOMB_MR1)
                    {
                        ShowInterstitialAD();
                    }else {
                        SquareActivity.this.finish();
                    }
                } catch (Exception e) {
                   SquareActivity.this.finish();
                } catch (Throwable e) {
                    SquareActivity.this.finish();
                }
                dialog.dismiss();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }
    private void ShowInterstitialAD()
    {
        // The progress dialog covers the wait of up to three seconds while the ad loads.
        showAdProcessDialog();
        interstitial = new InterstitialAd(SquareActivity.this);
        interstitial.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitial.loadAd(adRequest);
        // When an ad loads it is shown and the screen finishes behind it; isClose stops the
        // timeout from finishing again, and a late ad from showing after the timeout closed it.
        interstitial.setAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdLoaded() {
                if (isClose) {
                    return;
                }
                displayInterstitial();
                dismissProcessDialog();
                isClose=true;
                getActivity().finish();
            }
        });
        // Close anyway if no ad has loaded within three seconds
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(!isClose)
                {
                    dismissProcessDialog();
                    isClose=true;
                    getActivity().finish();
                }
            }
        }, 3000);
    }
    public void displayInterstitial() {
        // Showing is skipped if the ad is not loaded; onAdLoaded is the only caller here, so the
        // ad is normally ready.
        if (interstitial.isLoaded()) {
            interstitial.show();
        }
    }
    public void showAdProcessDialog() {
        try {
            // dlg comes from the superclass and is also closed by dismissProcessDialog; any
            // existing dialog is removed and replaced by a new one carrying the ad text.
            if (dlg != null) {
                FragmentManager fm = getSupportFragmentManager();
                FragmentTransaction ft = fm.beginTransaction();
                ft.remove(dlg);
                ft.addToBackStack(null);
                ft.commit();
                dlg = null;
            }
            if (dlg == null) {
                dlg = new ProcessDialogFragment();
                Bundle bundle = new Bundle();
                bundle.putString("text", "Showing Ads …......");
                dlg.setArguments(bundle);
            }
            // Any exception while removing or showing the dialog is ignored, so the ad flow
            // continues without a visible dialog.
            dlg.show(getSupportFragmentManager(), "process");
        } catch (Exception e) {

        }
    }
    /**
     * Returns this, so the anonymous listeners can reach the activity without a qualified this.
     */
    private Activity getActivity(){
        return this;
    }
}
