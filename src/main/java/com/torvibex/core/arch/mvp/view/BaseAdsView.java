/*
 * Extends the base view contract with ad and purchase operations: set up ads, load banner and
 * native ads, show or hide them with a listener, show an interstitial that reports through a
 * callback, and open a purchase screen.
 */
package com.torvibex.core.arch.mvp.view;

import com.google.android.gms.ads.AdListener;
import com.torvibex.core.arch.mvp.presenter.BasePresenter;
import com.torvibex.core.iap.FullscreenAdCallback;
import com.torvibex.core.ui.RateView;

public interface BaseAdsView<P extends BasePresenter> extends BaseView<P>, RateView {

	void initAds();

	void prepareBannerAd();
	void prepareNativeAd();

	void showBannerAd(boolean show, AdListener adListener);

	void showNativeAd(boolean show, AdListener adListener);

	void showBuyPremiumAnimation(boolean show);

	void showPurchaseProActivity(String productId);
	void showPurchaseProActivity(String productId, int requestCode);

	void showFullScreenAd(FullscreenAdCallback callback);
}
