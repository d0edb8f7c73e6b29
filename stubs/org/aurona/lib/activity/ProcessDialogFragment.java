/*
 * Small working replacement for an outside library that can't be had here: the "please wait"
 * dialog shown while the editor works.
 */
package org.aurona.lib.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

/**
 * A DialogFragment showing an indeterminate ProgressDialog with the text of the Bundle argument
 * "text" (no message when it is absent).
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
}
