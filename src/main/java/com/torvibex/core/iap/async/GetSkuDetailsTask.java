/*
 * Looks up the localized price of one in-app SKU. Params carry the billing service and the SKU at
 * the two position constants. The task queries details for a one-element SKU list, parses each
 * returned JSON entry and returns the price of the entry whose productId matches. The SKU is kept
 * in a field so that onResult can pass it, with the price, to onSkuDetails. Any outcome without a
 * matching price ends in an exception, not a result.
 */
package com.torvibex.core.iap.async;

import android.os.Bundle;

import com.android.vending.billing.IInAppBillingService;
import com.torvibex.core.concurrency.BaseCallbackAsyncTask;
import com.torvibex.core.iap.async.callback.SkuDetailsCallback;
import com.torvibex.core.iap.util.IapUtil;
import com.torvibex.core.util.SystemUtil;

import java.util.ArrayList;

import org.json.JSONObject;

import static com.torvibex.core.iap.InAppBilling.API_VERSION_3;
import static com.torvibex.core.iap.InAppBilling.BILLING_RESPONSE_RESULT_OK;
import static com.torvibex.core.iap.InAppBilling.INAPP_DETAILS_LIST;
import static com.torvibex.core.iap.InAppBilling.ITEM_ID_LIST;
import static com.torvibex.core.iap.InAppBilling.PRODUCT_ID;
import static com.torvibex.core.iap.InAppBilling.PRODUCT_PRICE;
import static com.torvibex.core.iap.InAppBilling.TYPE_INAPP;

public class GetSkuDetailsTask extends BaseCallbackAsyncTask<Object, Void, String, SkuDetailsCallback> {

    public static final int IAP_SERVICE_POSITION = 0;
    public static final int SKU_POSITION = 1;

    private String sku;

    public GetSkuDetailsTask(SkuDetailsCallback callback) {
        super(callback);
    }

    @Override
    public String performInBackground(Object... params) throws Exception {

        IInAppBillingService inAppBillingService = (IInAppBillingService) params[IAP_SERVICE_POSITION];
        sku = (String) params[SKU_POSITION];

        // The service takes a list under ITEM_ID_LIST, even for a single SKU.
        ArrayList<String> skuList = new ArrayList<String>();
        skuList.add(sku);
        Bundle querySkus = new Bundle();
        querySkus.putStringArrayList(ITEM_ID_LIST, skuList);

        Bundle skuDetails = inAppBillingService.getSkuDetails(
                API_VERSION_3,
                SystemUtil.getAppPackage(),
                TYPE_INAPP,
                querySkus
        );

        int responseCode = IapUtil.getResponseCodeFromBundle(skuDetails);
        if (responseCode == BILLING_RESPONSE_RESULT_OK) {

            ArrayList<String> responseList = skuDetails.getStringArrayList(INAPP_DETAILS_LIST);
            if (responseList != null) {
                // For example, with SKU "premium" and the entry
                // {"productId":"premium","price":"$1.99"}, the task returns "$1.99", and entries
                // for other ids are skipped. getString throws JSONException if either key is
                // missing.
                for (String thisResponse : responseList) {
                    JSONObject object = new JSONObject(thisResponse);

                    String productId = object.getString(PRODUCT_ID);
                    String price = object.getString(PRODUCT_PRICE);

                    if (sku.equals(productId)) {
                        return price;
                    }
                }
            }

        }

        throw new IllegalStateException("IInAppBillingService.getSku() returned code " + responseCode);
    }

    @Override
    public void onResult(String result) {
        getCallback().onSkuDetails(sku, result);
    }

    @Override
    public String getTaskName() {
        return "GetSkuDetailsTask";
    }
}
