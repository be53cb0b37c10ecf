/*
 * Steps of a Play billing purchase flow: whether the service connected, a SKU's localized price,
 * owned-status checks, and purchase failure or confirmation.
 */
package com.torvibex.core.iap;

public interface GooglePlayPurchaseFlowCallback {

    void onInAppBillingServiceConnected();

    void onInAppBillingServiceFailedToConnect();

    void onSkuDetailsReceived(String sku, String localizedPrice);

    void onPurchaseStatusCheck(String sku, boolean purchased);

    void onPurchaseFailed(String sku);

    void onPurchaseConfirmed(String sku);

}
