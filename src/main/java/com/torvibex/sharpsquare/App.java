/*
 * Sets up the app on top of CoreApplication. onCreate starts the shared interstitial after the
 * base setup. The overridden getters hand CoreApplication the remote config defaults, the
 * analytics trackers, the AdMob app id and the public storage folder name. The defaults are the
 * values remote config falls back to for the marketing thresholds, the translation help link and
 * the flags below.
 */
package com.torvibex.sharpsquare;

import com.torvibex.core.ads.InterstitialAdFactory;
import com.torvibex.core.analytics.tracker.AnalyticsTracker;
import com.torvibex.core.analytics.tracker.FabricAnalyticsTracker;
import com.torvibex.core.analytics.tracker.FirebaseAnalyticsTracker;
import com.torvibex.core.arch.CoreApplication;
import com.torvibex.core.business.ABTests;
import com.torvibex.sharpsquare.business.marketing.TranslationHelpStarter;
import com.torvibex.sharpsquare.features.AppMarketingManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The application: remote config defaults, analytics trackers, ad ids and the public folder name
 * for CoreApplication, plus the one interstitial the screens share.
 */
public class App extends CoreApplication {

    private static final String PUBLIC_STORAGE_APP_FOLDER_NAME = "SharpSquare";

    @Override
    public void onCreate() {
        super.onCreate();

        initInterstitialAd();
    }

    /**
     * The first load starts shortly after, so that a fullscreen ad always calls back, also when
     * an image is shared straight to the edit screen.
     */
    private void initInterstitialAd() {
        InterstitialAdFactory.getInstance().init(this, getString(R.string.admob_interstitial_id), true);
    }

    @Override
    public Map<String, Object> getRemoteConfigDefaults() {
        // Keys and default values both come from constants of AppMarketingManager and
        // TranslationHelpStarter, so each key stays paired with its default in one place. A new
        // map is built on every call.
        Map<String, Object> defaults = new HashMap<>();
        // Saved-photo counts for the initial impression, for rate us, and for the start and the
        // end of the discount offer.
        defaults.put(AppMarketingManager.PHOTOS_FOR_INITIAL_IMPRESSION_KEY, AppMarketingManager.SAVED_PHOTOS_FOR_INITIAL_IMPRESSION);
        defaults.put(AppMarketingManager.PHOTOS_FOR_RATE_US_KEY, AppMarketingManager.SAVED_PHOTOS_FOR_RATE_US);
        defaults.put(AppMarketingManager.PHOTOS_FOR_DISCOUNT_OFFER_START_KEY, AppMarketingManager.SAVED_PHOTOS_TO_OFFER_DISCOUNT);
        defaults.put(AppMarketingManager.PHOTOS_FOR_DISCOUNT_OFFER_STOP_KEY, AppMarketingManager.SAVED_PHOTOS_TO_STOP_DISCOUNT_OFFER);
        defaults.put(TranslationHelpStarter.TRANSLATION_HELP_REMOTE_CONFIG_KEY, TranslationHelpStarter.TRANSLATION_HELP_DEFAULT_LINK);

        // The discount is offered by saved-photos count unless switched on for everyone, and pro
        // is bought in the app unless a separate pro app is named.
        defaults.put(AppMarketingManager.IS_DISCOUNT_ON_KEY, false);
        defaults.put(AppMarketingManager.BUY_PRO_SEPARATE_APP, false);
        defaults.put(AppMarketingManager.BUY_PRO_APP_PACKAGE_NAME, "");
        // Express save and the hashtag button are on by default.
        defaults.put(AppMarketingManager.EXPRESS_SAVE_SHOWN_FOR_PROMO_PERIOD_KEY, true);
        defaults.put(AppMarketingManager.SHOW_IG_HASHTAG_BUTTON_KEY, true);
        // Anything but "variant_half" shows the pro features in the pager.
        defaults.put(AppMarketingManager.AB_PRO_APPERARANCE, ABTests.VALUE_DEFAULT);
        return defaults;
    }

    @Override
    protected List<? extends AnalyticsTracker> getAnalyticsProviders() {
        // Firebase first, then Fabric; both get the application as context.
        List<AnalyticsTracker> trackers = new ArrayList<>();
        trackers.add(new FirebaseAnalyticsTracker(this));
        trackers.add(new FabricAnalyticsTracker(this));
        return trackers;
    }

    @Override
    public String getPublicStorageAppFolderName() {
        // Returned unchanged. The name is a fixed constant, not a string resource, so it doesn't
        // change with the locale.
        return PUBLIC_STORAGE_APP_FOLDER_NAME;
    }

    @Override
    public String getAdmobAppId() {
        // Like the interstitial id, read from string resources rather than kept as a constant.
        return getString(R.string.admob_app_id);
    }
}
