/*
 * Checks in the background whether one in-app item is owned. The caller passes the billing service
 * and the item SKU at the positions given by the two constants. The task asks the service for the
 * owned in-app purchases and scans the returned SKU list. The SKU is kept in a field so that both
 * the result path and the failure path can report which item was checked, with false on any
 * failure.
 */
package com.torvibex.core.iap.async;

import android.os.Bundle;

import com.android.vending.billing.IInAppBillingService;
import com.torvibex.core.concurrency.BaseCallbackAsyncTask;
import com.torvibex.core.iap.InAppBilling;
import com.torvibex.core.iap.async.callback.CheckPurchaseStatusCallback;
import com.torvibex.core.util.SystemUtil;

import java.util.ArrayList;

public class CheckSinglePurchaseStatusTask extends BaseCallbackAsyncTask<Object, Void, Boolean, CheckPurchaseStatusCallback> implements InAppBilling {

    public static final int IAP_SERVICE_POSITION = 0;
    public static final int ITEM_SKU_POSITION = 1;

    private String itemId;

    public CheckSinglePurchaseStatusTask(CheckPurchaseStatusCallback callback) {
        super(callback);
    }

    @Override
    public Boolean performInBackground(Object... params) throws Exception {
        IInAppBillingService inAppBillingService = (IInAppBillingService) params[IAP_SERVICE_POSITION];
        itemId = (String) params[ITEM_SKU_POSITION];

        // A null service, a null response, a non-OK code or a missing list all count as "not
        // owned", not as errors.
        if (inAppBillingService == null) {
            return false;
        }

        Bundle ownedItems = inAppBillingService.getPurchases(
                API_VERSION_3,
                SystemUtil.getAppPackage(),
                TYPE_INAPP,
                (String) null
        );

        if (ownedItems == null) {
            return false;
        }

        int response = ownedItems.getInt(RESPONSE_CODE);
        if (response == RESULT_OK) {
            ArrayList<String> ownedSkus = ownedItems.getStringArrayList(INAPP_PURCHASE_ITEM_LIST);
            if (ownedSkus != null) {
                for (String sku : ownedSkus) {
                    if (itemId.equals(sku)) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    @Override
    public void onResult(Boolean result) {
        getCallback().onItemPurchaseCheck(itemId, result);
    }

    @Override
    public String getTaskName() {
        return "CheckPurchaseStatusTask";
    }

    /**
     * Besides the inherited exception forwarding, the callback also receives a negative check.
     * itemId is still null if the failure happened while reading params, before it was set.
     */
    @Override
    public void onException(Exception e) {
        super.onException(e);
        getCallback().onItemPurchaseCheck(itemId, false);
    }
}
