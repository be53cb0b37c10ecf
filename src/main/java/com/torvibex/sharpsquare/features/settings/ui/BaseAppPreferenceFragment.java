/*
 * Builds the shared "more" section of the app's settings screens: marketing entries (rate us,
 * share with friends, other apps, buy pro, localization help, Instagram hashtag), a contact-us
 * entry and the analytics for all of them. onCreate creates the settings objects, the marketing
 * manager, the purchase-status handler and the rate-us use case, and only then calls
 * super.onCreate. initPreferences looks up the entries, drops the ones the marketing manager rules
 * out, and attaches click listeners that log an event and then act. The purchase handler later
 * calls back onRegularUser or onPremiumUser. These callbacks remove the buy entries, show or hide
 * contact-us, and set the premium flag that decides which feedback text contact-us uses. Invite
 * and purchase callbacks record success events.
 */
package com.torvibex.sharpsquare.features.settings.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.preference.Preference;
import android.support.v7.preference.PreferenceGroup;

import com.torvibex.core.analytics.AnalyticsFacade;
import com.torvibex.core.arch.ui.NegativeAction;
import com.torvibex.core.arch.ui.fragment.BaseAnalyticsPreferenceFragment;
import com.torvibex.core.arch.ui.fragment.PositiveAction;
import com.torvibex.core.business.rate.RateUsUseCase;
import com.torvibex.core.business.string.DialogTextProvider;
import com.torvibex.core.business.string.FeedbackTextProvider;
import com.torvibex.core.feedback.FeedbackActivity;
import com.torvibex.core.feedback.OnRateUsListener;
import com.torvibex.core.iap.RegularAndPremiumUiCallback;
import com.torvibex.core.iap.RegularAndPremiumUiHandler;
import com.torvibex.core.ui.OnInviteUsersListener;
import com.torvibex.core.ui.RateView;
import com.torvibex.core.ui.UserInviter;
import com.torvibex.core.ui.UserInviterFragment;
import com.torvibex.core.util.GooglePlayUtil;
import com.torvibex.core.util.SharedPrefsHelper;
import com.torvibex.sharpsquare.R;
import com.torvibex.sharpsquare.business.analytics.AnalyticsFactory;
import com.torvibex.sharpsquare.business.marketing.InstagramHashtagStarter;
import com.torvibex.sharpsquare.business.marketing.TranslationHelpStarter;
import com.torvibex.sharpsquare.business.marketing.text.AppUserInviterTextProvider;
import com.torvibex.sharpsquare.business.marketing.text.FeedbackPremiumTextProvider;
import com.torvibex.sharpsquare.business.marketing.text.FeedbackRegularTextProvider;
import com.torvibex.sharpsquare.features.AppMarketingManager;
import com.torvibex.sharpsquare.features.AppPurchaseFragment;
import com.torvibex.sharpsquare.features.AppTextProviderDelegate;
import com.torvibex.sharpsquare.features.purchase.PurchaseProActivity;
import com.torvibex.sharpsquare.features.settings.AppSettings;
import com.torvibex.sharpsquare.features.settings.UserSettings;

import java.util.HashMap;
import java.util.Map;

