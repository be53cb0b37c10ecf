/*
 * Declares the callback a purchase intent task uses to hand back the PendingIntent that opens the
 * purchase dialog; errors arrive through the inherited onException hook.
 */
package com.torvibex.core.iap.async.callback;

import android.app.PendingIntent;

import com.torvibex.core.concurrency.BaseCallback;

public abstract class OnPurchaseIntentReceivedCallback extends BaseCallback {

    /**
     * Called when purchase intent is received.
     *
     * @param purchaseIntent - purchase intent that can be used to open Google Play Dialog on user's screen.
     */
    public abstract void onPurchaseIntentReceived(PendingIntent purchaseIntent);

}
