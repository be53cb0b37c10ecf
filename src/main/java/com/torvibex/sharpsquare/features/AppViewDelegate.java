/*
 * Connects app activities to the shared ad setup and to the app's purchase screen. Every instance
 * uses the interstitial singleton that presenters preload, together with a new ad request factory.
 */
package com.torvibex.sharpsquare.features;

import com.torvibex.core.ads.AdRequestFactory;
import com.torvibex.core.ads.InterstitialAdFactory;
import com.torvibex.core.arch.mvp.presenter.BasePresenter;
import com.torvibex.core.arch.mvp.view.BaseAdsViewDelegate;
import com.torvibex.core.arch.ui.BaseActivity;
import com.torvibex.sharpsquare.features.purchase.PurchaseProActivity;

public abstract class AppViewDelegate<A extends BaseActivity, P extends BasePresenter>
    extends BaseAdsViewDelegate<A, P> {
    public AppViewDelegate(A activity) {
        super(activity, InterstitialAdFactory.getInstance(), new AdRequestFactory());
    }

    @Override
    public void showPurchaseProActivity(String src) {
        // Delegates to PurchaseProActivity, passing the source string on; the overload below also
        // forwards a caller-chosen request code.
        PurchaseProActivity.startForResult(activity(), src);
    }

    @Override
    public void showPurchaseProActivity(String src, int requestCode) {
        PurchaseProActivity.startForResult(activity(), src, requestCode);
    }
}
