/*
 * Helper steps shared by the save tests. device prepares storage, the storage permission, two
 * share targets, a settings value and the store; regularUser and photo then set up the user and a
 * source JPEG. load, edit and open take that photo through the edit screen to the save screen,
 * while save, tap and shown drive it. next, pictures, file, decode and isNear read back what came
 * of it. device must run before photo, since the photo is written to the storage that device
 * mounts.
 */
package com.torvibex.sharpsquare.save;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.vending.billing.StoreBillingService;
import com.torvibex.core.util.IntentHelper;
import com.torvibex.core.util.SharedPrefsHelper;
import com.torvibex.core.util.StorageUtil;
import com.torvibex.sharpsquare.AppHost;
import com.torvibex.sharpsquare.R;
import com.torvibex.sharpsquare.features.edit.EditActivity;
import com.torvibex.sharpsquare.features.save.SaveActivity;
import com.torvibex.sharpsquare.features.settings.AppSettings;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileInputStream;
import java.time.Duration;
import java.io.FileOutputStream;
import java.io.InputStream;

/** The phone around the save screen, and the way the edit screen hands a photo to it. */
final class SaveFlow {

    /**
     * Uses IntentHelper's package name, so code that looks for that package finds the target
     * device registers.
     */
    static final String INSTAGRAM = IntentHelper.INSTAGRAM_PACKAGE_NAME;
    /**
     * A second share target, so the image apps listed are more than one.
     */
    static final String GALLERY = "com.example.gallery";
    static final String CAMERA_MAKE = "SaveTestCam";

