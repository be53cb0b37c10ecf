/*
 * Presenter base that holds the bound view and a permission requester. bindView makes this
 * presenter the requester's listener, links view and presenter both ways, then posts onViewBound
 * to the main thread, where it runs only if a view is still bound. unbindView breaks the link and
 * clears the field. The state and activity-result hooks do nothing by default, and back presses
 * are passed on.
 */
package com.torvibex.core.arch.mvp.presenter;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.torvibex.core.arch.ActivityResult;
import com.torvibex.core.arch.mvp.view.BaseView;
import com.torvibex.core.arch.permissions.PermissionRequester;

@SuppressWarnings({"EmptyMethod", "UnusedParameters", "unused"})
public abstract class BasePresenterDelegate<V extends BaseView> implements BasePresenter<V> {

    // A single handler on the main looper, shared by every instance.
    protected static final Handler MAIN_THREAD_HANDLER = new Handler(Looper.getMainLooper());

    protected PermissionRequester permissionRequester;

    protected V view;

    public BasePresenterDelegate(final PermissionRequester permissionRequester) {
        this.permissionRequester = permissionRequester;
    }

    @Override
    public void bindView(final V view) {
        Log.v(getLogTag(), "bindView()");
        permissionRequester.setListener(this);
        this.view = view;

        this.view.bindPresenter(this);

        // Posted rather than called directly, so onViewBound runs after the current callback
        // returns; the isViewBind check skips it if unbindView ran in between.
        MAIN_THREAD_HANDLER.post(new Runnable() {
            @Override
            public void run() {
                if (isViewBind()) {
                    onViewBound();
                }
            }
        });
    }

    @Override
    public void unbindView() {
        Log.v(getLogTag(), "unbindView()");
        this.view.unbindPresenter();
        this.view = null;
    }

    @Override
    public boolean isViewBind() {
        return view != null;
    }

    @Override
    public void saveState(final Bundle bundle) {
    }

    @Override
    public void restoreState(final Bundle bundle) {
    }

    @Override
    public void onActivityResult(final ActivityResult result) {
    }

    @Override
    public boolean onBackPressed() {
        return true;
    }

    @Override
    public String getLogTag() {
        // The hash code tells apart instances of one class in logs, e.g. "SomePresenter@123".
        return getClass().getSimpleName() + "@" + hashCode();
    }

    protected abstract void onViewBound();
}
