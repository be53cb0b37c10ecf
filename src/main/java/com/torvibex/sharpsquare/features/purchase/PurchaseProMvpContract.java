/*
 * Defines the buy-pro screen's MVP contract. The presenter pushes the title, the buy button text
 * and the feature list to the view. The view reports buy, close and page-selection events back to
 * the presenter.
 */
package com.torvibex.sharpsquare.features.purchase;

import com.torvibex.core.arch.mvp.presenter.BaseRegularAndPremiumUiPresenter;
import com.torvibex.core.arch.mvp.view.BaseAdsView;

import java.util.List;

public interface PurchaseProMvpContract {

    interface View extends BaseAdsView<Presenter> {

        void setBuyButtonText(String text);

        void setTitle(String text);

        /**
         * showFeaturesInList selects a static list when true and a swipeable pager when false.
         */
        void setProFeatures(List<ProFeature> features, boolean showFeaturesInList);
    }

    interface Presenter extends BaseRegularAndPremiumUiPresenter<View> {

        void onBuyClick();

        void onCloseClick();

        void onFeatureScrolled(int position);
    }
}
