/*
 * Decides which marketing features a user sees from two sources. The first is the saved-photo
 * count and rate status stored in AppSettings. The second is the flags and thresholds that
 * Firebase Remote Config supplies on each call. Counts below the initial-impression threshold make
 * the user behave as premium; later counts gate the about-pro dialog, the rate prompt, fullscreen
 * ads and a discount window. onAdWasShown and onAboutProDialogWasShown write back to the settings,
 * and the matching checks read those values to avoid repeats.
 */
package com.torvibex.sharpsquare.features;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.torvibex.core.business.MarketingManager;
import com.torvibex.core.business.RateStatus;
import com.torvibex.sharpsquare.features.settings.AppSettings;

import java.util.HashMap;
import java.util.Map;

public class AppMarketingManager implements MarketingManager {

	/**
	 * Remote Config keys for feature switches and package names, read directly by the public
	 * getters below.
	 */
	public static final String BUY_PRO_SEPARATE_APP = "buy_pro_separate_app";
	public static final String BUY_PRO_APP_PACKAGE_NAME = "buy_pro_app_package_name";
	public static final String EXPRESS_SAVE_SHOWN_FOR_PROMO_PERIOD_KEY = "express_save_shown_for_promo_period";
	public static final String IS_DISCOUNT_ON_KEY = "is_discount_on";
	public static final String SHOW_IG_HASHTAG_BUTTON_KEY = "show_ig_hashtag_button";
	public static final String REPOST_PACKAGE_NAME = "repost_package_name";
	public static final String REPOST_PROMO_ON = "repost_promo_on";

	/**
	 * Remote Config keys for the saved-photo thresholds read by the private threshold getters.
	 */
	public static final String PHOTOS_FOR_INITIAL_IMPRESSION_KEY = "saved_photos_initial_impression";
	public static final int SAVED_PHOTOS_FOR_INITIAL_IMPRESSION = 2;
	public static final String PHOTOS_FOR_RATE_US_KEY = "saved_photos_rate_us";
	public static final int SAVED_PHOTOS_FOR_RATE_US = 2;
	public static final String PHOTOS_FOR_DISCOUNT_OFFER_START_KEY = "saved_photos_discount_offer_start";
	public static final int SAVED_PHOTOS_TO_OFFER_DISCOUNT = 6;
	public static final String PHOTOS_FOR_DISCOUNT_OFFER_STOP_KEY = "saved_photos_discount_offer_stop";
	public static final int SAVED_PHOTOS_TO_STOP_DISCOUNT_OFFER = 8;
	public static final String AB_PRO_APPERARANCE = "ab_pro_appearance";

	private AppSettings appSettings;
	/**
	 * Remote Config singleton obtained once in the constructor; each getter reads the current
	 * value instead of caching it.
	 */
	private FirebaseRemoteConfig config;

	public AppMarketingManager(AppSettings appSettings) {
		this.appSettings = appSettings;
		config = FirebaseRemoteConfig.getInstance();
	}

	@Override
	public boolean shouldBehaveAsPremium() {
		// With a remote threshold of 2, counts 0 and 1 return true, and from count 2 onward it
		// returns false.
		return getSavedPhotosCount() < getSavedPhotosForInitialImpression();
	}

	@Override
	public boolean haveUserRatedApp() {
		return appSettings.getUserRateStatus() == RateStatus.RATED;
	}

	@Override
	public boolean haveUserRefusedToRateApp() {
		return appSettings.getUserRateStatus() == RateStatus.REFUSED_TO_RATE;
	}

	@Override
	public boolean haveUserSaidDoesNotLikeApp() {
		return appSettings.getUserRateStatus() == RateStatus.DO_NOT_LIKE_APP;
	}

	@Override
	public void setUserRatedStatus(RateStatus status) {
		appSettings.setUserRateStatus(status);
	}

	@Override
	public Map<String, String> getDataForAnalytics(Map<String, String> map) {
		Map<String, String> data = new HashMap<>();
		data.put("saved_photos_count", String.valueOf(getSavedPhotosCount()));
		data.put("total_saved_photos_count", String.valueOf(getTotalPhotosCount()));
		data.put("rate_status", appSettings.getUserRateStatus().name());
		data.put("is_on_free_premium", String.valueOf(shouldBehaveAsPremium()));
		data.put("is_discount_offered", String.valueOf(shouldOfferProDiscount()));

		// Caller entries are copied last, so a caller key equal to a computed one, such as
		// rate_status, replaces the computed value; a null or empty map adds nothing.
		if (map != null && !map.isEmpty()) {
			data.putAll(map);
		}
		return data;
	}

