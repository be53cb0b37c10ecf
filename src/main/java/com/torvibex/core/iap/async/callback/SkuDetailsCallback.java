/*
 * Declares the callback that delivers a SKU together with its store-formatted price string after a
 * details lookup; errors arrive through the inherited onException hook.
 */
package com.torvibex.core.iap.async.callback;

import com.torvibex.core.concurrency.BaseCallback;

public abstract class SkuDetailsCallback extends BaseCallback {

    /**
     * Called when there are SKU details retrieved.
     *
     * @param sku   - product SKU. This SKU can be declared in dashboard Google Play.
     * @param price - price string. This price has format from Google Play, for instance '$3.99'.
     */
    public abstract void onSkuDetails(String sku, String price);
}
