/*
 * Robolectric tests of the save screen's rules and failure paths: which controls the chosen format
 * shows, how a failed ad, a full disk, a denied storage permission and a vanished share app end a
 * save, and which share choice is stored. Each test calls SaveFlow.device() first, opens the
 * screen with a 400x200 photo through SaveFlow, changes controls, runs the save and then checks
 * the files SaveFlow.pictures() lists, the intents the screen starts, toasts and stored settings.
 * The private deny helper plays the system permission dialog, so it needs a permission request the
 * screen has just made.
 */
package com.torvibex.sharpsquare.save;

import static com.torvibex.sharpsquare.save.SaveFlow.GALLERY;
import static com.torvibex.sharpsquare.save.SaveFlow.INSTAGRAM;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Spinner;

import com.torvibex.core.util.IntentHelper;
import com.torvibex.core.util.SharedPrefsHelper;
import com.torvibex.sharpsquare.AppHost;
import com.torvibex.sharpsquare.R;
import com.torvibex.sharpsquare.business.text.ImageSavePermissionNeededBottomBarTextProvider;
import com.torvibex.sharpsquare.business.text.ImageSaveStorageNeededSnackbarTextProvider;
import com.torvibex.sharpsquare.features.save.SaveActivity;
import com.torvibex.sharpsquare.features.settings.AppSettings;
import com.torvibex.sharpsquare.features.settings.UserSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.time.Duration;

