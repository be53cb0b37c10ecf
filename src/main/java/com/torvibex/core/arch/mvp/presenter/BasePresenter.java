/*
 * Presenter contract covering view binding, activity results and back presses, plus logging,
 * state, permission and regular/premium callbacks from the extended interfaces. BaseMvpActivity
 * passes a back press on to the activity only when onBackPressed returns true.
 */
package com.torvibex.core.arch.mvp.presenter;

import com.torvibex.core.arch.ActivityResult;
import com.torvibex.core.arch.Loggable;
import com.torvibex.core.arch.Restorable;
import com.torvibex.core.arch.mvp.view.BaseView;
import com.torvibex.core.arch.permissions.OnPermissionListener;
import com.torvibex.core.iap.RegularAndPremiumUiCallback;

public interface BasePresenter<V extends BaseView> extends Loggable, Restorable, OnPermissionListener,
                                                           RegularAndPremiumUiCallback {

    void bindView(final V view);

    void unbindView();

    boolean isViewBind();

    void onActivityResult(final ActivityResult result);

    boolean onBackPressed();
}
