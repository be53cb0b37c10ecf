/*
 * Runs the buy-pro screen. When built, it works out the price to show and the ordered feature
 * list, both depending on whether a pro discount is offered. Once the view is bound it pushes the
 * features, title and button text. It routes a buy click either to a separate pro app's store page
 * or to the in-app purchase flow. It counts pager scrolls, keeps the count across saved state, and
 * adds them to the purchase event map.
 */
package com.torvibex.sharpsquare.features.purchase;

import android.os.Bundle;

import com.torvibex.core.arch.permissions.PermissionRequester;
import com.torvibex.core.business.rate.RateUsUseCase;
import com.torvibex.core.business.string.DialogTextProvider;
import com.torvibex.core.business.string.RegularAndPremiumTextProvider;
import com.torvibex.core.iap.RegularAndPremiumUiHandler;
import com.torvibex.core.util.Strings;
import com.torvibex.sharpsquare.R;
import com.torvibex.sharpsquare.business.analytics.AppAnalyticsFacade;
import com.torvibex.sharpsquare.features.AppMarketingManager;
import com.torvibex.sharpsquare.features.AppPresenterDelegate;
import com.torvibex.sharpsquare.features.settings.AppSettings;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PurchaseProPresenter
        extends AppPresenterDelegate<PurchaseProMvpContract.View>
        implements PurchaseProMvpContract.Presenter {

    /**
     * Saved-state key for totalScrollsCount only; featurePosition is not saved and starts at zero
     * after recreation.
     */
    public static final String BUNDLE_FEATURE_SCROLLS
            = "feature_scrolls";

    private DialogTextProvider purchaseTextProvider;
    private List<ProFeature> features;
    /**
     * Last page index reported by the pager; it stays zero in list mode, where no pages are
     * selected.
     */
    private int featurePosition;
    private int totalScrollsCount;
    private String proPrice;
    private AppSettings appSettings;
    private String whereUserComeFrom;
    private boolean showFeaturesInList;
    private AppMarketingManager marketingManager;

    public PurchaseProPresenter(
            PermissionRequester permissionRequester,
            RegularAndPremiumUiHandler regularAndPremiumUiHandler,
            RegularAndPremiumTextProvider regularAndPremiumTextProvider,
            AppAnalyticsFacade analytics,
            AppMarketingManager marketingManager,
            AppSettings appSettings,
            RateUsUseCase rateUsUseCase,
            String whereUserComeFrom,
            boolean showFeaturesInList) {
        super(permissionRequester,
                regularAndPremiumUiHandler,
                regularAndPremiumTextProvider,
                marketingManager,
                analytics,
                rateUsUseCase);
        this.marketingManager = marketingManager;
        this.appSettings = appSettings;
        this.whereUserComeFrom = whereUserComeFrom;
        this.showFeaturesInList = showFeaturesInList;

        // The title and button text always come from the full-price provider, even when a discount
        // price is shown.
        purchaseTextProvider = regularAndPremiumTextProvider.getBuyFullPricePremiumTextProvider(
                regularAndPremiumUiHandler.getPremiumSkuPrice());

        boolean shouldOfferProDiscount = this.marketingManager.shouldOfferProDiscount();
        // Must be set before initFeatures, since the non-discount price feature formats proPrice
        // into its message.
        proPrice = shouldOfferProDiscount
                ? regularAndPremiumUiHandler.getDiscountedPremiumSkuPrice()
                : regularAndPremiumUiHandler.getPremiumSkuPrice();

        initFeatures(regularAndPremiumUiHandler, this.marketingManager);
    }

    @Override
    public void saveState(Bundle bundle) {
        super.saveState(bundle);

        bundle.putInt(BUNDLE_FEATURE_SCROLLS, totalScrollsCount);
    }

    @Override
    public void restoreState(Bundle bundle) {
        super.restoreState(bundle);

        totalScrollsCount = bundle.getInt(BUNDLE_FEATURE_SCROLLS);
    }

    private void initFeatures(RegularAndPremiumUiHandler regularAndPremiumUiHandler,
                              AppMarketingManager marketingManager) {
        ProFeature moneyBack = new ProFeature(
                R.drawable.ic_dollar_sign_24dp,
                R.string.pro_feature_money_back_title,
                R.string.pro_feature_money_back_detailed);
        ProFeature proSaving = new ProFeature(
                R.drawable.ic_save_24dp,
                R.string.pro_feature_express_save_title,
                R.string.pro_feature_express_save_detailed);
        ProFeature adFree = new ProFeature(
                R.drawable.ic_ad_free_24dp,
                R.string.pro_feature_no_ads_title,
                R.string.pro_feature_no_ads_detailed);
        ProFeature devSupport = new ProFeature(
                R.drawable.ic_mail_24dp,
                R.string.pro_feature_dev_support_title,
                R.string.pro_feature_dev_support_detailed);
        ProFeature priceFeature;

        // The discount check is asked again here rather than reused from the constructor; both
        // answers decide the price feature and its place in the list.
        boolean shouldOfferProDiscount = marketingManager.shouldOfferProDiscount();
        if (shouldOfferProDiscount) {
            // The discount message is formatted with the discounted price first and the full price
            // second, and the icon is the discount badge.
            priceFeature = new ProFeature(new ProIconProvider().getProIconRes(true),
                    Strings.getString(R.string.pro_feature_price_discount_title),
                    Strings.getString(R.string.pro_feature_price_discount_detailed,
                            regularAndPremiumUiHandler.getDiscountedPremiumSkuPrice(),
                            regularAndPremiumUiHandler.getPremiumSkuPrice()));
        } else {
            priceFeature = new ProFeature(
                    R.drawable.ic_pro_24dp,
                    Strings.getString(R.string.pro_feature_price_title),
                    Strings.getString(R.string.pro_feature_price_detailed, proPrice));
        }

        features = new ArrayList<>();
        features.addAll(Arrays.asList(proSaving, adFree, devSupport, moneyBack));

        // The price feature goes first when discounted, otherwise right before the money back one
        if (shouldOfferProDiscount) {
            // Discounted: [price, proSaving, adFree, devSupport, moneyBack].
            features.add(0, priceFeature);
        } else {
            // Not discounted: moneyBack sits at index 3, so inserting there gives [proSaving,
            // adFree, devSupport, price, moneyBack].
            int moneyBackIndex = features.indexOf(moneyBack);
            features.add(moneyBackIndex, priceFeature);
        }
    }

    @Override
    public void onPermissionGranted(String permission) {
    }

    @Override
    public void onPermissionDenied(String permission, boolean shouldShowRationale) {
    }

    @Override
    public void showPermissionRationale(String permission) {
    }

    @Override
    public void onBuyClick() {
        analytics.trackClick("buy");

        boolean shouldOfferProDiscount = marketingManager.shouldOfferProDiscount();
        // The separate-app store page is used only without a discount; a discount always goes
        // through the in-app purchase UI so the discounted item can be bought.
        if (marketingManager.shouldBuyProAsSeparateApp() && !shouldOfferProDiscount) {
            view.showGooglePlayAppPage(null, marketingManager.getProAppPackageName());
        } else {
            showBuyProGooglePlayUi(shouldOfferProDiscount);
        }
    }

    @Override
    public void onCloseClick() {
        analytics.trackClick("close");

        view.finish();
    }

    @Override
    protected void onViewBound() {
        // Called once a view is attached, so the same features and texts are pushed again after
        // the view is recreated.
        view.setProFeatures(features, showFeaturesInList);
        view.setTitle(this.purchaseTextProvider.getTitle());

        if (showFeaturesInList) {
            // Only the list layout puts the price in the button, for example "Buy (2.99)". In
            // pager mode the price is shown on the price feature page instead.
            view.setBuyButtonText(this.purchaseTextProvider.getPositiveActionText() + " (" + proPrice + ")");
        } else {
            view.setBuyButtonText(this.purchaseTextProvider.getPositiveActionText());
        }
    }

    @Override
    public void onFeatureScrolled(int position) {
        // Each page selection overwrites the position and adds one to the count, so swiping back
        // and forth counts every move.
        featurePosition = position;
        totalScrollsCount++;

        Map<String, String> values = new HashMap<>();
        values.put("feature_position", String.valueOf(position));
        analytics.trackEvent("feature_scrolled", values);
    }

    @Override
    public boolean onBackPressed() {
        // Tracks the back press and then returns true to the base class.
        analytics.trackClick("back");

        return true;
    }

    @Override
    public Map<String, String> getPurchaseCustomEventMap() {
        Map<String, String> map = new HashMap<>();

        map.put("user_come_from", whereUserComeFrom);
        map.put("purchase_screen_view_count",
                String.valueOf(appSettings.getPurchaseProScreenViewCount()));
        // Pager-only fields are left out in list mode, where no scrolling happens and both values
        // would stay at their defaults.
        if (!showFeaturesInList) {
            map.put("feature_position", String.valueOf(featurePosition));
            map.put("feature_total_scrolls", String.valueOf(totalScrollsCount));
        }
        map.put("for_instagram", String.valueOf(appSettings.getOpenedForInstagram()));
        map.put("for_profile_pic", String.valueOf(appSettings.getOpenedForProfilePic()));
        return map;
    }
}
