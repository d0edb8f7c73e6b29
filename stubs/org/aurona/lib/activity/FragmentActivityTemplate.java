/*
 * Small working replacement for an outside library that can't be had here: the base activity
 * of the editor screens, with a shared progress dialog.
 */
package org.aurona.lib.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import com.sg.melrenex.R;

/**
 * A support FragmentActivity that can show and remove one ProcessDialogFragment, kept in dlg
 * and added under the tag "process".
 */
public class FragmentActivityTemplate extends FragmentActivity {

    /** The progress dialog currently shown, or null. */
    protected ProcessDialogFragment dlg;

    /**
     * Shows the progress dialog, replacing one that is already up. Does nothing when the
     * fragment manager refuses (for example after the activity saved its state).
     */
    public void showProcessDialog() {
        try {
            if (dlg != null) {
                getSupportFragmentManager().beginTransaction().remove(dlg)
                        .commitAllowingStateLoss();
                dlg = null;
            }
            dlg = new ProcessDialogFragment();
            Bundle bundle = new Bundle();
            bundle.putString("text", getString(R.string.processing));
            dlg.setArguments(bundle);
            dlg.show(getSupportFragmentManager(), "process");
        } catch (Exception e) {
            dlg = null;
        }
    }

    /**
     * Removes the progress dialog, also after the activity saved its state.
     */
    public void dismissProcessDialog() {
        try {
            FragmentManager fm = getSupportFragmentManager();
            if (dlg != null) {
                fm.beginTransaction().remove(dlg).commitAllowingStateLoss();
            }
        } catch (Exception e) {
            // The activity is going away; nothing left to remove.
        }
        dlg = null;
    }
}
