/*
 * Hosts the image edit screen and builds its model, view and presenter from the launching intent.
 * The intent's URI extra, its Instagram flag and its action decide which analytics events are sent
 * and which values the model and presenter get. initInjections reads the intent before createModel
 * and createPresenter run, and onNewIntent replaces the intent and records the usage flags again.
 * Usage for Instagram or for a profile picture is stored both as analytics user properties and in
 * app settings.
 */
package com.torvibex.sharpsquare.features.edit;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.torvibex.core.image.pick.ImagePicker;
import com.torvibex.core.image.pick.ImagePickerFragment;
import com.torvibex.sharpsquare.base.BaseMvpAppProActivity;
import com.torvibex.sharpsquare.business.analytics.AppAnalyticsFacade;
import com.torvibex.sharpsquare.business.text.ImagePickerTextProviderDelegate;

public class EditActivity
    extends BaseMvpAppProActivity<EditMvpContract.Model, EditMvpContract.View, EditMvpContract.Presenter> {

    /**
     * Read with a false default, so an intent without this extra counts as profile-picture use.
     */
    public static final String EXTRA_FOR_INSTAGRAM = "for_instagram";

    private ImagePicker imagePicker;
    private AppAnalyticsFacade analytics;

    private boolean isStartedFromSharingIntent;
    private boolean forInstagram;

    public static void start(Context context, Uri uri, boolean forInstagram) {
        Intent intent = new Intent(context, EditActivity.class);
        // This key being present is what determineHowEditWasStarted uses to tell a start from
        // inside the app from an external one.
        intent.putExtra("squaredroid_uri", uri);
        intent.putExtra(EXTRA_FOR_INSTAGRAM, forInstagram);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        doAnalyticsStuff();
    }

    /**
     * Records whether the screen is used for Instagram or for a profile picture. The two user
     * properties and the two settings are always set as opposites. This runs from onCreate and
     * from onNewIntent.
     */
    private void doAnalyticsStuff() {
        forInstagram = getIntent().getBooleanExtra(EXTRA_FOR_INSTAGRAM, false);
        analyticsFactory.getMainAnalytics().trackMainEvent("2_opened_edit");
        analyticsFactory.getMainAnalytics().setUserProperty("usage_for_instagram", String.valueOf(forInstagram));
        analyticsFactory.getMainAnalytics().setUserProperty("usage_for_profile_picture", String.valueOf(!forInstagram));

        appSettings.setOpenedForInstagram(forInstagram);
        appSettings.setOpenedForProfilePic(!forInstagram);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Without setIntent, getIntent would still return the first intent and doAnalyticsStuff
        // would record the old flag.
        setIntent(intent);
        doAnalyticsStuff();
    }

    @Override
    public void initInjections() {
        super.initInjections();

        analytics = analyticsFactory.getEditAnalytics();
        imagePicker = ImagePickerFragment.newInstance().addTo(this);
        // createModel passes forInstagram to the model, and createPresenter passes forInstagram
        // and isStartedFromSharingIntent to the presenter, so both are set here, before those
        // calls.
        forInstagram = getIntent().getBooleanExtra(EXTRA_FOR_INSTAGRAM, false);

        determineHowEditWasStarted();
    }

    @SuppressWarnings("ConstantConditions")
    private void determineHowEditWasStarted() {
        Intent intent = getIntent();
        if (intent != null) {
            // For example, an intent built by start() has the URI extra and logs only
            // open_from_start. An ACTION_SEND intent without it logs open_from_share, sets the
            // flag and logs the app-opened event.
            if (intent.hasExtra("squaredroid_uri")) {
                analytics.trackEvent("open_from_start");
            } else {
                String action = intent.getAction();

                // A non-empty action other than VIEW or SEND, such as MAIN, leaves the flag false
                // but still logs the app-opened event below.
                if (!TextUtils.isEmpty(action)) {
                    if (action.equals(Intent.ACTION_VIEW)) {
                        analytics.trackEvent("open_from_another_app");
                        isStartedFromSharingIntent = true;
                    } else if (action.equals(Intent.ACTION_SEND)) {
                        analytics.trackEvent("open_from_share");
                        isStartedFromSharingIntent = true;
                    }

                    // External starts also log the app-opened event; onCreate records the usage
                    // flags.
                    analyticsFactory.getMainAnalytics().trackMainEvent("1_opened_app");
                }
            }
        }
    }

    @Override
    public EditMvpContract.Model createModel() {
        return new EditModelManager(userSettings, analytics, getUriFromIntent(), forInstagram);
    }

    @Override
    public EditMvpContract.View createView() {
        return new EditView(this);
    }

    @Override
    public EditPresenter createPresenter() {
        return new EditPresenter(permissionRequester, imagePicker, regularAndPremiumHandler, marketingManager,
            userSettings, new EditTextProviderDelegate(), new ImagePickerTextProviderDelegate(), model, analytics, rateUsUseCase, isStartedFromSharingIntent, forInstagram);
    }
}
