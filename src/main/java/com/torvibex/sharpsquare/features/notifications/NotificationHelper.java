/*
 * After a save, posts a notification that shows the saved photo and offers a share action. Each
 * call makes sure the channel exists on Android O and later, builds a content Uri for the file,
 * and wraps an intent for NotificationShareReceiver carrying that Uri in a broadcast
 * PendingIntent. All notifications share one id, so a new save replaces the earlier notification.
 */
package com.torvibex.sharpsquare.features.notifications;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.FileProvider;

import com.torvibex.sharpsquare.R;
import com.torvibex.sharpsquare.util.NotificationShareReceiver;

import java.io.File;

/**
 * The notification shown after a photo is saved: the picture and a share action that
 * NotificationShareReceiver handles.
 */
public class NotificationHelper {

    /**
     * NotificationShareReceiver cancels the notification by this id.
     */
    public static final int SHARE_NOTIFICATION_ID = 7452;
    /**
     * The channel id is used on O and later; on older versions NotificationCompat ignores it.
     */
    private static final String SHARE_CHANNEL_ID = "saved_photos";

    public static void showShareNotification(Context context, String path, Bitmap preview) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(SHARE_CHANNEL_ID,
                    context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT);
            // Creating a channel that already exists adds no second one, so this can run on every
            // post.
            notificationManager.createNotificationChannel(channel);
        }

        // The same Uri the save screen shares: a FileProvider one from N on, a file one before.
        Uri shareUri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // FileProvider throws an IllegalArgumentException when the path lies outside the paths
            // configured for that authority.
            shareUri = FileProvider.getUriForFile(context, context.getString(R.string.file_provider_authority), new File(path));
        } else {
            shareUri = Uri.fromFile(new File(path));
        }

        Intent shareIntent = new Intent(context, NotificationShareReceiver.class);
        shareIntent.putExtra(Intent.EXTRA_STREAM, shareUri);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and replaces its
        // extras, so the action shares the latest saved file.
        PendingIntent sharePendingIntent = PendingIntent.getBroadcast(context, 0, shareIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, SHARE_CHANNEL_ID)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(context.getString(R.string.save_success))
                .setLargeIcon(preview)
                .setStyle(new NotificationCompat.BigPictureStyle().bigPicture(preview))
                .addAction(R.drawable.ic_share_24dp, context.getString(R.string.save_share), sharePendingIntent)
                .setAutoCancel(true);

        notificationManager.notify(SHARE_NOTIFICATION_ID, builder.build());
    }
}
