package com.android.vending.billing;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Stand-in for the Play Store's billing service (the store is not part of this build). It answers
 * as the store does for a user who has bought nothing: billing is supported, nothing is owned,
 * each SKU asked for has a price, and the purchase screen it hands out never completes by itself.
 * Only {@link #completePurchase(String)}, called by a test, makes a SKU owned.
 * The app's start and the tests register it for the billing bind intent.
 */
public class StoreBillingService extends IInAppBillingService.Stub {

    public static final String PRICE = "$2.99";

    private static final int RESULT_OK = 0;
    private static final int RESULT_BILLING_UNAVAILABLE = 3;
    private static final String TYPE_INAPP = "inapp";

    private final Context context;
    private final Set<String> ownedSkus = Collections.synchronizedSet(new LinkedHashSet<String>());

    public StoreBillingService(Context context) {
        this.context = context;
    }

    @Override
    public int isBillingSupported(int apiVersion, String packageName, String type) {
        // Only the inapp type counts as supported here, so subs gets 3 even though the store
        // supports subscriptions.
        return apiVersion >= 3 && TYPE_INAPP.equals(type) ? RESULT_OK : RESULT_BILLING_UNAVAILABLE;
    }

    @Override
    public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
        ArrayList<String> details = new ArrayList<>();
        for (String sku : skusBundle.getStringArrayList("ITEM_ID_LIST")) {
            details.add(json(sku).toString());
        }
        Bundle result = response(RESULT_OK);
        result.putStringArrayList("DETAILS_LIST", details);
        return result;
    }

    @Override
    public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
        Intent purchaseScreen = new Intent("com.android.vending.billing.PURCHASE")
                .setPackage("com.android.vending")
                .putExtra("sku", sku);
        Bundle result = response(RESULT_OK);
        result.putParcelable("BUY_INTENT",
                PendingIntent.getActivity(context, sku.hashCode(), purchaseScreen, PendingIntent.FLAG_IMMUTABLE));
        return result;
    }

    @Override
    public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
        Bundle result = response(RESULT_OK);
        // The store also returns INAPP_PURCHASE_DATA_LIST and INAPP_DATA_SIGNATURE_LIST; this stub
        // gives only the SKU list and ignores the type and continuation token.
        result.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", new ArrayList<>(ownedSkus));
        return result;
    }

    /**
     * The user completes the purchase of the SKU on the store's screen: the SKU is owned from now
     * on, and the returned data is what the store hands back to the app with RESULT_OK.
     */
    public Intent completePurchase(String sku) {
        ownedSkus.add(sku);
        return new Intent()
                .putExtra("RESPONSE_CODE", RESULT_OK)
                .putExtra("INAPP_PURCHASE_DATA", json(sku).toString())
                .putExtra("INAPP_DATA_SIGNATURE", "");
    }

    private static Bundle response(int code) {
        Bundle bundle = new Bundle();
        bundle.putInt("RESPONSE_CODE", code);
        return bundle;
    }

    private static JSONObject json(String sku) {
        try {
            return new JSONObject().put("productId", sku).put("type", TYPE_INAPP).put("price", PRICE);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
