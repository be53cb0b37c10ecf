/*
 * Base preference screen that logs its lifecycle callbacks verbosely and builds its hierarchy in a
 * fixed order. When the parent fragment calls onCreatePreferencesFix, the screen inflates
 * getPreferenceResources(), then getAppSpecificResources(), and only then calls initPreferences(),
 * so subclasses can look up any preference with find() there. It also offers a shared main-thread
 * Handler and a bottom dialog built on the host activity.
 */
package com.torvibex.core.arch.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.torvibex.core.arch.Loggable;
import com.torvibex.core.business.string.DialogTextProvider;
import com.torvibex.core.util.DialogUtils;
import com.takisoft.fix.support.v7.preference.PreferenceFragmentCompat;

public abstract class BasePreferenceFragment extends PreferenceFragmentCompat implements Loggable {

    protected static final Handler mainThreadHandler = new Handler(Looper.getMainLooper());

    /**
     * Null or empty arrays are skipped; otherwise each XML resource is added, in array order, to
     * the same screen.
     */
    private void addPreferencesFromProvidedResource(int[] preferencesResources) {
        if (preferencesResources != null && preferencesResources.length > 0) {
            for (int resId : preferencesResources) {
                addPreferencesFromResource(resId);
            }
        }
    }

    @SuppressWarnings("unchecked")
    public <T> T find(String key) {
        return (T) findPreference(key);
    }

    @SuppressWarnings("unchecked")
    public <T> T find(int preferenceResId) {
        // Resolves the string resource and looks up the preference by that key.
        return (T) findPreference(getString(preferenceResId));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.v(getLogTag(), "onCreate()");
        super.onCreate(savedInstanceState);
    }

    @Override
    public final void onCreatePreferencesFix(Bundle savedInstanceState, String rootKey) {
        int[] preferencesResources = getPreferenceResources();
        int[] appSpecificResources = getAppSpecificResources();

        addPreferencesFromProvidedResource(preferencesResources);
        addPreferencesFromProvidedResource(appSpecificResources);

        initPreferences();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        Log.v(getLogTag(), "onActivityCreated()");
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onStart() {
        Log.v(getLogTag(), "onStart()");

        super.onStart();
    }

    @Override
    public void onStop() {
        Log.v(getLogTag(), "onStop()");
        super.onStop();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.v(getLogTag(), "onActivityResult()");
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onAttach(Context context) {
        Log.v(getLogTag(), "onAttach()");
        super.onAttach(context);
    }

    @Override
    public void onDestroy() {
        Log.v(getLogTag(), "onDestroy()");
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        Log.v(getLogTag(), "onDetach()");
        super.onDetach();
    }

    @Override
    public String getLogTag() {
        // Uses the simple name only, unlike BaseFragment's tag, so two instances of one screen
        // share a tag.
        return this.getClass().getSimpleName();
    }

    protected void showBottomDialog(DialogTextProvider dialogTextProvider, Runnable negativeAction, Runnable positiveAction) {
        // The dialog is built on the current host activity, which getActivity() returns only while
        // the fragment is attached.
        DialogUtils.showBottomDialog(getActivity(), dialogTextProvider, negativeAction, positiveAction);
    }

    public abstract int[] getPreferenceResources();

    public abstract int[] getAppSpecificResources();

    protected abstract void initPreferences();
}
