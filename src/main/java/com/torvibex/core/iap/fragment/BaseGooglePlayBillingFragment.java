/*
 * Manages a fragment's connection to the Google Play in-app billing service and runs product
 * queries and purchase launches over it. onResume binds the service and onPause unbinds it. Once
 * the connection confirms billing support, every SKU from getAllSku gets a status check, a price
 * lookup and a prepared purchase intent, each as a task on the thread pool executor. Results go to
 * subclass hooks, and prepared intents are cached per SKU so that buy can open the dialog at once.
 * A finished purchase returns through onActivityResult, where the product id is read from the
 * purchase JSON and passed to onPurchaseConfirmed.
 */
package com.torvibex.core.iap.fragment;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.content.pm.ResolveInfo;
import android.os.AsyncTask;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;
import com.torvibex.core.R;
import com.torvibex.core.arch.ui.fragment.BaseFragmentWithListener;
import com.torvibex.core.arch.ui.fragment.FragmentListener;
import com.torvibex.core.iap.GooglePlayPurchaseFlowCallback;
import com.torvibex.core.iap.async.CheckSinglePurchaseStatusTask;
import com.torvibex.core.iap.async.GetPurchaseIntentTask;
import com.torvibex.core.iap.async.GetSkuDetailsTask;
import com.torvibex.core.iap.async.callback.CheckPurchaseStatusCallback;
import com.torvibex.core.iap.async.callback.OnPurchaseIntentReceivedCallback;
import com.torvibex.core.iap.async.callback.SkuDetailsCallback;
import com.torvibex.core.util.SystemUtil;
import com.torvibex.core.util.Toaster;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseGooglePlayBillingFragment<L extends FragmentListener> extends BaseFragmentWithListener<L>
        implements GooglePlayPurchaseFlowCallback {

    /**
     * Request code for the purchase dialog; onActivityResult acts only on results that carry this
     * code.
     */
    public static final int REQUEST_CODE_PURCHASE = 7564;

    // service
    protected IInAppBillingService iabService;
    private ServiceConnection iabServiceConn;
    /**
     * True only between a successful bindService call and the matching unbind or disconnect; it
     * keeps onPause from unbinding a connection that was never made.
     */
    private boolean isIapServiceBound;

    /**
     * Purchase intents per SKU, stored whenever a preparation task succeeds (including the
     * up-front preparation at connect time) and reused by buy.
     */
    private Map<String, PendingIntent> purchaseIntentMap = new HashMap<>();

    public BaseGooglePlayBillingFragment() {
        super();
        // The connection is created once per instance, so the same object is passed to both
        // bindService and unbindService.
        iabServiceConn = new ServiceConnection() {

            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                iabService = IInAppBillingService.Stub.asInterface(service);

                // Check for in-app billing v3 support
                int response = 0;
                try {
                    response = iabService.isBillingSupported(3, SystemUtil.getAppPackage(), "inapp");
                    // Only a zero response counts as support; any other code, or a failed remote
                    // call, goes to the failure hook and no SKU queries are started.
                    if (response == 0) {
                        onInAppBillingServiceConnected();
                    } else {
                        onInAppBillingServiceFailedToConnect();
                    }
                } catch (RemoteException e) {
                    onInAppBillingServiceFailedToConnect();
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                // Clearing the bound flag here keeps onPause from unbinding a connection that the
                // system has already dropped.
                iabService = null;
                isIapServiceBound = false;
            }
        };
    }

    public abstract List<String> getAllSku();

    @Override
    public void onInAppBillingServiceConnected() {
        // Each SKU starts three background tasks: the status check, which also starts the price
        // lookup, and the intent preparation. Their results can arrive in any order.
        for (String sku : getAllSku()) {
            checkPurchaseStatus(sku);
            preparePurchaseIntent(sku);
        }
    }

    @Override
    public void onPurchaseFailed(String sku) {
        Toaster.showShort(R.string.cant_open_google_play_dialog);
    }

    public void buy(final String sku) {
        // A cached intent is launched directly. Otherwise one is fetched with buy set, and the
        // task's callback calls buy again after storing the intent.
        final PendingIntent purchaseIntent = purchaseIntentMap.get(sku);
        if (purchaseIntent == null) {
            preparePurchaseIntent(sku, true);
        } else {
            // The launch is posted through mainThreadHandler, so it runs there even when buy is
            // called again from a task callback.
            mainThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The intent sender opens the purchase dialog; its result comes back to
                        // onActivityResult with REQUEST_CODE_PURCHASE.
                        startIntentSenderForResult(purchaseIntent.getIntentSender(),
                                REQUEST_CODE_PURCHASE, new Intent(), 0, 0, 0, null);
                    } catch (IntentSender.SendIntentException | NullPointerException e) {
                        e.printStackTrace();
                        onPurchaseFailed(sku);
                    }
                }
            });

        }
    }

    private void preparePurchaseIntent(String sku) {
        preparePurchaseIntent(sku, false);
    }

    /**
     * With buy false the intent is only cached, and a failure is just printed. With buy true,
     * success continues straight into buy, and a failure reports onPurchaseFailed.
     */
    private void preparePurchaseIntent(final String sku, final boolean buy) {
        new GetPurchaseIntentTask(new OnPurchaseIntentReceivedCallback() {
            @Override
            public void onPurchaseIntentReceived(PendingIntent purchaseIntent) {
                purchaseIntentMap.put(sku, purchaseIntent);

                if (buy) {
                    buy(sku);
                }
            }

            @Override
            public void onException(Exception e) {
                e.printStackTrace();

                if (buy) {
                    onPurchaseFailed(sku);
                }
            }
        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, iabService, sku);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Because the service is unbound on pause and bound again on resume, the whole SKU query
        // cycle repeats each time the fragment resumes.
        if (iabServiceConn != null && isIapServiceBound) {
            getActivity().unbindService(iabServiceConn);
            isIapServiceBound = false;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // bind only to the Google Play Store billing service
        Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        serviceIntent.setPackage("com.android.vending");

        // check device can/has service app
        List<ResolveInfo> intentServices = getActivity().getPackageManager().queryIntentServices(serviceIntent, 0);
        // An empty query result means no installed app handles the bind intent; this is reported
        // the same way as a refused bind.
        if (intentServices != null && !intentServices.isEmpty()) {
            // service available to handle the intent
            isIapServiceBound = getActivity().bindService(serviceIntent, iabServiceConn, Context.BIND_AUTO_CREATE);
            if (!isIapServiceBound) {
                onInAppBillingServiceFailedToConnect();
            }
        } else {
            onInAppBillingServiceFailedToConnect();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Canceled or failed results are ignored, so no hook fires when the user leaves the dialog
        // without buying.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_PURCHASE:
                    handlePurchase(data);
                    break;
            }
        }
    }

    private void handlePurchase(Intent data) {
        // A missing RESPONSE_CODE defaults to 0 and is treated as success, and the purchase data
        // must then parse as JSON that holds productId.
        int responseCode = data.getIntExtra("RESPONSE_CODE", 0);
        String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
        String dataSignature = data.getStringExtra("INAPP_DATA_SIGNATURE");

        Log.d("Purchases", "Response code " + responseCode);
        Log.d("Purchases", "Purchase Data " + purchaseData);
        Log.d("Purchases", "Data Signature " + dataSignature);

        if (responseCode == 0) {
            try {
                JSONObject jo = new JSONObject(purchaseData);
                String sku = jo.getString("productId");
                Log.d("Purchases", "SKU " + sku);
                // Only the productId is passed on. Malformed JSON is printed and no confirmation
                // is sent.
                onPurchaseConfirmed(sku);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The status result goes to onPurchaseStatusCheck. Exceptions are only printed, so a failed
     * check never reports a status for that SKU.
     */
    protected void checkPurchaseStatus(String sku) {
        new CheckSinglePurchaseStatusTask(new CheckPurchaseStatusCallback() {
            @Override
            public void onItemPurchaseCheck(String sku, boolean purchased) {
                onPurchaseStatusCheck(sku, purchased);
            }

            @Override
            public void onException(Exception e) {
                e.printStackTrace();
            }
        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, iabService, sku);

        // check SKU price
        getSkuDetails(sku);
    }

    /**
     * Prices go to onSkuDetailsReceived. A failed lookup is only printed, which leaves no price
     * for that SKU.
     */
    protected void getSkuDetails(String sku) {
        new GetSkuDetailsTask(new SkuDetailsCallback() {
            @Override
            public void onSkuDetails(String sku, String price) {
                onSkuDetailsReceived(sku, price);
            }

            @Override
            public void onException(Exception e) {
                e.printStackTrace();
            }
        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, iabService, sku);
    }


}
