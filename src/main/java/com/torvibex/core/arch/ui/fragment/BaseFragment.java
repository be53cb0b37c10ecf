/*
 * Base support-library fragment that writes a verbose log line in each lifecycle callback it
 * overrides, before calling super, tagged with getLogTag(). It also gives subclasses a shared
 * main-thread Handler, a typed view lookup and a visibility helper that ignores null views.
 */
package com.torvibex.core.arch.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.View;

import com.torvibex.core.arch.Loggable;

public class BaseFragment extends Fragment implements Loggable {

    /**
     * Static, so a single Handler bound to the main Looper is shared by every instance; work
     * posted to it runs on the UI thread whatever thread posts it.
     */
    protected static Handler mainThreadHandler = new Handler(Looper.getMainLooper());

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
    public void onCreate(Bundle savedInstanceState) {
        Log.v(getLogTag(), "onCreate()");
        super.onCreate(savedInstanceState);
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
    public void onPause() {
        Log.v(getLogTag(), "onPause()");
        super.onPause();
    }

    @Override
    public void onResume() {
        Log.v(getLogTag(), "onResume()");
        super.onResume();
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
        // The hashCode suffix tells apart instances of one class, for example
        // "DetailFragment@1234" and "DetailFragment@5678".
        return getClass().getSimpleName() + "@" + hashCode();
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T findViewById(View parentView, int resId) {
        return (T) parentView.findViewById(resId);
    }

    protected void showView(final View view, final boolean shouldShow) {
        // Hiding defaults to GONE, which also frees the view's layout space.
        showView(view, shouldShow, true);
    }

    protected void showView(final View view, final boolean shouldShow, boolean goneIfNot) {
        if(view != null) {
            // shouldShow true gives VISIBLE; false gives GONE when goneIfNot is set, otherwise
            // INVISIBLE, which keeps the space.
            view.setVisibility(shouldShow ? View.VISIBLE : (goneIfNot ? View.GONE : View.INVISIBLE));
        }
    }
}
