/*
 * Robolectric tests that drive the global settings screen through the SettingsScreen helpers
 * (open, tap, row, summary, back, shown) and check three things: nested categories open and close
 * inside one activity, choices reach the UserSettings and AppSettings that sit over
 * SharedPrefsHelper, and each entry starts the right activity, dialog or logged event. The
 * userSettings built before each test reads the same preferences the screen writes, so a test can
 * seed values before open and read them back after taps. Started activities are read with
 * getNextStartedActivity, which takes each intent off the shadow's queue, so every tap is checked
 * right after it.
 */
package com.torvibex.sharpsquare.settings;

import static com.torvibex.sharpsquare.settings.SettingsScreen.back;
import static com.torvibex.sharpsquare.settings.SettingsScreen.logged;
import static com.torvibex.sharpsquare.settings.SettingsScreen.open;
import static com.torvibex.sharpsquare.settings.SettingsScreen.row;
import static com.torvibex.sharpsquare.settings.SettingsScreen.shown;
import static com.torvibex.sharpsquare.settings.SettingsScreen.summary;
import static com.torvibex.sharpsquare.settings.SettingsScreen.tap;
import static com.torvibex.sharpsquare.settings.SettingsScreen.tapDialogButton;
import static com.torvibex.sharpsquare.settings.SettingsScreen.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import com.torvibex.core.business.RateStatus;
import com.torvibex.core.feedback.FeedbackActivity;
import com.torvibex.core.util.IntentHelper;
import com.torvibex.core.util.SharedPrefsHelper;
import com.torvibex.sharpsquare.AppHost;
import com.torvibex.sharpsquare.R;
import com.torvibex.sharpsquare.features.edit.EditActivity;
import com.torvibex.sharpsquare.features.purchase.PurchaseProActivity;
import com.torvibex.sharpsquare.features.save.SaveActivity;
import com.torvibex.sharpsquare.features.settings.AppSettings;
import com.torvibex.sharpsquare.features.settings.UserSettings;
import com.torvibex.sharpsquare.features.settings.folderpick.FilePickActivity;
import com.torvibex.sharpsquare.features.settings.ui.GlobalAppSettingsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SettingsTest {

    /**
     * Shares the app's preferences with the settings screen. Values written here before open
     * appear in its summaries, and values the screen stores on a tap can be read here afterwards.
     */
    private UserSettings userSettings;

    @Before
    public void storage() {
        // Every test begins with external storage reported as mounted. The save-folder test
        // creates a folder under the user save folder and expects the picker to list it.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        userSettings = new UserSettings(SharedPrefsHelper.get());
    }

    @Test
    public void opensFromStartMenuNestedScreensOpenInPlaceAndBackReturnsThenCloses() throws Exception {
        // A nested category replaces the top-level list inside the same activity instead of
        // starting a new one. After Editing is tapped, Saving is gone, and back restores it
        // without finishing. Only a back from the top level finishes the activity.
        FragmentActivity settings = open(1);
        assertTrue(shown(settings, R.string.settings_category_editing));
        assertTrue(shown(settings, R.string.settings_category_saving));
        assertTrue(shown(settings, R.string.settings_category_more));

        tap(settings, R.string.settings_category_editing);
        assertTrue(shown(settings, R.string.sp_edit_default_bg));
        assertFalse(shown(settings, R.string.settings_category_saving));
        back(settings);
        assertTrue(shown(settings, R.string.settings_category_saving));
        assertFalse(settings.isFinishing());

        tap(settings, R.string.settings_category_saving);
        assertTrue(shown(settings, R.string.sp_save_folder));
        back(settings);
        assertTrue(shown(settings, R.string.settings_category_editing));
        back(settings);
        assertTrue(settings.isFinishing());
    }

    @Test
    public void editAndSaveMenusOpenSettings() throws Exception {
        AppHost.installStore();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ResolveInfo shareApp = new ResolveInfo();
        shareApp.activityInfo = new ActivityInfo();
        shareApp.activityInfo.packageName = "com.example.share";
        shareApp.activityInfo.name = "com.example.share.Share";
        shareApp.activityInfo.applicationInfo = new ApplicationInfo();
        // a device has apps to share a photo with (the save screen lists them)
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(IntentHelper.getBaseShareIntent("image/*"), shareApp);
        // A real 40x30 PNG in the cache directory gives both screens an actual image file behind
        // the same file URI.
        File png = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Uri photo = Uri.fromFile(png);

        // The first intent carries an action, so it is sent to EditActivity. The second only
        // carries the photo under squaredroid_uri and is sent to SaveActivity, since the class is
        // picked by whether an action is set.
        for (Intent intent : new Intent[]{
                new Intent(Intent.ACTION_VIEW).setDataAndType(photo, "image/png"),
                new Intent().putExtra("squaredroid_uri", photo)}) {
            Class<?> screen = intent.getAction() != null ? EditActivity.class : SaveActivity.class;
            Activity activity = AppHost.start(intent.setClass(RuntimeEnvironment.getApplication(), screen));
            // From either screen the settings menu item must start GlobalAppSettingsActivity.
            shadowOf(activity).clickMenuItem(R.id.menu_settings);
            assertEquals(GlobalAppSettingsActivity.class.getName(),
                    shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void defaultBackgroundChoiceIsStoredAndShownAsSummary() throws Exception {
        FragmentActivity settings = open(1);
        tap(settings, R.string.settings_category_editing);
        // tap returns the tapped row, so the summary checked here is the one shown before any
        // choice: the ask option.
        assertEquals(text(R.string.bg_type_ask), summary(tap(settings, R.string.sp_edit_default_bg)));
        // The support preference library shows the list choice as a DialogFragment under this
        // fixed tag. The test clicks its AlertDialog's ListView directly.
        DialogFragment dialog = (DialogFragment) settings.getSupportFragmentManager()
                .findFragmentByTag("android.support.v14.preference.PreferenceFragment.DIALOG");
        ListView choices = ((AlertDialog) dialog.getDialog()).getListView();
        // Position 2 with id 2 is the third entry, which the test expects to store the value blur.
        // Idling lets the click handling run before the stored values are read.
        choices.performItemClick(choices.getChildAt(2), 2, 2);
        AppHost.idle();

        assertEquals("blur", userSettings.getDefaultBackgroundType());
        assertTrue(userSettings.isDefaultBgSet());
        // The row is looked up with row rather than tap, so the new summary is read without
        // opening the dialog again.
        assertEquals(text(R.string.bg_type_blur), summary(row(settings, R.string.sp_edit_default_bg)));
    }

    @Test
    public void editingSummariesShowStoredDefaultsAndBoxesReachUserSettings() throws Exception {
        // Defaults are stored before open so the summaries are built from them. 40 and 80 are
        // shown as 40% and 80%, while 270 is expected as -90°, which is 270 - 360.
        userSettings.setDefaultBlurRadius(40);
        userSettings.setDefaultScale(80);
        userSettings.setDefaultRotationAngle(270);
        FragmentActivity settings = open(1);
        tap(settings, R.string.settings_category_editing);
        String inEditMode = text(R.string.settings_summary_set_in_edit_mode);
        assertEquals(String.format(inEditMode, "40%"), summary(row(settings, R.string.sp_edit_default_blur)));
        assertEquals(String.format(inEditMode, "80%"), summary(row(settings, R.string.sp_edit_default_scale)));
        assertEquals(String.format(inEditMode, "-90\u00B0"), summary(row(settings, R.string.sp_edit_default_rotation)));

        // One tap toggles each box and writes straight through to UserSettings. The expected
        // results mean matching colours starts on and the other two start off.
        tap(settings, R.string.sp_edit_matching_colors);
        tap(settings, R.string.sp_edit_use_last_used_color);
        tap(settings, R.string.sp_edit_ig_auto_fit);
        assertFalse(userSettings.useMatchingColors());
        assertTrue(userSettings.useLastColor());
        assertTrue(userSettings.isIgAutoFitOn());
    }

    @Test
    public void expressSaveSendsRegularUserToPurchaseAndStaysOff() throws Exception {
        // Without an owned SKU the express-save tap starts PurchaseProActivity tagged
        // settings_save, and neither the checkbox nor the stored flag turns on.
        FragmentActivity settings = open(2);
        tap(settings, R.string.settings_category_saving);
        View box = tap(settings, R.string.sp_save_express_save);

        Intent purchase = shadowOf(settings).getNextStartedActivity();
        assertEquals(PurchaseProActivity.class.getName(), purchase.getComponent().getClassName());
        assertEquals("settings_save", purchase.getStringExtra("where_user_come_from"));
        assertFalse(((CheckBox) box.findViewById(android.R.id.checkbox)).isChecked());
        assertFalse(userSettings.isExpressSaveEnabled());

        // The notification box is not gated: one tap stores false, so it starts on.
        tap(settings, R.string.sp_save_notification);
        assertFalse(userSettings.needToShowNotification());
    }

    @Test
    public void expressSaveTogglesForPremiumUser() throws Exception {
        // The square_pro argument makes the user premium, so the same box toggles on then off.
        // assertNull shows that neither tap queued an activity.
        FragmentActivity settings = open(2, "square_pro");
        tap(settings, R.string.settings_category_saving);
        tap(settings, R.string.sp_save_express_save);
        assertTrue(userSettings.isExpressSaveEnabled());
        tap(settings, R.string.sp_save_express_save);
        assertFalse(userSettings.isExpressSaveEnabled());
        assertNull(shadowOf(settings).getNextStartedActivity());
    }

    @Test
    public void saveFolderAsksPermissionThenPickedFolderIsStoredAndPickerReopensThere() throws Exception {
        // mkdirs returning true shows the album folder is new inside the current save folder, and
        // the picker is expected to list it as its first row.
        File album = new File(userSettings.getUserSaveFolder(), "album");
        assertTrue(album.mkdirs());
        FragmentActivity settings = open(1);
        tap(settings, R.string.settings_category_saving);
        tap(settings, R.string.sp_save_folder);

        // The first tap only asks for WRITE_EXTERNAL_STORAGE. Granting it in the shadow and then
        // delivering the result with the same request code lets the screen go on to start the
        // picker.
        ShadowActivity.PermissionsRequest request = shadowOf(settings).getLastRequestedPermission();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, request.requestedPermissions[0]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        settings.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        AppHost.idle();

        // The picker is started from the exact intent the screen sent. Its result is later fed
        // back with that same intent, so the request code matches.
        Intent pickIntent = shadowOf(settings).getNextStartedActivity();
        Activity picker = AppHost.start(pickIntent);
        ListView folders = picker.findViewById(android.R.id.list);
        assertEquals(album, folders.getItemAtPosition(0));
        // Selecting the first row and then the pick_folder menu item finishes the picker with a
        // result intent.
        shadowOf(folders).performItemClick(0);
        shadowOf(picker).clickMenuItem(R.id.pick_folder);
        assertTrue(picker.isFinishing());
        shadowOf(settings).receiveResult(pickIntent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());

        // The stored path is the album path plus a trailing separator. It is expected both under
        // the preference keyed by the sp_save_folder string and from UserSettings.
        String picked = album.getPath() + File.separator;
        assertEquals(picked, SharedPrefsHelper.get().get(text(R.string.sp_save_folder), ""));
        assertEquals(picked, userSettings.getUserSaveFolder());
        // With the permission now granted, a second tap starts the picker at once and passes the
        // stored folder as its start folder.
        tap(settings, R.string.sp_save_folder);
        assertEquals(picked, shadowOf(settings).getNextStartedActivity().getStringExtra(FilePickActivity.EXTRA_FOLDER_TO_START));
    }

    @Test
    public void moreEntriesOfRegularUserStartTheirTargetsAndLogClicks() throws Exception {
        FragmentActivity settings = open(2);
        // For a regular user, the contact entry and the discounted buy entry are hidden.
        assertFalse(shown(settings, R.string.sp_contact_us));
        assertFalse(shown(settings, R.string.sp_marketing_buy_discounted_pro));

        // Each entry's intent is taken from the queue right after its tap, so no assertion sees an
        // earlier entry's intent. Share with friends starts no activity; it opens the invite
        // dialog instead.
        tap(settings, R.string.sp_marketing_buy_pro);
        Intent buy = shadowOf(settings).getNextStartedActivity();
        assertEquals(PurchaseProActivity.class.getName(), buy.getComponent().getClassName());
        assertEquals("settings_buy", buy.getStringExtra("where_user_come_from"));
        tap(settings, R.string.sp_marketing_other_apps);
        assertEquals("play.google.com", shadowOf(settings).getNextStartedActivity().getData().getHost());
        tap(settings, R.string.sp_marketing_help_with_localization);
        assertEquals(Intent.ACTION_VIEW, shadowOf(settings).getNextStartedActivity().getAction());
        tap(settings, R.string.sp_marketing_we_are_on_instagram);
        assertEquals(Intent.ACTION_VIEW, shadowOf(settings).getNextStartedActivity().getAction());
        tap(settings, R.string.sp_marketing_share_with_friends);
        SettingsScreen.inDialog(text(R.string.app_invite_title));

        // Every tapped entry must also have logged an event named settings_<entry>_click.
        for (String entry : new String[]{"buy_pro", "other_apps", "help_to_localize", "instagram_hashtag", "share_with_friends"}) {
            assertTrue(entry, logged("settings_" + entry + "_click"));
        }
    }

    @Test
    public void discountedBuyEntryReplacesFullPriceDuringTheOffer() throws Exception {
        // Only the argument to open differs from the regular case. With it, the discounted entry
        // replaces the full-price one, still tags the purchase settings_buy and logs its own event
        // name.
        FragmentActivity settings = open(6);
        assertFalse(shown(settings, R.string.sp_marketing_buy_pro));
        tap(settings, R.string.sp_marketing_buy_discounted_pro);
        assertEquals("settings_buy", shadowOf(settings).getNextStartedActivity().getStringExtra("where_user_come_from"));
        assertTrue(logged("settings_buy_discounted_pro_click"));
    }

    @Test
    public void rateUsYesThenRateOpensGooglePlayAndTheEntryGoes() throws Exception {
        FragmentActivity settings = open(2);
        // Two dialog stages follow the tap: yes at the first, rate at the second.
        tap(settings, R.string.sp_marketing_rate_us);
        assertTrue(logged("settings_rate_us_click"));
        tapDialogButton(text(R.string.rate_us_stage_one_pos));
        tapDialogButton(text(R.string.rate_us_stage_pos_pos));

        // The rate stage opens a VIEW intent whose data contains the app's package name, and it
        // stores RATED. The entry is checked gone only after pauseAndResume.
        Intent play = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        assertTrue(play.getDataString().contains(settings.getPackageName()));
        assertEquals(RateStatus.RATED, new AppSettings(SharedPrefsHelper.get()).getUserRateStatus());
        SettingsScreen.pauseAndResume(settings);
        assertFalse(shown(settings, R.string.sp_marketing_rate_us));
    }

    @Test
    public void rateUsNotReallyThenWriteToUsOpensFeedback() throws Exception {
        FragmentActivity settings = open(2);
        tap(settings, R.string.sp_marketing_rate_us);
        // Not really at the first stage and write to us at the second open FeedbackActivity and
        // store DO_NOT_LIKE_APP, while the rate entry stays listed.
        tapDialogButton(text(R.string.rate_us_stage_one_neg));
        tapDialogButton(text(R.string.rate_us_stage_neg_pos));

        assertEquals(FeedbackActivity.class.getName(),
                shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        assertEquals(RateStatus.DO_NOT_LIKE_APP, new AppSettings(SharedPrefsHelper.get()).getUserRateStatus());
        assertTrue(shown(settings, R.string.sp_marketing_rate_us));
    }

    @Test
    public void contactUsHiddenForRegularUserReturnsAfterPurchaseAndOpensPremiumFeedback() throws Exception {
        final FragmentActivity settings = open(2);
        assertFalse(shown(settings, R.string.sp_contact_us));
        assertTrue(shown(settings, R.string.sp_marketing_buy_pro));

        // The purchase is completed on the test store and the activity cycled. settle then polls
        // until contact us shows, rather than asserting at once.
        SettingsScreen.store.completePurchase("square_pro");
        SettingsScreen.pauseAndResume(settings);
        AppHost.settle(() -> shown(settings, R.string.sp_contact_us));
        assertFalse(shown(settings, R.string.sp_marketing_buy_pro));
        assertFalse(shown(settings, R.string.sp_marketing_buy_discounted_pro));

        tap(settings, R.string.sp_contact_us);
        Intent feedback = shadowOf(settings).getNextStartedActivity();
        assertEquals(FeedbackActivity.class.getName(), feedback.getComponent().getClassName());
        // An owner of the SKU gets the premium feedback subject.
        assertEquals(text(R.string.feedback_subject_premium_email), feedback.getStringExtra("subject"));
    }
}
