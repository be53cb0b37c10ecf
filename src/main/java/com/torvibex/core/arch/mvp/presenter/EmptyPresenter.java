/*
 * Presenter that does nothing: every callback is empty, it never reports a bound view, and it lets
 * the activity handle each back press. With BaseMvpActivity, binding, unbinding and the state
 * calls on it change nothing, so the view is never given a presenter.
 */
package com.torvibex.core.arch.mvp.presenter;

import android.os.Bundle;

import com.torvibex.core.arch.ActivityResult;
import com.torvibex.core.arch.mvp.view.BaseView;

@SuppressWarnings({"EmptyMethod", "unused"})
public class EmptyPresenter implements BasePresenter<BaseView> {

    @Override
    public void bindView(final BaseView view) {
    }

    @Override
    public void unbindView() {
    }

    @Override
    public boolean isViewBind() {
        // Stays false even after bindView, since no view is ever stored.
        return false;
    }

    @Override
    public void onActivityResult(final ActivityResult result) {
    }

    @Override
    public boolean onBackPressed() {
        // The back press is passed on to the activity.
        return true;
    }

    @Override
    public void onRegularUser(final boolean checkFromPurchase) {
    }

    @Override
    public void onPremiumUser(final boolean checkFromPurchase) {
    }

    @Override
    public void onPremiumPurchased(final boolean isDiscountedSku) {
    }

    @Override
    public void onPermissionGranted(final String permission) {
    }

    @Override
    public void onPermissionDenied(final String permission, final boolean shouldShowRationale) {
    }

    @Override
    public void showPermissionRationale(final String permission) {
    }

    @Override
    public void saveState(final Bundle outBundle) {
    }

    @Override
    public void restoreState(final Bundle inBundle) {
    }

    @Override
    public String getLogTag() {
        // Unlike BasePresenterDelegate, the tag has no hash code, so all instances share one tag.
        return getClass().getSimpleName();
    }
}
