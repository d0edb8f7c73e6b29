package com.sg.melrenex.widget.processDialog;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;

/**
 * Progress dialog of the share screen: an indeterminate ProgressDialog showing the Bundle
 * argument "text".
 */
public class ProcessDialogFragment extends DialogFragment {

    public ProcessDialogFragment() {
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        ProgressDialog dialog = new ProgressDialog(getActivity());
        dialog.setIndeterminate(true);
        Bundle args = getArguments();
        if (args != null && args.getString("text") != null) {
            dialog.setMessage(args.getString("text"));
        }
        return dialog;
    }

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
