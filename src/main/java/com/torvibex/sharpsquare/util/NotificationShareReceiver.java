/*
 * Broadcast receiver behind a notification's share action. It logs the event, wraps the image URI
 * from the incoming EXTRA_STREAM into an image send intent, cancels the share notification and
 * then shows a chooser for the send intent.
 */
package com.torvibex.sharpsquare.util;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;

import com.torvibex.core.analytics.Analytics;
import com.torvibex.sharpsquare.features.notifications.NotificationHelper;

public class NotificationShareReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Analytics.get().logEvent("Share via notification");

        Intent mainIntent = new Intent(Intent.ACTION_SEND);
        mainIntent.setType("image/*");
        Parcelable imageUri = (Parcelable) intent.getExtras().get(Intent.EXTRA_STREAM);
        mainIntent.putExtra(Intent.EXTRA_STREAM, imageUri);

        Intent share = Intent.createChooser(mainIntent, null);
        // A receiver context has no activity task, so NEW_TASK is needed to start the chooser from
        // here.
        share.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(NotificationHelper.SHARE_NOTIFICATION_ID);

        context.startActivity(share);
    }
}