	public boolean shouldShowRateMe() {
		// Requires the count to have reached the threshold and none of the three rate choices to
		// be recorded.
		boolean isMinimalSavedPhotos = getSavedPhotosCount() >= getSavedPhotosForRateUs();
		boolean isStatusChosen = haveUserRatedApp() || haveUserRefusedToRateApp() || haveUserSaidDoesNotLikeApp();
		return isMinimalSavedPhotos && !isStatusChosen;
	}

	public boolean shouldShowAboutProDialog() {
		// Uses equality, not a minimum, so the dialog is offered only at the exact threshold
		// count; with a threshold of 2, a user already at 3 who never saw it is not offered it.
		return !wasAboutProDialogShown() && getSavedPhotosCount() == getSavedPhotosForInitialImpression();
	}

	public boolean shouldShowAdditionalUiElements() {
		return getSavedPhotosCount() >= getSavedPhotosForAdditionalUiElements();
	}

	public boolean shouldShowFullscreenAd() {
		// Free users get at most one fullscreen ad per saved-photo count, because onAdWasShown
		// stores the count and wasAdShownForCurrentPhotosCount compares against it.
		return !shouldBehaveAsPremium() && !wasAdShownForCurrentPhotosCount();
	}

	private int getSavedPhotosForAdditionalUiElements() {
		return 1;
	}

	private boolean wasAdShownForCurrentPhotosCount() {
		int adWasShownForPhotosCount = appSettings.getAdWasShownForPhotosCount();
		return getSavedPhotosCount() == adWasShownForPhotosCount;
	}

	private boolean wasAboutProDialogShown() {
		return appSettings.wasAboutProDialogShown();
	}

	/**
	 * Should follow each shown ad; without it shouldShowFullscreenAd keeps returning true for the
	 * same count.
	 */
	public void onAdWasShown() {
		appSettings.setAdWasShownForPhotosCount(getSavedPhotosCount());
	}

	public void onAboutProDialogWasShown() {
		appSettings.setAboutProDialogWasShown(true);
	}

	private int getSavedPhotosCount() {
		return appSettings.getSavedFilesNumber();
	}

	/**
	 * Adds the legacy counter, which in this class only feeds the analytics data and no feature
	 * decision.
	 */
	private int getTotalPhotosCount() {
		return appSettings.getSavedFilesNumber() + appSettings.getLegacySavedFilesNumber();
	}

	@Override
	public boolean shouldOfferProDiscount() {
		// if the remote switch for the discount price is on, always offer it
		if (isDiscountOn()) {
			return true;
		}
		// With a start of 6 and a stop of 8, counts 6, 7 and 8 qualify, both ends inclusive; if
		// start exceeds stop, only the remote switch can enable the offer.
		int savedPhotosCount = getSavedPhotosCount();
		// otherwise offer it while the saved photos count is within the configured range
		return savedPhotosCount >= getSavedPhotosToOfferDiscount() &&
				savedPhotosCount <= getSavedPhotosToStopDiscountOffer();
	}

	public boolean shouldShowExpressSaveButtonDuringPromo() {
		return config.getBoolean(EXPRESS_SAVE_SHOWN_FOR_PROMO_PERIOD_KEY);
	}

	public boolean shouldShowInstagramHashtagButton() {
		return config.getBoolean(SHOW_IG_HASHTAG_BUTTON_KEY);
	}

	public boolean shouldBuyProAsSeparateApp() {
		return config.getBoolean(BUY_PRO_SEPARATE_APP);
	}

	public String getProAppPackageName() {
		return config.getString(BUY_PRO_APP_PACKAGE_NAME);
	}

	private int getSavedPhotosForInitialImpression() {
		// Remote values are longs cast to int, so a value beyond the int range would wrap.
		return (int) config.getLong(PHOTOS_FOR_INITIAL_IMPRESSION_KEY);
	}

	private int getSavedPhotosForRateUs() {
		return (int) config.getLong(PHOTOS_FOR_RATE_US_KEY);
	}

	private int getSavedPhotosToStopDiscountOffer() {
		return (int) config.getLong(PHOTOS_FOR_DISCOUNT_OFFER_STOP_KEY);
	}

	private int getSavedPhotosToOfferDiscount() {
		return (int) config.getLong(PHOTOS_FOR_DISCOUNT_OFFER_START_KEY);
	}

	private boolean isDiscountOn() {
		return config.getBoolean(IS_DISCOUNT_ON_KEY);
	}
}
