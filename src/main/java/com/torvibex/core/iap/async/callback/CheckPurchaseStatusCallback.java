/*
 * Declares the callback through which a purchase status check reports, per SKU, whether the
 * product is owned; failures arrive through the inherited onException hook.
 */
package com.torvibex.core.iap.async.callback;

import com.torvibex.core.concurrency.BaseCallback;

public abstract class CheckPurchaseStatusCallback extends BaseCallback {

    /**
     * Called when purchase status checking for SKU is finished.
     *
     * @param sku       - product SKU. This SKU can be declared in dashboard Google Play.
     * @param purchased - whether product is purchased or not.
     */
    public abstract void onItemPurchaseCheck(String sku, boolean purchased);
}
