/*
 * This is the save screen's activity; it puts together the model, view and presenter of the save
 * MVP contract. start passes the image uri and a for-Instagram flag in the intent. initInjections
 * creates the text providers and the image picker and reads that flag. The create* factory methods
 * then hand these objects, together with the inherited settings and analytics, to the model and
 * the presenter.
 */
package com.torvibex.sharpsquare.features.save;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.torvibex.core.business.string.ImagePickerTextProvider;
import com.torvibex.core.image.pick.ImagePicker;
import com.torvibex.core.image.pick.ImagePickerFragment;
import com.torvibex.sharpsquare.base.BaseMvpAppProActivity;
import com.torvibex.sharpsquare.business.text.ImagePickerSaveTextProviderDelegate;
import com.torvibex.sharpsquare.business.text.SaveTextProvider;

public class SaveActivity extends BaseMvpAppProActivity<SaveMvpContract.Model, SaveMvpContract.View,
        SaveMvpContract.Presenter> {

    /**
     * This is the intent key for the flag: start writes it and initInjections reads it back.
     */
    private static String EXTRA_FOR_INSTAGRAM = "forInstagram";

    private ImagePicker imagePicker;
    private ImagePickerTextProvider imagePickerTextProvider;
    private SaveTextProvider saveTextProvider;
    private boolean forInstagram;

    /**
     * The uri is stored under a literal key, while the Instagram flag uses the EXTRA_FOR_INSTAGRAM
     * constant.
     */
    public static void start(Activity activity, Uri uri, boolean forInstagram) {
        Intent intent = new Intent(activity, SaveActivity.class);
        intent.putExtra("squaredroid_uri", uri);
        intent.putExtra(EXTRA_FOR_INSTAGRAM, forInstagram);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // onCreate runs again each time the activity is recreated, so this event can be tracked
        // more than once for a single visit.
        analyticsFactory.getMainAnalytics().trackMainEvent("3_opened_save");
    }

    @Override
    public void initInjections() {
        super.initInjections();

        // The delegate gets this activity and the user settings, so the texts it provides can
        // depend on both.
        saveTextProvider = new SaveTextProviderDelegate(this, userSettings);

        // Read here, before createPresenter. A missing extra means a regular save, not one for
        // Instagram.
        forInstagram = getIntent().getBooleanExtra(EXTRA_FOR_INSTAGRAM, false);

        // The picker is a fragment attached to this activity.
        imagePicker = ImagePickerFragment.newInstance().addTo(this);

        imagePickerTextProvider = new ImagePickerSaveTextProviderDelegate();
    }

    @Override
    public SaveMvpContract.Model createModel() {
        // The model takes its image uri from the launching intent, together with the save-specific
        // analytics.
        return new SaveModelManager(userSettings,
                analyticsFactory.getSaveAnalytics(),
                getUriFromIntent(getIntent()));
    }

    @Override
    public SaveView createView() {
        // The view is built on this activity, which the view uses as its context.
        return new SaveView(this);
    }

    @Override
    public SavePresenter createPresenter() {
        // This reads the fields set in initInjections, forInstagram among them.
        return new SavePresenter(imagePicker, imagePickerTextProvider,
                permissionRequester, appSettings, userSettings, regularAndPremiumHandler,
                saveTextProvider,
                model,
                analyticsFactory.getSaveAnalytics(),
                marketingManager,
                rateUsUseCase,
                analyticsFactory.getMainAnalytics(), forInstagram);
    }
}
