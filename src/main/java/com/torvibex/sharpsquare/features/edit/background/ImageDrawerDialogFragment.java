/*
 * Base for the background dialogs: on attach it takes the OnDrawerPickedListener from the host
 * activity when the activity implements it, and otherwise leaves listener unchanged.
 */
package com.torvibex.sharpsquare.features.edit.background;

import android.app.Activity;

import com.torvibex.core.arch.ui.fragment.dialog.BaseDialogFragment;
import com.torvibex.sharpsquare.business.model.callback.OnDrawerPickedListener;

public abstract class ImageDrawerDialogFragment extends BaseDialogFragment<OnDrawerPickedListener> {

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        if (activity instanceof OnDrawerPickedListener) {
            listener = (OnDrawerPickedListener) activity;
        }
    }
}
