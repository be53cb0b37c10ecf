/*
 * Specializes the regular-and-premium presenter base with the app's analytics facade and marketing
 * manager. Whenever the base reports the user's tier, it also records whether the user is free as
 * an analytics user property.
 */
package com.torvibex.sharpsquare.features;

import com.torvibex.core.arch.mvp.presenter.BaseRegularAndPremiumUiPresenterDelegate;
import com.torvibex.core.arch.mvp.view.BaseAdsView;
import com.torvibex.core.arch.permissions.PermissionRequester;
import com.torvibex.core.business.rate.RateUsUseCase;
import com.torvibex.core.business.string.RegularAndPremiumTextProvider;
import com.torvibex.core.iap.RegularAndPremiumUiHandler;
import com.torvibex.sharpsquare.business.analytics.AppAnalyticsFacade;

public abstract class AppPresenterDelegate<V extends BaseAdsView>
		extends BaseRegularAndPremiumUiPresenterDelegate<V, AppAnalyticsFacade> {

	public AppPresenterDelegate(PermissionRequester permissionRequester,
			RegularAndPremiumUiHandler regularAndPremiumUiHandler,
			RegularAndPremiumTextProvider regularAndPremiumTextProvider,
			AppMarketingManager marketingManager, AppAnalyticsFacade analyticsFacade,
			RateUsUseCase rateUsUseCase) {
		super(permissionRequester,
				regularAndPremiumUiHandler,
				regularAndPremiumTextProvider,
				marketingManager,
				analyticsFacade,
				rateUsUseCase);
	}


	@Override
	public void onRegularUser(boolean shouldShowAds) {
		super.onRegularUser(shouldShowAds);
		// Set after the base class reacts, and the user is marked free whether or not ads are to
		// be shown.
		analytics.setUserProperty("free_user", String.valueOf(true));
	}

	@Override
	public void onPremiumUser(boolean isDiscounted) {
		super.onPremiumUser(isDiscounted);
		// Discounted and full-price premium users are both recorded as not free; isDiscounted
		// affects only the base handling.
		analytics.setUserProperty("free_user", String.valueOf(false));
	}
}
