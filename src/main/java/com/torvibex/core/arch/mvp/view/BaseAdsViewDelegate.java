/*
 * Adds banner, native and interstitial ad handling to the base view delegate. Subclasses supply
 * the banner and native views and their containers, and initAds caches them with the interstitial
 * from the factory. The prepare and show methods then act on those cached fields and skip any that
 * are null. Interstitials are shown from a task posted to the main thread, and the next one is
 * requested right after each show. Only the banner follows the host's pause, resume and destroy.
 */
package com.torvibex.core.arch.mvp.view;

import android.support.annotation.NonNull;
import android.support.annotation.UiThread;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.NativeExpressAdView;
import com.torvibex.core.ads.AdRequestFactory;
import com.torvibex.core.ads.InterstitialAdFactory;
import com.torvibex.core.arch.mvp.presenter.BasePresenter;
import com.torvibex.core.arch.ui.BaseActivity;
import com.torvibex.core.arch.ui.NegativeAction;
import com.torvibex.core.arch.ui.fragment.PositiveAction;
import com.torvibex.core.business.string.DialogTextProvider;
import com.torvibex.core.iap.FullscreenAdCallback;

public abstract class BaseAdsViewDelegate<A extends BaseActivity, P extends BasePresenter> extends BaseViewDelegate<A, P> implements BaseAdsView<P> {

	private AdRequestFactory adRequestFactory;
	private InterstitialAdFactory interstitialAdFactory;

	private ViewGroup nativeExpressAdContainer;
	private ViewGroup adBannerContainer;
	private AdView adBannerView;
	private InterstitialAd interstitialAd;
	private NativeExpressAdView nativeExpressAdView;

	public BaseAdsViewDelegate(A activity, InterstitialAdFactory interstitialAdFactory, AdRequestFactory adRequestFactory) {
		super(activity);
		this.adRequestFactory = adRequestFactory;
		this.interstitialAdFactory = interstitialAdFactory;
	}

	protected abstract ViewGroup getBannerContainer();
	protected abstract AdView getAdBannerView();

	protected abstract ViewGroup getNativeAdContainer();
	protected abstract NativeExpressAdView getNativeAdView();

	@Override
	public void initAds() {
		// This must run before the prepare and show methods, because until then every cached field
		// is null and those methods leave the views alone.
		adBannerContainer = getBannerContainer();
		adBannerView = getAdBannerView();
		interstitialAd = getInterstitialAd();
		nativeExpressAdView = getNativeAdView();
		nativeExpressAdContainer = getNativeAdContainer();
	}

	@Override
	public void prepareBannerAd() {
		if (adBannerView != null) {
			adBannerView.loadAd(adRequestFactory.create());
		}
	}

	@Override
	public void prepareNativeAd() {
		if (nativeExpressAdView != null) {
			nativeExpressAdView.loadAd(adRequestFactory.create());
		}
	}

	@UiThread
	@Override
	public void showBannerAd(boolean show, AdListener adListener) {
		// Passing false for removeFromLayout makes a hidden banner INVISIBLE, so it keeps its
		// layout space, while showNativeAd makes the native ad GONE.
		showView(adBannerContainer, show, false);
		showView(adBannerView, show, false);
		if (adBannerView != null) {
			adBannerView.setAdListener(adListener);
		}
		// The listener is attached before prepareBannerAd starts a load, so the events of that
		// request reach it.
		if (show) {
			prepareBannerAd();
		}
	}

	@Override
	public void showNativeAd(boolean show, AdListener adListener) {
		showView(nativeExpressAdContainer, show, true);
		showView(nativeExpressAdView, show, true);
		if (nativeExpressAdView != null) {
			nativeExpressAdView.setAdListener(adListener);
		}
		if (show) {
			prepareNativeAd();
		}
	}

	@SuppressWarnings("ConstantConditions")
	@Override
	public void showFullScreenAd(final FullscreenAdCallback callback) {
		// This falls back to the factory when initAds has not run or returned null; if the ad is
		// still null, no callback method is called at all.
		if (interstitialAd == null) {
			interstitialAd = getInterstitialAd();
		}
		if (interstitialAd != null) {
			if (interstitialAd.isLoaded()) {
				// The show runs later, in a task posted to the main-looper handler, so it happens
				// on the UI thread after this method returns.
				mainThreadHandler.post(new Runnable() {
					@Override
					public void run() {
						AdListener adListener = createFullscreenAdListener(callback);
						// The listener is attached before show, so the opened and closed events of
						// this display go to the caller's callback.
						interstitialAd.setAdListener(adListener);
						interstitialAd.show();
						callback.onFullScreenAdShowCalled();
						//Load the next interstitial right after showing this one
						interstitialAdFactory.loadAd();
					}
				});
			} else {
				// An ad that exists but has not finished loading is reported at once, and nothing
				// is posted.
				callback.onFullScreenAdFailedToShow();
			}
		}
	}

	private AdListener createFullscreenAdListener(final FullscreenAdCallback callback) {
		return new AdListener() {
			@Override
			public void onAdClosed() {
				super.onAdClosed();
				// Detaching on close means later events on this interstitial no longer reach this
				// callback.
				interstitialAd.setAdListener(null);
				callback.onFullScreenAdClosed();
			}

			@Override
			public void onAdFailedToLoad(int errorCode) {
				super.onAdFailedToLoad(errorCode);
				callback.onFullScreenAdFailedToLoad(errorCode);
			}

			@Override
			public void onAdLeftApplication() {
				// Leaving the application is reported to the callback as a click.
				super.onAdLeftApplication();
				callback.onFullScreenAdClicked();
			}

			@Override
			public void onAdOpened() {
				super.onAdOpened();
				callback.onFullScreenAdShown();
			}
		};
	}

	private InterstitialAd getInterstitialAd() {
		return interstitialAdFactory.getInterstitialAd();
	}

	@Override
	public void destroy() {
		// The base step runs first, and the banner is destroyed only if initAds found one.
		super.destroy();
		if (adBannerView != null) {
			adBannerView.destroy();
		}
	}

	@Override
	public void resume() {
		super.resume();
		if (adBannerView != null) {
			adBannerView.resume();
		}
	}

	@Override
	public void pause() {
		super.pause();
		if (adBannerView != null) {
			adBannerView.pause();
		}
	}

	@Override
	public void showRateUsView(boolean show) {
		//Intentionally empty
	}

	@Override
	public void showRateUsInfo(@NonNull DialogTextProvider rateUsTextProvider, @NonNull NegativeAction negativeAction, @NonNull PositiveAction positiveAction) {
		// The rate-us prompt appears as a bottom dialog with both actions, and showRateUsView does
		// nothing here.
		showBottomDialog(rateUsTextProvider, negativeAction, positiveAction);
	}
}
