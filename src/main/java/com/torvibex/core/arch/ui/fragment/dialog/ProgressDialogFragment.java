/*
 * Non-cancelable indeterminate progress dialog, controlled through static show and hide calls
 * keyed on one fixed tag. show packs the message and style resource ids into the arguments and
 * adds a new instance only when none holds the tag; hide dismisses whichever instance is there.
 * onCreateDialog reads those arguments back, so instances must come from show.
 */
package com.torvibex.core.arch.ui.fragment.dialog;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;

public class ProgressDialogFragment extends BaseDialogFragment {

    private static final String TAG = ProgressDialogFragment.class.getSimpleName();

    private static final String ARG_MESSAGE_ID = "message_id";
    private static final String ARG_STYLE_ID = "style_id";

    public static void show(final FragmentManager manager, final int messageResId, final int styleResId) {
        final Bundle args = new Bundle();
        args.putInt(ARG_MESSAGE_ID, messageResId);
        args.putInt(ARG_STYLE_ID, styleResId);

        final ProgressDialogFragment progressDialogFragment = new ProgressDialogFragment();
        progressDialogFragment.setArguments(args);

        final Fragment existingFragment = manager.findFragmentByTag(TAG);
        // The existing dialog wins: a second show while one is up is ignored, message included.
        // commitAllowingStateLoss lets this run even after the host has saved its state.
        if (existingFragment == null) {
            manager.beginTransaction()
                    .add(progressDialogFragment, TAG)
                    .commitAllowingStateLoss();
        }
    }

    public static void hide(final FragmentManager manager) {
        final DialogFragment existingFragment = (DialogFragment) manager.findFragmentByTag(TAG);
        if (existingFragment != null) {
            existingFragment.dismissAllowingStateLoss();
        }
    }

    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        final Bundle args = getArguments();

        // The style id is used as the dialog's theme resource.
        final ProgressDialog dialog = new ProgressDialog(getActivity(), args.getInt(ARG_STYLE_ID));

        final String message = getString(args.getInt(ARG_MESSAGE_ID));

        dialog.setMessage(message);
        dialog.setIndeterminate(true);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnKeyListener(new Dialog.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Consumes only the back key, so back cannot dismiss the dialog; other keys pass
                // through.
                return keyCode == KeyEvent.KEYCODE_BACK;
            }
        });
        return dialog;
    }
}