    /**
     * Mounted external storage with the public folders under it, as on a phone (Robolectric puts
     * them apart, outside FileProvider's external-path root), the storage permission, the store,
     * two apps that take a shared image, and colour backgrounds in white (matching colours off).
     */
    static StoreBillingService device() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Points the public folders at the storage root, so saved files fall under the root that
        // file reads Uris from.
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        for (String pkg : new String[]{GALLERY, INSTAGRAM}) {
            ResolveInfo target = new ResolveInfo();
            target.activityInfo = new ActivityInfo();
            target.activityInfo.packageName = pkg;
            target.activityInfo.name = pkg + ".Share";
            target.activityInfo.applicationInfo = new ApplicationInfo();
            target.activityInfo.applicationInfo.packageName = pkg;
            target.nonLocalizedLabel = pkg;
            shadowOf(app.getPackageManager()).addResolveInfoForIntent(IntentHelper.getBaseShareIntent("image/*"), target);
        }
        // commit writes at once, before any screen reads the setting.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putBoolean(app.getString(R.string.sp_edit_matching_colors), false).commit();
        return AppHost.installStore();
    }

    /** A user past the free start (three saves): a full-screen ad is due at each save (none loads). */
    static AppSettings regularUser() {
        AppSettings appSettings = new AppSettings(SharedPrefsHelper.get());
        for (int i = 0; i < 3; i++) {
            appSettings.increaseSavedFilesNumber();
        }
        return appSettings;
    }

    /** A blue JPEG taken by CAMERA_MAKE, in DCIM. */
    static Uri photo(int width, int height) throws Exception {
        File dcim = new File(Environment.getExternalStorageDirectory(), "DCIM");
        dcim.mkdirs();
        File file = new File(dcim, "photo.jpg");
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        new Canvas(bitmap).drawColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Quality 100 keeps the decoded colour close to blue.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        // The tag is added after the JPEG is written; a later photo call reuses the name and
        // replaces the file.
        ExifInterface exif = new ExifInterface(file.getAbsolutePath());
        exif.setAttribute(ExifInterface.TAG_MAKE, CAMERA_MAKE);
        exif.saveAttributes();
        return Uri.fromFile(file);
    }

    /** Opens the photo as the start screen does and lets the edit screen load it. */
    static Activity load(Uri photo, boolean forInstagram) throws Exception {
        // The photo goes under the "squaredroid_uri" key, and forInstagram sets the edit screen's
        // Instagram extra.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), EditActivity.class)
                .putExtra("squaredroid_uri", photo).putExtra(EditActivity.EXTRA_FOR_INSTAGRAM, forInstagram);
        final Activity edit = AppHost.start(open); // as EditActivity.start sends it
        // Save is enabled only once the photo has loaded.
        AppHost.settle(() -> edit.findViewById(R.id.bottom_bar_item_save).isEnabled());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)); // a look at the photo: the first ad loads
        return edit;
    }

    /** Loads the photo in the edit screen and taps its Save. */
    static void edit(Uri photo) throws Exception {
        load(photo, false).findViewById(R.id.bottom_bar_item_save).performClick();
        // Lets the click's work run, so the save screen's intent is recorded for saveScreen.
        AppHost.idle();
    }

    /** The save screen, from the intent the edit screen started. */
    static ActivityController<SaveActivity> saveScreen() {
        // Needs edit to have run first; next drops any intents that were started before the save
        // screen's intent.
        Intent intent = next(SaveActivity.class.getName());
        ActivityController<SaveActivity> save = Robolectric.buildActivity(SaveActivity.class, intent).setup();
        AppHost.idle();
        return save;
    }

    static SaveActivity open(Uri photo) throws Exception {
        edit(photo);
        return saveScreen().get();
    }

    /** Taps Save and waits until the screen hands on to the start screen. */
    static void save(final SaveActivity save) throws Exception {
        save.findViewById(R.id.save_button).performClick();
        AppHost.settle(save::isFinishing);
    }

    /** The next activity started (skipping the others) with the given action or class name. */
    static Intent next(String actionOrClass) {
        Intent intent;
        // Each read removes an intent from the queue, so skipped intents are lost to later calls.
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            if (actionOrClass.equals(intent.getAction())
                    || intent.getComponent() != null && actionOrClass.equals(intent.getComponent().getClassName())) {
                return intent;
            }
        }
        throw new AssertionError("Nothing started for " + actionOrClass);
    }

    /** The files in the app's folder of the public Pictures folder (the default save folder). */
    static File[] pictures() {
        File[] files = new File(StorageUtil.getExternalPublicDirectory(Environment.DIRECTORY_PICTURES)).listFiles();
        // listFiles gives null when the folder is missing, so an empty array is returned instead.
        return files == null ? new File[0] : files;
    }

    static Bitmap decode(File file) throws Exception {
        try (InputStream stream = new FileInputStream(file)) {
            return BitmapFactory.decodeStream(stream);
        }
    }

    /** The file of a Uri of the app's FileProvider (its one root is the external storage). */
    static File file(Uri uri) {
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.file_provider_authority), uri.getAuthority());
        // For example, the path "/external/Pictures/a.jpg" maps to Pictures/a.jpg under the
        // external storage.
        return new File(Environment.getExternalStorageDirectory(), uri.getPath().substring("/external/".length()));
    }

    static boolean isNear(int color, int expected) {
        // Each of the three channels may differ by at most 39, which lets JPEG colour drift pass;
        // alpha is not compared.
        return Math.abs(Color.red(color) - Color.red(expected)) < 40
                && Math.abs(Color.green(color) - Color.green(expected)) < 40
                && Math.abs(Color.blue(color) - Color.blue(expected)) < 40;
    }

    /** The shown view, on the screen or in the latest dialog, whose text is the given one; or null. */
    static View shown(Activity activity, String text) {
        View found = AppHost.findText(activity.getWindow().getDecorView(), text);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog is searched only if nothing on the screen matched and it is still showing.
        if (found == null && dialog != null && dialog.isShowing()) {
            found = AppHost.findText(dialog.getWindow().getDecorView(), text);
        }
        return found;
    }

    /** Taps the shown row, button or item that shows the text. */
    static void tap(Activity activity, String text) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // the next frame is drawn
        View view = shown(activity, text);
        // The text often sits in a child view, so the loop climbs to the nearest clickable
        // ancestor; if the text is not shown, view is null and this throws.
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        view.performClick();
        AppHost.idle();
    }
}
