/*
 * Purchase screen that supplies the full-price and discounted product SKUs to the premium base
 * fragment. It reports a free promotion while the marketing manager says the user should behave as
 * premium.
 */
package com.torvibex.sharpsquare.features;

import android.os.Bundle;

import com.torvibex.core.business.MarketingManager;
import com.torvibex.core.iap.fragment.BasePremiumFragment;
import com.torvibex.core.util.SharedPrefsHelper;
import com.torvibex.sharpsquare.features.settings.AppSettings;

public class AppPurchaseFragment extends BasePremiumFragment  {
	private static final String ITEM_SKU_SQUARE_PRO = "square_pro";
	private static final String ITEM_SKU_SQUARE_PRO_DISCOUNTED = "square_pro_discount";

	public static AppPurchaseFragment newInstance() {
		return new AppPurchaseFragment();
	}

	protected MarketingManager marketingManager;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// isOnFreePromotion reads this manager, so it only works after onCreate has run.
		AppSettings settings = new AppSettings(SharedPrefsHelper.get());
		marketingManager = new AppMarketingManager(settings);
	}

	@Override
	protected boolean isOnFreePromotion() {
		// True while the saved-photo count is below the remote initial-impression threshold.
		return marketingManager.shouldBehaveAsPremium();
	}

	@Override
	public String getPremiumSku() {
		return ITEM_SKU_SQUARE_PRO;
	}

	@Override
	public String getDiscountedPremiumSku() {
		return ITEM_SKU_SQUARE_PRO_DISCOUNTED;
	}
}
