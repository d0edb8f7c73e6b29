package com.sg.melrenex.widget.processDialog;

import android.support.v4.app.FragmentManager;

/**
 * Progress dialog of the share screen: the library's progress dialog, which the share screen
 * may also remove after its activity saved its state.
 */
public class ProcessDialogFragment extends org.aurona.lib.activity.ProcessDialogFragment {

    /**
     * Removes this fragment, and with it its dialog, even after the activity saved its state.
     * The support library r7 DialogFragment has only dismiss(), which fails then. Does nothing
     * when the fragment is not added.
     */
    public void dismissAllowingStateLoss() {
        FragmentManager fm = getFragmentManager();
        if (fm == null) {
            return;
        }
        fm.beginTransaction().remove(this).commitAllowingStateLoss();
    }
}
