/*
 * Small working replacement for an outside library that can't be had here: asks the user once
 * to rate the app.
 */
package org.aurona.lib.rate;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import com.sg.melrenex.R;

import org.aurona.lib.feedback.Feedback;

/**
 * Counts the calls of active2 in SharedPreferences and, on the third one, asks the user to
 * rate the app, until the user has answered.
 */
public class RateAgent {

    private static final String PREFS = "rate_agent";
    private static final String KEY_COUNT = "count";
    private static final String KEY_ANSWERED = "answered";

    /**
     * Counts this call. On the third call, as long as the user has not answered the question,
     * shows a "rate this app" dialog and returns true (the caller then skips its own action);
     * otherwise returns false. "Rate" opens the app's store page
     * (market://details?id=&lt;package&gt;, or its web address when no store app answers),
     * "Later" just closes the dialog; both count as an answer and the dialog never comes back.
     * Closing it without an answer (back key) starts the count again, so it is asked again on
     * the third call from then. The Feedback is not used (it never has messages here).
     */
    public static boolean active2(final Activity activity, Feedback feedback) {
        final SharedPreferences prefs = activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        if (prefs.getBoolean(KEY_ANSWERED, false)) {
            return false;
        }
        int count = prefs.getInt(KEY_COUNT, 0) + 1;
        prefs.edit().putInt(KEY_COUNT, count).commit();
        if (count != 3) {
            return false;
        }
        new AlertDialog.Builder(activity)
                .setTitle(R.string.rate_title)
                .setMessage(R.string.rate_message)
                .setPositiveButton(R.string.rate_yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        prefs.edit().putBoolean(KEY_ANSWERED, true).commit();
                        openStore(activity);
                    }
                })
                .setNegativeButton(R.string.rate_later, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        prefs.edit().putBoolean(KEY_ANSWERED, true).commit();
                        dialog.dismiss();
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        prefs.edit().putInt(KEY_COUNT, 0).commit();
                    }
                })
                .show();
        return true;
    }

    private static void openStore(Activity activity) {
        String pkg = activity.getPackageName();
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=" + pkg)));
        } catch (ActivityNotFoundException e) {
            try {
                activity.startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("http://play.google.com/store/apps/details?id=" + pkg)));
            } catch (ActivityNotFoundException e2) {
                // No store and no browser: nothing to open.
            }
        }
    }
}
