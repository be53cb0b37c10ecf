/*
 * Asks the billing service for a PendingIntent that opens the purchase screen for one SKU. Params
 * carry the service and the SKU at the two position constants. Unlike the status check, every
 * problem here is thrown, not returned, so it goes to onException, which the parent class forwards
 * to the callback. On success, the intent is delivered through onPurchaseIntentReceived.
 */
package com.torvibex.core.iap.async;

import android.app.PendingIntent;
import android.os.Bundle;

import com.android.vending.billing.IInAppBillingService;
import com.torvibex.core.concurrency.BaseCallbackAsyncTask;
import com.torvibex.core.iap.InAppBilling;
import com.torvibex.core.iap.async.callback.OnPurchaseIntentReceivedCallback;
import com.torvibex.core.iap.util.IapUtil;
import com.torvibex.core.util.SystemUtil;

public class GetPurchaseIntentTask extends BaseCallbackAsyncTask<Object, Void, PendingIntent, OnPurchaseIntentReceivedCallback> implements InAppBilling {

    public static final int IAP_SERVICE_POSITION = 0;
    public static final int SKU_POSITION = 1;

    public GetPurchaseIntentTask(OnPurchaseIntentReceivedCallback callback) {
        super(callback);
    }

    @Override
    public PendingIntent performInBackground(Object... params) throws Exception {
        IInAppBillingService inAppBillingService = (IInAppBillingService) params[IAP_SERVICE_POSITION];
        String sku = (String) params[SKU_POSITION];

        if (inAppBillingService == null) {
            throw new IllegalArgumentException("IAP Billing service is null, WTF!");
        }

        Bundle buyIntentBundle = inAppBillingService.getBuyIntent(
                API_VERSION_3,
                SystemUtil.getAppPackage(),
                sku,
                TYPE_INAPP,
                null
        );

        // Any code other than 0 aborts the task, and the code is put in the message.
        int responseCode = IapUtil.getResponseCodeFromBundle(buyIntentBundle);
        if (responseCode != BILLING_RESPONSE_RESULT_OK) {
            throw new IllegalStateException("IInAppBillingService.getBuyIntent() returned code " + responseCode);
        }

        // Bundle.getParcelable returns null when the BUY_INTENT key is missing, so the callback
        // can receive null even after an OK code.
        return buyIntentBundle.getParcelable(INTENT_BUY);
    }

    @Override
    public void onResult(PendingIntent result) {
        getCallback().onPurchaseIntentReceived(result);
    }

    @Override
    public String getTaskName() {
        return "GetPurchaseIntentTask";
    }

}
