/*
 * Presenter base that tracks whether the user is premium from the regular/premium handler's
 * callbacks, and turns rate-us, invite and purchase events into analytics events, rated-status
 * updates and view actions. bindView adds this presenter as the handler's listener and, when a
 * rate-us use case is given, hands it the view and this listener. Purchase and invite events pass
 * getPurchaseCustomEventMap through the marketing manager to build their event data; that map is
 * null here unless a subclass overrides it. Buying premium starts from the protected buy method,
 * which picks the discounted or the full-price flow.
 */
package com.torvibex.core.arch.mvp.presenter;

import com.torvibex.core.R;
import com.torvibex.core.analytics.AnalyticsFacade;
import com.torvibex.core.arch.mvp.view.BaseAdsView;
import com.torvibex.core.arch.permissions.PermissionRequester;
import com.torvibex.core.business.MarketingManager;
import com.torvibex.core.business.RateStatus;
import com.torvibex.core.business.rate.RateUsUseCase;
import com.torvibex.core.business.string.RegularAndPremiumTextProvider;
import com.torvibex.core.iap.RegularAndPremiumUiHandler;

import java.util.HashMap;
import java.util.Map;

@SuppressWarnings({"EmptyMethod", "UnusedParameters"})
public abstract class BaseRegularAndPremiumUiPresenterDelegate<V extends BaseAdsView, A extends AnalyticsFacade> extends BasePresenterDelegate<V>
        implements BaseRegularAndPremiumUiPresenter<V> {

    private RegularAndPremiumUiHandler regularAndPremiumHandler;
    private RegularAndPremiumTextProvider regularAndPremiumTextProvider;
    private MarketingManager marketingManager;
    protected A analytics;

    protected RateUsUseCase rateUsUseCase;

    // Starts false and holds only the result of the latest regular or premium callback; isPremium
    // returns it unchanged.
    private boolean isPremiumUser;

    public BaseRegularAndPremiumUiPresenterDelegate(final PermissionRequester permissionRequester,
                                                    final RegularAndPremiumUiHandler regularAndPremiumHandler,
                                                    final RegularAndPremiumTextProvider regularAndPremiumTextProvider,
                                                    final MarketingManager marketingManager, final A analytics,
                                                    final RateUsUseCase rateUsUseCase) {

        super(permissionRequester);
        this.regularAndPremiumHandler = regularAndPremiumHandler;
        this.regularAndPremiumTextProvider = regularAndPremiumTextProvider;
        this.marketingManager = marketingManager;
        this.analytics = analytics;
        this.rateUsUseCase = rateUsUseCase;
    }

    @Override
    public void bindView(final V view) {
        super.bindView(view);
        this.regularAndPremiumHandler.setListener(this);

        // rateUsUseCase may be null; it is then skipped.
        if (rateUsUseCase != null) {
            rateUsUseCase.setViewAndListener(view, this);
        }
    }

    @Override
    public void onRegularUser(final boolean checkFromPurchase) {
        isPremiumUser = false;
    }

    @Override
    public void onPremiumUser(final boolean checkFromPurchase) {
        isPremiumUser = true;
    }

    @Override
    public void onPremiumPurchased(final boolean isDiscountedSku) {
        // Built once from the subclass's purchase map, and the same data goes with both events.
        Map<String, String> customEventMap = marketingManager.getDataForAnalytics(getPurchaseCustomEventMap());
        // e.g. a discounted SKU sends "discount_premium_purchased" and then "premium_purchased".
        String pro_purchased_action = isDiscountedSku ?
                "discount_premium_purchased" :
                "full_premium_purchased";
        analytics.trackEvent(pro_purchased_action, customEventMap);
        analytics.trackEvent("premium_purchased", customEventMap);
        view.showToast(R.string.pro_purchased_title);

        // Called last, after both events and the toast.
        view.finishOk();
    }

    @Override
    public void onInvited(final String packageName) {
        Map<String, String> customEventMap = new HashMap<>();
        // The package entry goes in first, so a key of the same name in the marketing data
        // overwrites it.
        customEventMap.put("app_package", packageName);
        customEventMap.putAll(marketingManager.getDataForAnalytics(getPurchaseCustomEventMap()));
        analytics.trackEvent("share_with_friends_success", customEventMap);

    }

    @Override
    public void onInvited(final String[] invitedUsers) {
        Map<String, String> customEventMap = new HashMap<>();
        // e.g. three invited users give "invited_friends_count" = "3"; the marketing data is added
        // afterwards and wins on key clashes.
        customEventMap.put("invited_friends_count", String.valueOf(invitedUsers.length));
        customEventMap.putAll(marketingManager.getDataForAnalytics(getPurchaseCustomEventMap()));
        analytics.trackEvent("share_with_friends_success", customEventMap);
    }

    @Override
    public void onFailedToInvite() {
    }

    @Override
    public void onLikeAppClick() {
        analytics.trackClick("rate_us_like_app");
    }

    @Override
    public void onDoNotLikeAppClick() {
        analytics.trackClick("rate_us_do_not_like_app");
        // Only the dislike, rate and refuse-to-rate choices store a rated status; the other
        // rate-us clicks are only tracked.
        marketingManager.setUserRatedStatus(RateStatus.DO_NOT_LIKE_APP);
    }

    @Override
    public void onContactUsClick() {
        analytics.trackClick("rate_us_contact_us");
        // The feedback text set is chosen by the cached premium flag from the latest handler
        // callback.
        view.showFeedbackUi(isPremium() ?
                regularAndPremiumTextProvider.getPremiumFeedbackTextProvider() :
                regularAndPremiumTextProvider.getRegularFeedbackTextProvider());
    }

    @Override
    public boolean isPremium() {
        return isPremiumUser;
    }

    @Override
    public void onRefusedToContactClick() {
        analytics.trackClick("rate_us_refused_to_contact_us");
    }

    @Override
    public void onRateUsClick() {
        analytics.trackClick("rate_us_rate_app");
        marketingManager.setUserRatedStatus(RateStatus.RATED);
        view.showGooglePlayAppPage(regularAndPremiumTextProvider.getAppName());
    }

    @Override
    public void onRefusedToRateClick() {
        analytics.trackClick("rate_us_refused_to_rate_app");
        marketingManager.setUserRatedStatus(RateStatus.REFUSED_TO_RATE);
    }

    @Override
    public void onHiddenRateUsView(final boolean rated) {

    }

    @Override
    public Map<String, String> getPurchaseCustomEventMap() {
        return null;
    }

    protected void showBuyProGooglePlayUi(final boolean isOldProDefaultSubscription) {
        // Does nothing when no view is bound; otherwise each flow first calls the view's purchase
        // animation with false and then starts the purchase on the handler.
        if (isViewBind()) {
            // True picks the discounted purchase, false the full-price one.
            if (isOldProDefaultSubscription) {
                showBuyDiscountedProGooglePlayUi();
            } else {
                showBuyFullPriceProGooglePlayUi();
            }
        }
    }

    private void showBuyFullPriceProGooglePlayUi() {
        view.showBuyPremiumAnimation(false);

        regularAndPremiumHandler.buyPremium();
    }

    private void showBuyDiscountedProGooglePlayUi() {
        view.showBuyPremiumAnimation(false);

        regularAndPremiumHandler.buyDiscountedPremium();
    }
}
