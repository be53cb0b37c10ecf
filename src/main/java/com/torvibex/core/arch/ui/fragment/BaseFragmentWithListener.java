/*
 * Adds a typed listener to BaseFragment that is cleared on detach, plus a way to attach the
 * fragment to an activity under a per-class tag without adding it twice.
 */
package com.torvibex.core.arch.ui.fragment;

import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

public class BaseFragmentWithListener<L extends FragmentListener> extends BaseFragment
        implements WithListener<L> {

    protected L listener;

    @Override
    public void onDetach() {
        super.onDetach();
        // Runs after super.onDetach so the fragment drops its listener once it is detached.
        setListener(null);
    }

    @Override
    public void setListener(L listener) {
        this.listener = listener;
    }

    @SuppressWarnings("unchecked")
    public  <F extends BaseFragment> F addTo(final FragmentActivity activity) {
        final FragmentManager manager = activity.getSupportFragmentManager();
        final String tag = getFragmentTag();

        F fragment = (F) manager.findFragmentByTag(tag);

        // If no fragment holds the tag, this one is added; if another instance already holds it,
        // that instance is returned and this one stays unused.
        if (fragment == null) {
            manager.beginTransaction().add(this, tag).commit();
            return (F) this;
        } else if (fragment == this) {
            return (F) this;
        } else {
            return fragment;
        }
    }

    public String getFragmentTag() {
        return getClass().getSimpleName();
    }
}