/** The rules and error paths the save screen's jobs rest on. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SaveRulesTest {

    /**
     * Selecting WEBP hides the quality slider and unticks the share box ticked just before; JPEG
     * shows the slider again; PNG hides it while the format spinner stays visible, and the saved
     * file is then checked both by its .png name and by its decoded header.
     */
    @Test
    public void qualityIsForJpegOnlyWebpUnticksSharingAndPngIsSavedAsPng() throws Exception {
        SaveFlow.device();
        SaveActivity save = SaveFlow.open(SaveFlow.photo(400, 200));
        Spinner format = save.findViewById(R.id.format_spinner);
        CheckBox share = save.findViewById(R.id.share_checkbox);
        // Sharing is ticked first so that the WEBP selection below can be seen to untick it.
        share.performClick();

        format.setSelection(2); // WEBP
        assertFalse(save.findViewById(R.id.quality_seekbar).isShown());
        assertFalse(share.isChecked());
        format.setSelection(0); // JPEG
        assertTrue(save.findViewById(R.id.quality_seekbar).isShown());
        format.setSelection(1); // PNG
        assertFalse(save.findViewById(R.id.quality_seekbar).isShown());
        assertTrue(format.isShown());
        SaveFlow.save(save);

        File saved = SaveFlow.pictures()[0];
        assertTrue(saved.getName().endsWith(".png"));
        BitmapFactory.Options options = new BitmapFactory.Options();
        // With inJustDecodeBounds only the header is read: decodeStream fills outMimeType without
        // allocating pixels.
        options.inJustDecodeBounds = true;
        try (InputStream in = new FileInputStream(saved)) {
            BitmapFactory.decodeStream(in, null, options);
        }
        assertEquals("image/png", options.outMimeType);
    }

    /**
     * For the user set up by SaveFlow.regularUser(), a save whose ad path fails must still reach
     * the success toast and write exactly one file; the stored saved-files count is read back
     * afterwards.
     */
    @Test
    public void aRegularUsersAdThatFailsStillEndsTheSave() throws Exception {
        SaveFlow.device();
        AppSettings appSettings = SaveFlow.regularUser();
        SaveActivity save = SaveFlow.open(SaveFlow.photo(400, 200));
        SaveFlow.save(save);

        assertEquals(save.getString(R.string.save_success), ShadowToast.getTextOfLatestToast());
        assertEquals(1, SaveFlow.pictures().length);
        assertEquals(4, appSettings.getSavedFilesNumber());
    }

    /**
     * With sharing and copy-when-sharing on and clipboard overwrite off, the shared file must be
     * the one in the pictures list and must be handed to the media scanner, the hashtag must go
     * before the old clipboard text, and reopening the screen for the same photo must preselect
     * the app chosen this time.
     */
    @Test
    public void aCopyWhenSharingGoesToTheSaveFolderAndTheChosenAppIsRemembered() throws Exception {
        SaveFlow.device();
        Uri photo = SaveFlow.photo(400, 200);
        SaveActivity save = SaveFlow.open(photo);
        ClipboardManager clipboard = (ClipboardManager) save.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("", "sunset"));
        save.findViewById(R.id.share_checkbox).performClick();
        SaveFlow.tap(save, save.getString(R.string.settings_overwrite_clipboard)); // off: keep the text
        SaveFlow.tap(save, save.getString(R.string.settings_copy_when_sharing));
        // Turning copying on switches the button label to the save-and-share text.
        assertEquals(save.getString(R.string.save_save_and_share), ((Button) save.findViewById(R.id.save_button)).getText());
        Spinner apps = save.findViewById(R.id.share_spinner);
        apps.setSelection(0); // the gallery, Instagram's neighbour in the list
        // Position 0 is confirmed to be GALLERY, so the remembered choice checked at the end
        // differs from the INSTAGRAM preselection that SaveScreenTest sees.
        assertEquals(GALLERY, ((ResolveInfo) apps.getSelectedItem()).activityInfo.packageName);
        SaveFlow.save(save);

        Intent share = SaveFlow.next(Intent.ACTION_SEND);
        assertEquals(GALLERY, share.getPackage());
        File shared = SaveFlow.file((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM));
        assertEquals(SaveFlow.pictures()[0], shared);
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(shared.getPath()));
        // Because overwrite is off, the earlier text survives after the hashtag and one space,
        // e.g. hashtag + " sunset".
        assertEquals(save.getString(R.string.hashtag) + " sunset", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // A second edit of the same photo opens a fresh save screen, and its share spinner must
        // start on the stored app.
        SaveFlow.edit(photo);
        Spinner nextApps = SaveFlow.saveScreen().get().findViewById(R.id.share_spinner);
        assertEquals(GALLERY, ((ResolveInfo) nextApps.getSelectedItem()).activityInfo.packageName);
    }

    /**
     * Opened for an Instagram save (the true arguments to load and start), the screen must tick
     * sharing at once, give the button the share label and show the hashtag-to-clipboard setting.
     */
    @Test
    public void aSaveForInstagramTicksSharing() throws Exception {
        SaveFlow.device();
        Uri photo = SaveFlow.photo(400, 200);
        SaveActivity.start(SaveFlow.load(photo, true), photo, true);
        SaveActivity save = SaveFlow.saveScreen().get();

        assertTrue(((CheckBox) save.findViewById(R.id.share_checkbox)).isChecked());
        assertEquals(save.getString(R.string.save_share), ((Button) save.findViewById(R.id.save_button)).getText());
        assertTrue(SaveFlow.shown(save, save.getString(R.string.settings_hashtag_to_clipboard)) != null);
    }

    /**
     * A save into a path whose folder is really a file fails; the no-space snackbar appears, the
     * progress overlay goes away and the snackbar's action opens the system storage settings.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.LEGACY) // where the overlay's reveal animations run to their end
    public void aFullStorageShowsTheSnackbarThatOpensStorageSettings() throws Exception {
        SaveFlow.device();
        // Android words a write to full storage "... ENOSPC (No space left on device)", which the
        // save screen looks for; the JVM leaves the code out. The picked folder's path carries it:
        // a file, not a folder, so the write fails.
        File folder = new File(Environment.getExternalStorageDirectory(), "ENOSPC");
        // createNewFile makes a plain file, so every write under folder/ fails; the assert checks
        // that the file was newly made.
        assertTrue(folder.createNewFile());
        // The path is stored with a trailing separator, as a folder path.
        new UserSettings(SharedPrefsHelper.get()).setUserSaveFolder(folder.getPath() + File.separator);
        final SaveActivity save = SaveFlow.open(SaveFlow.photo(400, 200));
        // The save button is clicked directly rather than through SaveFlow.save, because the save
        // is expected to fail and the test waits for the snackbar instead.
        save.findViewById(R.id.save_button).performClick();
        AppHost.settle(() -> SaveFlow.shown(save, save.getString(R.string.error_message_save_image_no_space)) != null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the progress overlay shrinks away
        assertTrue(save.findViewById(R.id.menu_settings) != null); // the menu is back

        SaveFlow.tap(save, save.getString(R.string.error_action_open_storage_settings));
        // The snackbar action must start an intent with the internal-storage settings action.
        SaveFlow.next(Settings.ACTION_INTERNAL_STORAGE_SETTINGS);
    }

    /**
     * With WRITE_EXTERNAL_STORAGE denied, the first denial (rationale still allowed) brings a
     * bottom bar whose positive action asks again; the second denial, as after "don't ask again",
     * brings a snackbar whose action opens this app's details page, and no file is written.
     */
    @Test
    public void withoutTheStoragePermissionItExplainsAndThenSendsToTheAppSettings() throws Exception {
        SaveFlow.device();
        SaveFlow.edit(SaveFlow.photo(400, 200));
        ActivityController<SaveActivity> save = SaveFlow.saveScreen();
        // The permission is denied after the screen is open, so it only takes effect when the save
        // button is pressed.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        save.get().findViewById(R.id.save_button).performClick();

        // askAgain true keeps shouldShowRequestPermissionRationale true, the case the bottom bar
        // explains.
        deny(save, true);
        SaveFlow.tap(save.get(), new ImageSavePermissionNeededBottomBarTextProvider().getPositiveActionText());
        // askAgain false makes the rationale flag false, so the next step can only send the user
        // to settings.
        deny(save, false);
        SaveFlow.tap(save.get(), new ImageSaveStorageNeededSnackbarTextProvider().getActionText());

        Intent settings = SaveFlow.next(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The data must be this app's package: URI, i.e. "package:" followed by its package name.
        assertEquals("package:" + save.get().getPackageName(), settings.getDataString());
        assertEquals(0, SaveFlow.pictures().length);
    }

    /**
     * The INSTAGRAM entry chosen in the spinner is removed from the package manager, and
     * checkActivities(true) makes starting an intent that nothing resolves throw, so the save must
     * end with the share error toast.
     */
    @Test
    public void aShareAppThatIsGoneShowsTheShareError() throws Exception {
        SaveFlow.device();
        SaveActivity save = SaveFlow.open(SaveFlow.photo(400, 200));
        save.findViewById(R.id.share_checkbox).performClick();
        // Instagram, chosen in the list, is uninstalled before the save ends
        shadowOf(save.getPackageManager()).removeResolveInfosForIntent(IntentHelper.getBaseShareIntent("image/*"), INSTAGRAM);
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        SaveFlow.save(save);

        assertEquals(save.getString(R.string.error_message_share_image), ShadowToast.getTextOfLatestToast());
    }

    /** The system asks (over the screen), the user denies (and ticks "don't ask again" or not). */
    private static void deny(ActivityController<SaveActivity> save, boolean askAgain) {
        Activity activity = save.get();
        // This needs a permission request from the screen just before; the answer reuses its
        // request code and permission names.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // The rationale flag is set before the result is dispatched, so the screen reads the new
        // value when it handles the denial.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, askAgain);
        // The result is built in the form the system permission dialog returns: the requested
        // names and one DENIED result, which matches a single requested permission.
        Intent answer = new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", request.requestedPermissions)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{PackageManager.PERMISSION_DENIED});
        // Pausing first mirrors the system dialog covering the screen; the resume afterwards
        // brings the screen back in front.
        save.pause();
        // dispatchRequestPermissionsResult is not public API, so it is called by reflection; it
        // passes the answer on to onRequestPermissionsResult for that request code.
        ReflectionHelpers.callInstanceMethod(Activity.class, activity, "dispatchRequestPermissionsResult",
                ClassParameter.from(int.class, request.requestCode), ClassParameter.from(Intent.class, answer));
        save.resume();
        // Idling runs what the screen posted in response, so the bottom bar or snackbar exists
        // before the next tap.
        AppHost.idle();
    }
}