public abstract class BaseAppPreferenceFragment extends BaseAnalyticsPreferenceFragment
        implements OnRateUsListener, RegularAndPremiumUiCallback, OnInviteUsersListener {

    protected UserSettings userSettings;
    protected AppSettings appSettings;
    protected RegularAndPremiumUiHandler regularAndPremiumHandler;
    /**
     * Set to true only by onPremiumUser for a non-promotional premium user and to false by
     * onRegularUser; it stays unchanged for a promotional premium user. Both contact-us paths read
     * it at click time to pick the premium or regular feedback text.
     */
    private boolean isPremiumUser;

    private Preference rateUsPreference;
    private AppMarketingManager marketingManager;

    private PreferenceGroup morePreferencesCategory;
    /**
     * Held as a field, not only looked up, because showContactUs may have to add this same object
     * back after it has been removed from the category.
     */
    private Preference contactUs;
    private Preference buyPro;
    private Preference buyDiscountedPro;
    protected UserInviter userInviter;
    protected RateUsUseCase rateUsUseCase;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        SharedPrefsHelper prefsHelper = SharedPrefsHelper.get();
        // The purchase fragment is attached to the host activity, and with this class registered
        // as listener it reports the user's status through onRegularUser or onPremiumUser.
        regularAndPremiumHandler = AppPurchaseFragment.newInstance().addTo(getActivity());
        regularAndPremiumHandler.setListener(this);

        appSettings = new AppSettings(prefsHelper);
        userSettings = new UserSettings(prefsHelper);
        marketingManager = new AppMarketingManager(appSettings);

        // The adapter does nothing for showRateUsView. Its showRateUsInfo shows the use case's
        // dialog as a bottom dialog, whose buttons reach the OnRateUsListener methods below.
        RateView rateView = new RateView() {
            @Override
            public void showRateUsView(boolean show) {
            }

            @Override
            public void showRateUsInfo(DialogTextProvider dialogTextProvider,
                                       NegativeAction negativeAction, PositiveAction positiveAction) {
                showBottomDialog(dialogTextProvider, negativeAction, positiveAction);
            }
        };

        // The rate-us flow logs to the main analytics built from appSettings, not to the settings
        // analytics returned by createAnalytics.
        rateUsUseCase = new RateUsUseCase(new AppTextProviderDelegate(),
                marketingManager, new AnalyticsFactory(appSettings).getMainAnalytics());
        rateUsUseCase.setViewAndListener(rateView, this);

        // Called last, so every collaborator above already exists when the base class does its own
        // setup.
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initPreferences() {
        contactUs = find(R.string.sp_contact_us);
        rateUsPreference = find(R.string.sp_marketing_rate_us);
        Preference shareWithFriends = find(R.string.sp_marketing_share_with_friends);
        Preference otherApps = find(R.string.sp_marketing_other_apps);
        buyPro = find(R.string.sp_marketing_buy_pro);
        buyDiscountedPro = find(R.string.sp_marketing_buy_discounted_pro);
        Preference helpLocalize = find(R.string.sp_marketing_help_with_localization);
        Preference instagramHashtag = find(R.string.sp_marketing_we_are_on_instagram);

        morePreferencesCategory = find(R.string.settings_category_more);

        // Exactly one of the two buy entries survives: the discounted one when a discount should
        // be offered, otherwise the regular one.
        if (!marketingManager.shouldOfferProDiscount()) {
            morePreferencesCategory.removePreference(buyDiscountedPro);
        } else {
            morePreferencesCategory.removePreference(buyPro);
        }

        if (!marketingManager.shouldShowInstagramHashtagButton()) {
            morePreferencesCategory.removePreference(instagramHashtag);
        }

        // Each entry is passed with the same event name its click listener below uses.
        registerSupportListeners(rateUsPreference, "rate_us");
        registerSupportListeners(shareWithFriends, "share_with_friends");
        registerSupportListeners(otherApps, "other_apps");
        registerSupportListeners(buyPro, "buy_pro");
        registerSupportListeners(buyDiscountedPro, "buy_discounted_pro");
        registerSupportListeners(helpLocalize, "help_to_localize");
        registerSupportListeners(instagramHashtag, "instagram_hashtag");

        // This listener repeats the text selection of onContactUsClick, so the preference and the
        // rate-us dialog open the same feedback screen for the same user type.
        contactUs.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                FeedbackTextProvider textProvider;
                if (isPremiumUser) {
                    textProvider = new FeedbackPremiumTextProvider();
                } else {
                    textProvider = new FeedbackRegularTextProvider();
                }
                FeedbackActivity.start(BaseAppPreferenceFragment.this.getActivity(),
                        textProvider.getFeedbackReceiver(),
                        textProvider.getFeedbackSubject(),
                        textProvider.getFeedbackHint());
                return true;
            }
        });

        rateUsPreference.setOnPreferenceClickListener(new AnalyticsSupportPreferenceClickListener("rate_us") {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                // In every listener the base handler runs first, and the entry's own action
                // follows it.
                super.onPreferenceClick(preference);

                rateUsUseCase.start();
                return true;
            }

            @Override
            public Map<String, String> getAdditionalParams() {
                Map<String, String> additionalParams = super.getAdditionalParams();
                // putAll merges the marketing data into the base parameters, so a marketing key
                // with the same name as a base key replaces the base value.
                additionalParams.putAll(marketingManager.getDataForAnalytics(null));
                return additionalParams;
            }
        });

        shareWithFriends
                .setOnPreferenceClickListener(new AnalyticsSupportPreferenceClickListener("share_with_friends") {
                    @Override
                    public boolean onPreferenceClick(Preference preference) {
                        super.onPreferenceClick(preference);

                        // userInviter is set in onAttach, which runs before onCreate in the
                        // fragment lifecycle, so it exists by the time a click can happen.
                        userInviter.inviteUsers();
                        return true;
                    }
                });

        otherApps.setOnPreferenceClickListener(new AnalyticsSupportPreferenceClickListener("other_apps") {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                super.onPreferenceClick(preference);

                GooglePlayUtil.openAllAppsPageAtGooglePlay(getActivity());
                return true;
            }
        });

        buyPro.setOnPreferenceClickListener(new AnalyticsSupportPreferenceClickListener("buy_pro") {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                super.onPreferenceClick(preference);

                startBuyPro();
                return true;
            }

            @Override
            public Map<String, String> getAdditionalParams() {
                Map<String, String> additionalParams = super.getAdditionalParams();
                additionalParams.putAll(marketingManager.getDataForAnalytics(null));
                return additionalParams;
            }
        });

        buyDiscountedPro.setOnPreferenceClickListener(new AnalyticsSupportPreferenceClickListener("buy_discounted_pro") {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                super.onPreferenceClick(preference);

                startBuyPro();
                return true;
            }

            @Override
            public Map<String, String> getAdditionalParams() {
                Map<String, String> additionalParams = super.getAdditionalParams();
                additionalParams.putAll(marketingManager.getDataForAnalytics(null));
                return additionalParams;
            }
        });

        helpLocalize.setOnPreferenceClickListener(new AnalyticsSupportPreferenceClickListener("help_to_localize") {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                super.onPreferenceClick(preference);

                TranslationHelpStarter translationHelpStarter
                        = new TranslationHelpStarter();
                translationHelpStarter.start(getActivity());
                return true;
            }
        });

        instagramHashtag.setOnPreferenceClickListener(new AnalyticsSupportPreferenceClickListener("instagram_hashtag") {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                super.onPreferenceClick(preference);

                InstagramHashtagStarter instagramHashtagStarter = new InstagramHashtagStarter();
                instagramHashtagStarter.start(getActivity());
                return true;
            }
        });
    }

    @Override
    public int[] getAppSpecificResources() {
        // Only the marketing XML is supplied here; subclasses add their own screens through
        // getPreferenceResources.
        return new int[]{R.xml.marketing_settings};
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The inviter fragment is attached to the host activity, and its outcomes come back
        // through onInvited and onFailedToInvite.
        userInviter = UserInviterFragment
                .newInstance(new AppUserInviterTextProvider(context))
                .addTo(getActivity());
        userInviter.setListener(this);
    }

    private void startBuyPro() {
        PurchaseProActivity.startForResult(this, "settings_buy");
    }

    @Override
    public void onResume() {
        super.onResume();

        // Checked on each resume, so after the user rates in the store and comes back the rate-us
        // entry disappears.
        if (marketingManager.haveUserRatedApp()) {
            morePreferencesCategory.removePreference(rateUsPreference);
        }
    }

    @Override
    public void onRegularUser(boolean isFreePromotionProUser) {
        this.isPremiumUser = false;

        if (!isFreePromotionProUser) {
            hideBuyPro();
        }
        showContactUs(false);
    }

    @Override
    public void onPremiumUser(boolean isFreePromotionProUser) {
        // A full premium user gets contact-us, loses both buy entries and is marked premium. A
        // promotional premium user loses contact-us, keeps the buy entries and leaves the flag as
        // it was.
        if (!isFreePromotionProUser) {
            showContactUs(true);
            hideBuyPro();
            this.isPremiumUser = true;
        } else {
            showContactUs(false);
        }
    }

    @Override
    public void onPremiumPurchased(boolean isDiscountedPro) {
        // Each purchase logs two events: one naming the discounted or full price, then a generic
        // one.
        getAnalytics().trackEvent(isDiscountedPro
                ? "discount_premium_purchased"
                : "full_premium_purchased");
        getAnalytics().trackEvent("premium_purchased");
    }

    private void hideBuyPro() {
        morePreferencesCategory.removePreference(buyPro);
        morePreferencesCategory.removePreference(buyDiscountedPro);
    }

    private void showContactUs(boolean show) {
        // Looking the entry up by key first keeps addPreference from adding it a second time.
        // Removal needs no check.
        Preference contactUsPreference = morePreferencesCategory
                .findPreference(getString(R.string.sp_contact_us));

        if (show) {
            if (contactUsPreference == null) {
                morePreferencesCategory.addPreference(contactUs);
            }
        } else {
            morePreferencesCategory.removePreference(contactUs);
        }
    }

    @Override
    public AnalyticsFacade createAnalytics() {
        // The settings analytics is built with a null settings argument, unlike the main analytics
        // used by the rate-us flow.
        return new AnalyticsFactory(null).getSettingsAnalytics();
    }

    @Override
    public void onLikeAppClick() {
        // not used
    }

    @Override
    public void onDoNotLikeAppClick() {
        // not used
    }

    @Override
    public void onContactUsClick() {
        FeedbackTextProvider textProvider;
        if (isPremiumUser) {
            textProvider = new FeedbackPremiumTextProvider();
        } else {
            textProvider = new FeedbackRegularTextProvider();
        }
        FeedbackActivity.start(BaseAppPreferenceFragment.this.getActivity(),
                textProvider.getFeedbackReceiver(),
                textProvider.getFeedbackSubject(),
                textProvider.getFeedbackHint());

    }

    @Override
    public void onRefusedToContactClick() {
        // not used
    }

    @Override
    public void onRateUsClick() {
        // Opens the app's store page and passes a toast text formatted with the app name.
        GooglePlayUtil.openAppPageAtGooglePlay(getActivity(),
                getString(R.string.rate_us_toast, getString(R.string.app_name)));
    }

    @Override
    public void onRefusedToRateClick() {
        // not used
    }

    @Override
    public void onHiddenRateUsView(boolean rated) {
        // not used
    }

    @Override
    public void onInvited(String appPackage) {
        // Both onInvited overloads log the same event name and differ only in their parameters:
        // this one records the chosen app package, and the other records how many friends were
        // invited.
        Map<String, String> params = new HashMap<>();
        params.put("app_package", appPackage);
        params.putAll(marketingManager.getDataForAnalytics(null));
        getAnalytics().trackEvent("share_with_friends_success", params);
    }

    @Override
    public void onInvited(String[] invitedFriends) {
        Map<String, String> params = new HashMap<>();
        params.put("invited_friends_count", String.valueOf(invitedFriends.length));
        params.putAll(marketingManager.getDataForAnalytics(null));
        getAnalytics().trackEvent("share_with_friends_success", params);
    }

    @Override
    public void onFailedToInvite() {
        // not used
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only forwards to the base class. The purchase result itself is tracked through
        // onPremiumPurchased.
        super.onActivityResult(requestCode, resultCode, data);
    }
}
