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
 * "text".
 */
public class ProcessDialogFragment extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        ProgressDialog dialog = new ProgressDialog(getActivity());
        dialog.setIndeterminate(true);
        dialog.setMessage(getArguments().getString("text"));
        return dialog;
    }
}
