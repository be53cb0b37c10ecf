/*
 * Handler that starts a premium or discounted premium purchase and reports each SKU and its price
 * to a RegularAndPremiumUiCallback listener.
 */
package com.torvibex.core.iap;

import com.torvibex.core.arch.ui.fragment.WithListener;

public interface RegularAndPremiumUiHandler extends WithListener<RegularAndPremiumUiCallback> {

    void buyPremium();

    void buyDiscountedPremium();

    String getPremiumSku();

    String getDiscountedPremiumSku();

    String getPremiumSkuPrice();

    String getDiscountedPremiumSkuPrice();

}
