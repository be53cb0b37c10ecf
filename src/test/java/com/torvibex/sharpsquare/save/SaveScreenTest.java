/*
 * Robolectric tests of the save screen's main jobs, each starting from SaveFlow.device() and a
 * photo that SaveFlow opens the screen with: a plain save, a share to the preselected app, express
 * save for a premium user, and the share action of the notification posted after saving. Results
 * are checked at the edges of the app: decoded pixels and EXIF of the written file, the files
 * SaveFlow.pictures() lists, paths passed to the media scanner, the clipboard, toasts, the
 * notification manager shadow and intents found with SaveFlow.next. The notifications helper gives
 * the tests that shadow, so they can look up the share notification by its id or see that it is
 * gone.
 */
package com.torvibex.sharpsquare.save;

import static com.torvibex.sharpsquare.save.SaveFlow.INSTAGRAM;
import static com.torvibex.sharpsquare.save.SaveFlow.isNear;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.ExifInterface;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.vending.billing.StoreBillingService;
import com.torvibex.core.util.SharedPrefsHelper;
import com.torvibex.core.util.StorageUtil;
import com.torvibex.sharpsquare.AppHost;
import com.torvibex.sharpsquare.R;
import com.torvibex.sharpsquare.features.notifications.NotificationHelper;
import com.torvibex.sharpsquare.features.purchase.PurchaseProActivity;
import com.torvibex.sharpsquare.features.save.SaveActivity;
import com.torvibex.sharpsquare.features.settings.UserSettings;
import com.torvibex.sharpsquare.features.start.StartActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** The save screen's jobs, each from the photo the edit screen hands on. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SaveScreenTest {

    /**
     * A 400x200 photo must become a 400x400 JPEG with white bands above and below, keep the camera
     * make in EXIF and go to the media scanner, followed by the done text, the success toast, the
     * share notification and a return to the start screen with CLEAR_TOP.
     */
    @Test
    public void savesTheSquarePictureThenTellsAndGoesBackToTheStart() throws Exception {
        SaveFlow.device();
        new UserSettings(SharedPrefsHelper.get()).setIgAutoFit(true); // stored by an Instagram post: not for a profile photo
        SaveActivity save = SaveFlow.open(SaveFlow.photo(400, 200));
        SaveFlow.save(save);

        File[] saved = SaveFlow.pictures();
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().endsWith(".jpg"));
        Bitmap picture = SaveFlow.decode(saved[0]);
        assertEquals(400, picture.getWidth());
        assertEquals(400, picture.getHeight());
        // the 400x200 photo in the middle band, the (white) colour background above and below it
        assertTrue(isNear(picture.getPixel(200, 200), Color.BLUE));
        assertTrue(isNear(picture.getPixel(200, 50), Color.WHITE));
        assertTrue(isNear(picture.getPixel(2, 397), Color.WHITE));
        // The source photo's EXIF make (SaveFlow.CAMERA_MAKE) must be carried into the saved file.
        assertEquals(SaveFlow.CAMERA_MAKE, new ExifInterface(saved[0].getPath()).getAttribute(ExifInterface.TAG_MAKE));
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(saved[0].getPath()));

        assertEquals(save.getString(R.string.done), ((TextView) save.findViewById(R.id.progress_text)).getText().toString());
        assertEquals(save.getString(R.string.save_success), ShadowToast.getTextOfLatestToast());
        assertNotNull(notifications(save).getNotification(NotificationHelper.SHARE_NOTIFICATION_ID));
        Intent start = SaveFlow.next(StartActivity.class.getName());
        // CLEAR_TOP brings back the start screen and closes the screens above it.
        assertTrue((start.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }

    @Test
    public void sharesThePictureWithTheChosenAppAndCopiesTheHashtag() throws Exception {
        SaveFlow.device();
        // The square would be 2400x2400, so a 2048 px result shows that the size cap was applied.
        SaveActivity save = SaveFlow.open(SaveFlow.photo(2400, 1200));
        ClipboardManager clipboard = (ClipboardManager) save.getSystemService(Context.CLIPBOARD_SERVICE);
        // The hashtag alone is expected to replace this text, as overwrite is not turned off here.
        clipboard.setPrimaryClip(ClipData.newPlainText("", "sunset"));
        save.findViewById(R.id.share_checkbox).performClick();
        Spinner apps = save.findViewById(R.id.share_spinner);
        assertEquals(INSTAGRAM, ((ResolveInfo) apps.getSelectedItem()).activityInfo.packageName);
        SaveFlow.save(save);

        Intent share = SaveFlow.next(Intent.ACTION_SEND);
        assertEquals(INSTAGRAM, share.getPackage());
        assertEquals("image/*", share.getType());
        // FLAG_GRANT_READ_URI_PERMISSION lets the receiving app open the content URI without its
        // own storage permission.
        assertTrue((share.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        File shared = SaveFlow.file((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM));
        Bitmap sharedPicture = SaveFlow.decode(shared);
        assertEquals(2048, sharedPicture.getWidth()); // for Instagram: 2048 px at most
        assertEquals(2048, sharedPicture.getHeight());

        String hashtag = save.getString(R.string.hashtag);
        assertEquals(hashtag, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(hashtag, share.getStringExtra(Intent.EXTRA_TEXT));
        // no copy asked for: the picture stays in the app's data folder
        assertTrue(shared.getPath().startsWith(StorageUtil.getAppExternalDataDirectoryPath()));
        assertEquals(0, SaveFlow.pictures().length);
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().isEmpty());
    }

    /**
     * A regular user's tap on express save leads to the purchase screen with source save_express
     * and leaves the box unticked; once square_pro is bought and the screen resumes the box is
     * ticked, and the next save screen for the same photo saves on its own and finishes, writing a
     * second file.
     */
    @Test
    public void expressSaveIsForPremiumAndThenTheNextScreenSavesAtOnce() throws Exception {
        StoreBillingService store = SaveFlow.device();
        SaveFlow.regularUser();
        Uri photo = SaveFlow.photo(400, 200);
        SaveFlow.edit(photo);
        ActivityController<SaveActivity> controller = SaveFlow.saveScreen();
        SaveActivity save = controller.get();
        final View express = save.findViewById(R.id.express_save_view_container);
        CheckBox expressBox = save.findViewById(R.id.express_save_checkbox);
        // The express row is tapped only after it is shown.
        AppHost.settle(express::isShown);

        express.performClick();
        Intent purchase = SaveFlow.next(PurchaseProActivity.class.getName());
        assertEquals("save_express", purchase.getStringExtra("where_user_come_from"));
        assertFalse(expressBox.isChecked());

        // The purchase is completed on the store returned by SaveFlow.device() while the purchase
        // screen is in front.
        store.completePurchase("square_pro");
        controller.pause().stop().restart().resume(); // back from the purchase screen
        AppHost.settle(expressBox::isChecked);
        SaveFlow.save(save);
        assertEquals(1, SaveFlow.pictures().length);

        SaveFlow.edit(photo);
        SaveActivity next = SaveFlow.saveScreen().get();
        // There is no tap here: with express save on, the screen must save and finish by itself.
        AppHost.settle(next::isFinishing);
        assertEquals(2, SaveFlow.pictures().length);
    }

    /**
     * A premium user's express-save tick must survive recreate() and, after a save, be stored in
     * UserSettings.
     */
    @Test
    public void expressSaveTurnedOnByAPremiumUserOutlivesARotationAndIsStoredOn() throws Exception {
        SaveFlow.device().completePurchase("square_pro");
        SaveFlow.edit(SaveFlow.photo(400, 200));
        ActivityController<SaveActivity> controller = SaveFlow.saveScreen();
        final View express = controller.get().findViewById(R.id.express_save_view_container);
        AppHost.settle(express::isShown);
        express.performClick();

        // recreate() destroys and rebuilds the activity as a rotation does, so the tick must be
        // restored by the screen.
        controller.recreate();
        AppHost.idle();
        SaveActivity save = controller.get();
        assertTrue(((CheckBox) save.findViewById(R.id.express_save_checkbox)).isChecked());
        SaveFlow.save(save);
        assertTrue(new UserSettings(SharedPrefsHelper.get()).isExpressSaveEnabled());
    }

    @Test
    public void theNotificationsShareActionSharesTheFileThroughAChooser() throws Exception {
        SaveFlow.device();
        SaveActivity save = SaveFlow.open(SaveFlow.photo(400, 200));
        SaveFlow.save(save);
        File saved = SaveFlow.pictures()[0];
        Notification notification = notifications(save).getNotification(NotificationHelper.SHARE_NOTIFICATION_ID);

        // send() fires the PendingIntent as a tap on the action would; idling lets its handling
        // run.
        notification.actions[0].actionIntent.send();
        AppHost.idle();

        Intent chooser = SaveFlow.next(Intent.ACTION_CHOOSER);
        // NEW_TASK is needed because the chooser is started from outside an activity.
        assertTrue((chooser.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/*", send.getType());
        // The expected URI is built from the saved file and the authority in
        // R.string.file_provider_authority.
        assertEquals(FileProvider.getUriForFile(save, save.getString(R.string.file_provider_authority), saved),
                send.getParcelableExtra(Intent.EXTRA_STREAM));
        assertNull(notifications(save).getNotification(NotificationHelper.SHARE_NOTIFICATION_ID));
    }

    /**
     * The shadow keeps posted notifications, so tests can look one up by its id or find it gone.
     */
    private static ShadowNotificationManager notifications(Context context) {
        return shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE));
    }
}
