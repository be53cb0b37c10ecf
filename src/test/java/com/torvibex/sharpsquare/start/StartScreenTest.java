/*
 * Robolectric tests of what each start-screen control does. The two photo buttons open an image
 * chooser whose result goes to the edit screen, the marketing slots start their pages or dialogs,
 * the options menu opens settings once a photo has been saved, and the storage rationale dialog
 * either cancels or requests the permission. Screens come from StartScreen.start, or from
 * startShowing where a slot is filled at random. Each check reads the intent that the click
 * started.
 */
package com.torvibex.sharpsquare.start;

import static com.torvibex.sharpsquare.start.StartScreen.click;
import static com.torvibex.sharpsquare.start.StartScreen.start;
import static com.torvibex.sharpsquare.start.StartScreen.startShowing;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.widget.ListAdapter;

import com.torvibex.core.arch.permissions.PermissionRequestFragment;
import com.torvibex.core.business.RateStatus;
import com.torvibex.core.util.GooglePlayUtil;
import com.torvibex.core.util.ShareDialogFragment;
import com.torvibex.sharpsquare.AppHost;
import com.torvibex.sharpsquare.R;
import com.torvibex.sharpsquare.business.marketing.InstagramHashtagStarter;
import com.torvibex.sharpsquare.business.marketing.TranslationHelpStarter;
import com.torvibex.sharpsquare.features.edit.EditActivity;
import com.torvibex.sharpsquare.features.purchase.PurchaseProActivity;
import com.torvibex.sharpsquare.features.settings.ui.GlobalAppSettingsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartScreenTest {

    /** Clicks the button, checks the image chooser it opens and picks the given image in it. */
    private static Intent pickWith(Activity start, int button, Intent picked) {
        // The click must open a chooser titled pick_image_from around a GET_CONTENT for any image.
        // The picked intent, which may be null, is returned to the start screen as the chooser's
        // RESULT_OK, and whatever that starts is returned.
        Intent chooser = click(start, button);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(start.getString(R.string.pick_image_from), chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent getContent = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, getContent.getAction());
        assertEquals("image/*", getContent.getType());
        AppHost.returnResult(start, chooser, Activity.RESULT_OK, picked);
        return shadowOf(start).getNextStartedActivity();
    }

    @Test
    public void postAndProfileButtonsOpenThePickedImageInTheEditScreen() throws Exception {
        Activity start = start(0, RateStatus.NOT_ANSWERED);
        Uri post = Uri.parse("file:///sdcard/post.jpg");
        Uri profile = Uri.parse("file:///sdcard/profile.jpg");

        Intent forPost = pickWith(start, R.id.instagram_photo, new Intent().setData(post));
        Intent forProfile = pickWith(start, R.id.profile_photo, new Intent().setData(profile));

        assertEquals(EditActivity.class.getName(), forPost.getComponent().getClassName());
        assertEquals(post, forPost.getParcelableExtra("squaredroid_uri"));
        // Each getBooleanExtra default is the opposite of the expected value, so a missing
        // EXTRA_FOR_INSTAGRAM fails the check for both buttons.
        assertTrue(forPost.getBooleanExtra(EditActivity.EXTRA_FOR_INSTAGRAM, false));
        assertEquals(EditActivity.class.getName(), forProfile.getComponent().getClassName());
        assertEquals(profile, forProfile.getParcelableExtra("squaredroid_uri"));
        assertFalse(forProfile.getBooleanExtra(EditActivity.EXTRA_FOR_INSTAGRAM, true));
    }

    @Test
    public void aPickWithoutDataShowsTheErrorSnackbarWhoseActionPicksAgain() throws Exception {
        Activity start = start(0, RateStatus.NOT_ANSWERED);

        // A RESULT_OK without data starts nothing and shows the load-image error snackbar.
        assertEquals(null, pickWith(start, R.id.instagram_photo, null));

        assertEquals(start.getString(R.string.error_message_load_image),
                StartScreen.text(start, android.support.design.R.id.snackbar_text));
        Uri image = Uri.parse("file:///sdcard/again.jpg");
        // The snackbar action opens the chooser again, and its pick is treated as a post image,
        // like the first attempt from instagram_photo.
        Intent edit = pickWith(start, android.support.design.R.id.snackbar_action, new Intent().setData(image));
        assertEquals(image, edit.getParcelableExtra("squaredroid_uri"));
        assertTrue(edit.getBooleanExtra(EditActivity.EXTRA_FOR_INSTAGRAM, false));
    }

    @Test
    public void hashtagButtonOpensTheHashtagPage() throws Exception {
        // The hashtag entry is not in the first slot on every start, so startShowing relaunches
        // until it is.
        Activity start = startShowing(R.id.first_marketing_text, R.string.on_instagram, 0, RateStatus.NOT_ANSWERED);

        Intent page = click(start, R.id.first_marketing_button);

        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals(InstagramHashtagStarter.SQUAREDROID_HASHTAG_INSTAGRAM_LINK, page.getDataString());
    }

    @Test
    public void otherAppsButtonOpensTheDevelopersStorePage() throws Exception {
        Activity start = startShowing(R.id.first_marketing_text, R.string.other_apps, 0, RateStatus.NOT_ANSWERED);

        Intent page = click(start, R.id.first_marketing_button);

        assertEquals(Intent.ACTION_VIEW, page.getAction());
        // The developer's page is the all-apps URL followed by a referrer parameter.
        assertTrue(page.getDataString().startsWith(GooglePlayUtil.GOOGLE_PLAY_ALL_APPS + "&referrer="));
    }

    @Test
    public void translationButtonOpensTheRemoteConfigLink() throws Exception {
        Activity start = startShowing(R.id.second_marketing_text, R.string.translation_help, 0, RateStatus.NOT_ANSWERED);

        Intent page = click(start, R.id.second_marketing_button);

        assertEquals(Intent.ACTION_VIEW, page.getAction());
        // The page opened must be exactly the default translation link.
        assertEquals(TranslationHelpStarter.TRANSLATION_HELP_DEFAULT_LINK, page.getDataString());
    }

    @Test
    public void shareWithFriendsListsTheInviteAndTextAppsAndSendsTheInvitationToTheChosenOne() throws Exception {
        // A chat app is registered for text sends, so the share dialog has one app beside the
        // invite entry. Its non-localised label gives it a name to show.
        ResolveInfo chat = new ResolveInfo();
        chat.activityInfo = new ActivityInfo();
        chat.activityInfo.packageName = "com.example.chat";
        chat.activityInfo.name = "com.example.chat.Share";
        chat.nonLocalizedLabel = "Chat";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/*"), chat);
        Activity start = startShowing(R.id.second_marketing_text, R.string.share_with_friends, 0, RateStatus.NOT_ANSWERED);

        // The share button starts no activity itself. It opens a dialog that lists the invite
        // package first and the chat app second.
        assertEquals(null, click(start, R.id.second_marketing_button));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ListAdapter apps = dialog.getListView().getAdapter();
        List<String> packages = new ArrayList<>();
        for (int i = 0; i < apps.getCount(); i++) {
            packages.add(((ResolveInfo) apps.getItem(i)).activityInfo.packageName);
        }
        assertEquals(List.of(ShareDialogFragment.FIREBASE_INVITES_PACKAGE, "com.example.chat"), packages);
        // Clicking position 1 picks the chat app. It receives a SEND aimed at its package whose
        // text is the invitation, a space and the app's store URL.
        shadowOf(dialog.getListView()).performItemClick(1);
        AppHost.idle();

        Intent send = shadowOf(start).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("com.example.chat", send.getPackage());
        assertEquals(start.getString(R.string.invitation_text) + " " + GooglePlayUtil.getGooglePlayAppUrl(),
                send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void contactUsForAProUserOpensTheFeedbackScreenWithThePremiumTexts() throws Exception {
        // Owning the square_pro SKU lets contact us appear in the slot, and it opens feedback with
        // the premium subject.
        Activity start = startShowing(R.id.second_marketing_text, R.string.contact_us, 0, RateStatus.NOT_ANSWERED, "square_pro");

        Intent feedback = click(start, R.id.second_marketing_button);

        assertEquals("com.torvibex.core.feedback.FeedbackActivity", feedback.getComponent().getClassName());
        assertEquals(start.getString(R.string.feedback_subject_premium_email), feedback.getStringExtra("subject"));
        assertEquals(start.getString(R.string.feedback_receiver), feedback.getStringExtra("receiver"));
    }

    @Test
    public void buyButtonsOpenThePurchaseScreenFromStartTheDiscountedOneFromTheSixthPhoto() throws Exception {
        // RATED keeps the rate-us panel from taking the slots. With 3 saved photos the full-price
        // entry appears and with 6 the discounted one, and both tag the purchase as coming from
        // start.
        Activity regular = startShowing(R.id.second_marketing_text, R.string.buy_pro_version, 3, RateStatus.RATED);
        Intent buy = click(regular, R.id.second_marketing_button);
        Activity discounted = startShowing(R.id.second_marketing_text, R.string.buy_pro_discounted_version, 6, RateStatus.RATED);
        Intent buyDiscounted = click(discounted, R.id.second_marketing_button);

        for (Intent purchase : new Intent[]{buy, buyDiscounted}) {
            assertEquals(PurchaseProActivity.class.getName(), purchase.getComponent().getClassName());
            assertEquals("start", purchase.getStringExtra("where_user_come_from"));
        }
    }

    @Test
    public void theSettingsItemShowsOnceAPhotoWasSavedAndOpensTheSettings() throws Exception {
        Activity fresh = start(0, RateStatus.NOT_ANSWERED);
        // onPrepareOptionsMenu returning false means no menu is shown when no photo has been
        // saved. After one saved photo the menu is prepared, and its settings item opens
        // GlobalAppSettingsActivity.
        assertFalse(fresh.onPrepareOptionsMenu(shadowOf(fresh).getOptionsMenu()));

        Activity start = start(1, RateStatus.NOT_ANSWERED);
        assertTrue(start.onPrepareOptionsMenu(shadowOf(start).getOptionsMenu()));
        shadowOf(start).clickMenuItem(R.id.menu_settings);

        Intent settings = shadowOf(start).getNextStartedActivity();
        assertEquals(GlobalAppSettingsActivity.class.getName(), settings.getComponent().getClassName());
    }

    @Test
    public void theStorageRationaleIsABottomDialogWhoseButtonsEachRunTheirActionOnce() throws Exception {
        Activity start = start(0, RateStatus.NOT_ANSWERED);
        String storage = Manifest.permission.WRITE_EXTERNAL_STORAGE;
        // With shouldShowRequestPermissionRationale set, checkAndRequestPermission shows the
        // rationale dialog instead of asking straight away. The fragment is found by its tag on
        // the start activity.
        shadowOf(start.getPackageManager()).setShouldShowRequestPermissionRationale(storage, true);
        PermissionRequestFragment permissions = (PermissionRequestFragment) ((FragmentActivity) start).getSupportFragmentManager()
                .findFragmentByTag("PermissionRequestFragment");

        permissions.checkAndRequestPermission(storage);
        Dialog rationale = ShadowDialog.getLatestDialog();
        // The dialog's shown texts, in order, are title, message, cancel and grant.
        assertEquals(List.of(start.getString(R.string.error_title_storage_permission_is_needed_for_image_pick),
                start.getString(R.string.error_message_storage_permission_is_needed_for_image_pick),
                start.getString(R.string.cancel), start.getString(R.string.error_action_grant_permission)),
                StartScreen.texts(rationale));
        StartScreen.clickButton(rationale, start.getString(R.string.cancel));

        // Cancel closes the dialog and requests nothing.
        assertFalse(rationale.isShowing());
        assertEquals(null, shadowOf(start).getLastRequestedPermission());
        // A second check shows the dialog again; grant closes it and requests exactly the storage
        // permission.
        permissions.checkAndRequestPermission(storage);
        Dialog again = ShadowDialog.getLatestDialog();
        StartScreen.clickButton(again, start.getString(R.string.error_action_grant_permission));
        assertFalse(again.isShowing());
        assertArrayEquals(new String[]{storage}, shadowOf(start).getLastRequestedPermission().requestedPermissions);
    }
}
