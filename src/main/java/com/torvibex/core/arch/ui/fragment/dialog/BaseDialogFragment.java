/*
 * Dialog fragment base that holds a typed listener; setListener and show both return this, cast to
 * the caller's type, so calls chain, as in dialog.setListener(l).show(activity), with the simple
 * class name as the tag.
 */
package com.torvibex.core.arch.ui.fragment.dialog;

import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;

public class BaseDialogFragment<L extends DialogFragmentListener> extends DialogFragment {

    protected L listener;

    @SuppressWarnings("unchecked")
    public <F extends BaseDialogFragment<L>> F show(FragmentActivity activity) {
        show(activity.getSupportFragmentManager(), getClass().getSimpleName());
        return (F) this;
    }

    @SuppressWarnings("unchecked")
    public <F extends BaseDialogFragment<L>> F setListener(L listener) {
        this.listener = listener;
        return (F) this;
    }
}
