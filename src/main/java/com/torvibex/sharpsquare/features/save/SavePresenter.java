/*
 * Runs the save screen. It loads stored preferences into the view and keeps the chosen compress
 * format and quality in the model's save settings. A save click or express save goes through the
 * inherited storage-permission check, and the grant callback starts the model's asynchronous save.
 * When the save finishes, its path is kept in a field; a fullscreen ad or a purchase screen may
 * come next, and then the post-save step either shares the file through the current share intent
 * or shows a toast and notification. The path and the express-save flags go into the Bundle, so a
 * pending post-save step survives recreation and is replayed when the view binds again.
 */
package com.torvibex.sharpsquare.features.save;

import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import com.torvibex.core.ads.FullscreenAdListener;
import com.torvibex.core.arch.ActivityResult;
import com.torvibex.core.arch.permissions.PermissionRequester;
import com.torvibex.core.business.rate.RateUsUseCase;
import com.torvibex.core.business.string.ImagePickerTextProvider;
import com.torvibex.core.iap.RegularAndPremiumUiHandler;
import com.torvibex.core.image.pick.ImagePicker;
import com.torvibex.core.util.IntentHelper;
import com.torvibex.sharpsquare.App;
import com.torvibex.sharpsquare.business.analytics.AppAnalyticsFacade;
import com.torvibex.sharpsquare.business.model.async.callback.SaveBitmapToFileProgressCallback;
import com.torvibex.sharpsquare.business.model.async.callback.SaveProgress;
import com.torvibex.sharpsquare.business.model.drawersettings.ColorDrawerSettings;
import com.torvibex.sharpsquare.business.text.SaveTextProvider;
import com.torvibex.sharpsquare.features.AppMarketingManager;
import com.torvibex.sharpsquare.features.AppStoragePermissionPresenterDelegate;
import com.torvibex.sharpsquare.features.settings.AppSettings;
import com.torvibex.sharpsquare.features.settings.UserSettings;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Map;

public class SavePresenter extends AppStoragePermissionPresenterDelegate<SaveMvpContract.View>
        implements SaveMvpContract.Presenter {

    // persist

    private static final String SAVED_FILEPATH_KEY = "saved_filepath";
    /**
     * Bundle keys for the express-save flags, written in saveState and read back in restoreState
     * next to the saved-path key.
     */
    private static final String EXPRESS_SAVE_ACTIVATED_KEY = "expressSaveActivated";
    private static final String SHOULD_ACTIVATE_EXPRESS_IF_PURCHASED_KEY = "shouldActivateExpressSaveIfPurchased";

    // dependencies

    private UserSettings userSettings;
    private AppSettings appSettings;
    private SaveMvpContract.Model model;
    private SaveTextProvider textProvider;
    private AppMarketingManager marketingManager;
    private AppAnalyticsFacade mainAnalytics;

    // ui

    private Intent shareIntent;

    // state

    private boolean startedForInstagram;
    /**
     * Non-empty only between a finished save and its post-save step. onViewBound uses it to choose
     * between building the UI and replaying that step, and performActionsAfterSave clears it.
     */
    private String savedFilePath;
    /**
     * Session value of the express-save switch; it is written to user settings only when a save
     * starts, in savePicture.
     */
    private boolean isExpressSaveActivated;
    /**
     * Set when express save was tapped without access and the purchase screen opened; a later
     * paid-premium callback turns express save on because of it.
     */
    private boolean shouldActivateExpressSaveAfterPurchase;
    /**
     * Both flags start false and are set by onRegularUser and onPremiumUser. Until then, express
     * save is routed to the purchase screen and finished saves may show an ad.
     */
    private boolean isPremiumUser;
    private boolean isOnFreePremium;

    // constants

    private static final int PNG_POSITION = 1;
    /**
     * View indexes of the format choices (JPEG 0, PNG 1, WEBP 2); getPositionByCompressFormat and
     * getCompressFormatByPosition convert between these and Bitmap.CompressFormat.
     */
    private static final int JPEG_POSITION = 0;
    private static final int WEBP_POSITION = 2;

    /**
     * Its activity result runs the post-save step for the stored path; used for the purchase
     * screen opened after a failed fullscreen ad.
     */
    private static final int REQUEST_CODE_SAVE_AFTER = 127;

    /**
     * Quality used when the user has never stored one.
     */
    private static final int DEFAULT_IMAGE_QUALITY = 90;
    /**
     * Has no case in onActivityResult, so returning from the express-save purchase screen starts
     * nothing there.
     */
    private static final int REQUEST_CODE_DO_NOTHING = 189;

    /**
     * Keeps the dependencies and then builds the initial share intent, which reads userSettings
     * and so must come after that field is assigned. The analytics argument goes to the base
     * class, and mainAnalytics is used here only for the save-finish main event.
     */
    public SavePresenter(ImagePicker imagePicker,
                         ImagePickerTextProvider imageTextProvider,
                         PermissionRequester permissionRequester,
                         AppSettings appSettings,
                         UserSettings userSettings,
                         RegularAndPremiumUiHandler premiumUiHandler,
                         SaveTextProvider textProvider,
                         SaveMvpContract.Model model,
                         AppAnalyticsFacade analytics,
                         AppMarketingManager marketingManager,
                         RateUsUseCase rateUsUseCase,
                         AppAnalyticsFacade mainAnalytics,
                         boolean startedForInstagram) {

        super(imagePicker,
                permissionRequester,
                premiumUiHandler,
                textProvider,
                imageTextProvider, analytics, marketingManager, rateUsUseCase);

        this.appSettings = appSettings;
        this.userSettings = userSettings;
        this.textProvider = textProvider;
        this.model = model;
        this.marketingManager = marketingManager;
        this.mainAnalytics = mainAnalytics;
        this.startedForInstagram = startedForInstagram;
        initDefaultShareIntent();
    }

    /**
     * Points the share intent at the package last used for sharing, or at the fixed fallback
     * package when none is stored.
     */
    private void initDefaultShareIntent() {
        shareIntent = IntentHelper.getBaseShareIntent("image/*");
        String defaultApp = userSettings.getDefaultSharingApp("com.instagram.android");
        shareIntent.setPackage(defaultApp);
    }

    /**
     * Keeping savedFilePath lets a save that finished while the screen was away be completed after
     * recreation.
     */
    @Override
    public void saveState(Bundle state) {
        super.saveState(state);
        state.putString(SAVED_FILEPATH_KEY, savedFilePath);
        state.putBoolean(EXPRESS_SAVE_ACTIVATED_KEY, isExpressSaveActivated);
        state.putBoolean(SHOULD_ACTIVATE_EXPRESS_IF_PURCHASED_KEY, shouldActivateExpressSaveAfterPurchase);
    }

    @Override
    public void restoreState(Bundle savedState) {
        super.restoreState(savedState);
        savedFilePath = savedState.getString(SAVED_FILEPATH_KEY);
        isExpressSaveActivated = savedState.getBoolean(EXPRESS_SAVE_ACTIVATED_KEY);
        shouldActivateExpressSaveAfterPurchase = savedState.getBoolean(SHOULD_ACTIVATE_EXPRESS_IF_PURCHASED_KEY);
    }

    @Override
    public void onActivityResult(ActivityResult activityResult) {
        // A result for the post-save request runs the pending step. The path was stored in
        // onSaveFinished before the ad, so it is still set here.
        switch (activityResult.getRequestCode()) {
            case REQUEST_CODE_SAVE_AFTER:
                performActionsAfterSave(savedFilePath);
                break;
        }
    }

    /**
     * A non-empty path means a save finished while the view was unbound, since onSaveFinished
     * skips the view work then. In that case the post-save step is replayed instead of building
     * the UI. When express save is stored as on, binding goes straight to the permission check and
     * save without a click.
     */
    @Override
    protected void onViewBound() {
        // present saved state
        if (TextUtils.isEmpty(savedFilePath)) {
            initUi();
            boolean isExpressSaveEnabled = userSettings.isExpressSaveEnabled();
            if (isExpressSaveEnabled) {
                checkPermissionsAndProceed();
            }
        } else {
            performActionsAfterSave(savedFilePath);
        }
    }

    private void initUi() {
        // Format and quality come from stored settings, defaulting to JPEG and 90.
        int saveType = userSettings.getSaveType(JPEG_POSITION);
        int saveQuality = userSettings.getSaveQuality(DEFAULT_IMAGE_QUALITY);
        // Sharing controls also show when the screen was started for that target, even if the
        // stored sharing setting is off.
        boolean isSharingEnabled = userSettings.isSharingEnabled() || startedForInstagram;
        boolean isExpressSaveEnabled = userSettings.isExpressSaveEnabled();

        // restore bitmap compress format from saved state
        Bitmap.CompressFormat compressFormat = model.getSaveSettings().getCompressFormat();
        // A format already in the model's save settings, chosen earlier this session, wins over
        // the stored index. Otherwise the stored index is converted and written to the model, so
        // savePicture has a format to read.
        if (compressFormat != null) {
            saveType = getPositionByCompressFormat(compressFormat);
        } else {
            compressFormat = getCompressFormatByPosition(saveType);
            model.getSaveSettings().setCompressFormat(compressFormat);
        }

        view.setCompressFormat(saveType);
        view.setQuality(saveQuality);

        List<ResolveInfo> packagesList = IntentHelper.getPackageList(IntentHelper.getExcludedPhotoApps(), "image/*");
        int defaultAppPosition = getAppPosition(packagesList);
        view.initShare(packagesList, defaultAppPosition, isSharingEnabled);

        view.showCopyHashtagSetting(isSharingEnabled);
        view.showSaveCopyWhenSharingSetting(isSharingEnabled);
        view.setSaveButtonText(textProvider.getSaveButtonText(isSharingEnabled, userSettings.needToSaveCopyWhenSharing()));
        view.setExpressSaveEnabled(isExpressSaveEnabled || isExpressSaveActivated);
        // The view and the field both get the restored flag OR the stored setting, so a switch
        // turned on in this session stays on after a rotation or a return to the screen.
        isExpressSaveActivated = isExpressSaveEnabled || isExpressSaveActivated;
    }

    /**
     * Any format besides the three offered falls out of the switch and throws.
     */
    private int getPositionByCompressFormat(Bitmap.CompressFormat compressFormat) {
        switch (compressFormat) {
            case JPEG:
                return JPEG_POSITION;
            case PNG:
                return PNG_POSITION;
            case WEBP:
                return WEBP_POSITION;
        }
        throw new IllegalStateException("Only JPEG, PNG and WEBP supported");
    }

    /**
     * Inverse of getPositionByCompressFormat; any index outside 0..2, such as a stored save type
     * of 3, throws.
     */
    private Bitmap.CompressFormat getCompressFormatByPosition(int position) {
        switch (position) {
            case JPEG_POSITION:
                return Bitmap.CompressFormat.JPEG;
            case PNG_POSITION:
                return Bitmap.CompressFormat.PNG;
            case WEBP_POSITION:
                return Bitmap.CompressFormat.WEBP;
        }
        throw new IllegalStateException("Only JPEG, PNG and WEBP supported");
    }

    /**
     * Linear search for the share intent's package. A missing package or an empty list gives 0, so
     * the first app is preselected; for packages [a, b, c] with target c the result is 2.
     */
    private int getAppPosition(List<ResolveInfo> infoList) {
        int position = 0;
        for (int i = 0; i < infoList.size(); i++) {
            String availablePackage = infoList.get(i).activityInfo.packageName;
            if (availablePackage.equals(shareIntent.getPackage())) {
                position = i;
                break;
            }
        }
        return position;
    }

    /**
     * While the view is unbound it returns early and leaves savedFilePath set, so onViewBound can
     * replay the step later. With sharing stored as on, the file goes out through the share
     * intent; otherwise a success toast and an optional notification are shown. Clearing the path
     * at the end stops a later bind or activity result from repeating the step.
     */
    private void performActionsAfterSave(String filepath) {
        if (!isViewBind()) {
            return;
        }

        if (userSettings.isSharingEnabled()) {
            view.showShareAnotherPhotoUi();
            sharePhoto(filepath);
        } else {
            view.showToast(textProvider.getSuccessfullySavedText());
            showNotificationIfAllowed(filepath);
            view.showShareAnotherPhotoUi();
        }

        savedFilePath = null;
    }

    private void sharePhoto(String filepath) {
        addHashtagIfNeeded();

        // lets make sure this current intent has all that it needs to actually share a photo
        if (shareIntent.getAction().equals(Intent.ACTION_SEND)) {
            Uri shareUri;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Context appContext = App.get();
                shareUri = FileProvider.getUriForFile(appContext, textProvider.getFileProviderAuthority(), new File(filepath));
            } else {
                shareUri = Uri.fromFile(new File(filepath));
            }

            shareIntent.putExtra(Intent.EXTRA_STREAM, shareUri);
            // Lets the receiving app read the content URI.
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }

        // Stored before launching, so this package becomes the default next time even if the
        // launch fails.
        userSettings.setDefaultSharingApp(shareIntent.getPackage());

        // send the actual share intent
        try {
            // ActivityNotFoundException, for example when the target package is not installed,
            // gives an error toast and a failed-sharing event instead of a crash.
            view.start(shareIntent);
            analytics.trackSharing(shareIntent, true);
        } catch (ActivityNotFoundException e) {
            view.showToast(textProvider.getSharingErrorText());
            analytics.trackSharing(shareIntent, false);
        }
    }

    private void showNotificationIfAllowed(String filepath) {
        boolean needToShowNotification = userSettings.needToShowNotification();
        if (needToShowNotification) {
            view.showNotification(model.getPreviewBitmap(), filepath);
        }
    }

    /**
     * When enabled, puts the hashtag on the clipboard and into EXTRA_TEXT. Unless overwriting is
     * allowed, existing clipboard text is kept after it: old text "hello" with hashtag "#x" gives
     * "#x hello", while old text that already contains "#x" gives just "#x".
     */
    private void addHashtagIfNeeded() {
        boolean needToAddHashtag = userSettings.needToAddHashtag();
        if (needToAddHashtag) {
            String hashtag = textProvider.getHashtag();
            ClipboardManager clipboardManager = (ClipboardManager) App.get()
                    .getSystemService(Context.CLIPBOARD_SERVICE);
            if (!userSettings.needToOverwriteClipboardWithHashtag()) {
                ClipData primaryClip = clipboardManager.getPrimaryClip();
                ClipData.Item primaryClipItem = primaryClip != null ? primaryClip.getItemAt(0) : null;
                CharSequence sequence = primaryClipItem != null ? primaryClipItem.getText() : null;

                // copy clipboard content
                boolean isSavedBefore = true;
                if (!TextUtils.isEmpty(sequence)) {
                    String previousClipText = sequence.toString();
                    // do not paste duplicate
                    isSavedBefore = previousClipText.equals(hashtag) || previousClipText.contains(hashtag);
                }

                if (!isSavedBefore) {
                    hashtag = hashtag + " " + sequence;
                }
            }

            clipboardManager.setPrimaryClip(ClipData.newPlainText(hashtag, hashtag));
            shareIntent.putExtra(Intent.EXTRA_TEXT, hashtag);
        }
    }

    @Override
    public void onShareEnabled(boolean isEnabled) {
        userSettings.setSharingEnabled(isEnabled);
        view.setSaveButtonText(textProvider.getSaveButtonText(isEnabled, userSettings.needToSaveCopyWhenSharing()));
        view.showCopyHashtagSetting(isEnabled);
        view.showSaveCopyWhenSharingSetting(isEnabled);
    }

    @Override
    public void onCompressFormatChange(int type) {
        switch (type) {
            case JPEG_POSITION:
                view.showExpandedSettings(true);
                break;
            case PNG_POSITION:
                view.showExpandedSettings(false);
                break;
            case WEBP_POSITION:
                view.showExpandedSettings(false);
                view.setSharingEnabled(false);
                break;
        }

        Bitmap.CompressFormat compressFormat = getCompressFormatByPosition(type);
        model.getSaveSettings().setCompressFormat(compressFormat);
    }

    @Override
    public void onQualityChange(int quality) {
        model.getSaveSettings().setQuality(quality);
    }

    @Override
    public void onSaveClick() {
        analytics.trackClick("save");
        checkPermissionsAndProceed();
    }

    @Override
    public void onSettingsClick() {
        view.showSettingsUi();
    }

    /**
     * True only when sharing is stored as on and the target package equals the fixed package name,
     * ignoring case. The result is passed to the model's save.
     */
    private boolean isSharingToInstagram() {
        return shareIntent != null
                && userSettings.isSharingEnabled()
                && "com.instagram.android".equalsIgnoreCase(shareIntent.getPackage());
    }

    @Override
    public void onExpressSaveClick() {
        boolean isExpressSaveEnabledSaved = userSettings.isExpressSaveEnabled();

        if (!isExpressSaveEnabledSaved && !isExpressSaveActivated) {
            // check if user can use this feature or we should offer user to buy premium
            if (!isPremiumUser || isOnFreePremium) {
                analytics.trackClick("express_save_anchor", marketingManager.getDataForAnalytics(getPurchaseCustomEventMap()));
                view.showPurchaseProActivity("save_express", REQUEST_CODE_DO_NOTHING);
                marketingManager.onAboutProDialogWasShown();
                shouldActivateExpressSaveAfterPurchase = true;
            } else {
                analytics.trackClick("express_save_feature", marketingManager.getDataForAnalytics(getPurchaseCustomEventMap()));
                isExpressSaveActivated = true;
                view.setExpressSaveEnabled(true);
            }
        } else {
            isExpressSaveActivated = false;
            view.setExpressSaveEnabled(false);
        }
    }

    @Override
    public void onShareAppChosen(String packageName) {
        shareIntent = IntentHelper.getBaseShareIntent("image/*");
        shareIntent.setPackage(packageName);
    }

    @Override
    public void onImagePicked(Uri imageUri) {}

    @Override
    public void onRegularUser(boolean isExpressSaveAvailable) {
        super.onRegularUser(isExpressSaveAvailable);

        isPremiumUser = false;

        if (isViewBind()) {
            if (isExpressSaveAvailable) {
                view.showExpressSave(true);
            } else {
                view.showExpressSave(false);
            }
            view.initAds();
        }
    }

    @Override
    public void onPremiumUser(boolean isFreePremium) {
        super.onPremiumUser(isFreePremium);

        isPremiumUser = true;
        this.isOnFreePremium = isFreePremium;

        if (isViewBind()) {
            if (isFreePremium) {
                boolean show = false;
                if (marketingManager.shouldShowAdditionalUiElements() && marketingManager.shouldShowExpressSaveButtonDuringPromo()) {
                    show = true;
                }

                view.showExpressSave(show);
            } else {
                view.showExpressSave(true);

                if (shouldActivateExpressSaveAfterPurchase) {
                    isExpressSaveActivated = true;
                    view.setExpressSaveEnabled(true);
                }
            }
        }
    }

    @Override
    protected void onStoragePermissionGranted() {
        savePicture();
    }

    @Override
    public void onSaveCopyWhenSharingPreferenceChange(boolean isChecked) {
        view.setSaveButtonText(textProvider.getSaveButtonText(userSettings.isSharingEnabled(), isChecked));
    }

    /**
     * Persists format, quality, the express-save state and, for a color drawer, the last color. It
     * then logs the parameters and starts the model's asynchronous save with progress, finish and
     * error callbacks.
     */
    private void savePicture() {
        analytics.trackTimedEventStart("time_whole_saving");

        final Bitmap.CompressFormat compressFormat = model.getSaveSettings().getCompressFormat();
        final int quality = model.getSaveSettings().getQuality();
        // Needs a format in the save settings; initUi sets one when the view binds.
        userSettings.setSaveType(getPositionByCompressFormat(compressFormat));
        userSettings.setSaveQuality(quality);
        userSettings.setExpressSaveEnabled(isExpressSaveActivated);

        if (model.getImageSettings().getDrawerSettings() instanceof ColorDrawerSettings) {
            ColorDrawerSettings colorDrawerSettings = (ColorDrawerSettings) model.getImageSettings().getDrawerSettings();
            userSettings.setLastUsedColor(colorDrawerSettings.getColor());
        }

        final Map eventMap = analytics.getAnalyticsSaveParametersMap(
                compressFormat, quality, model.getImageSettings());

        analytics.trackEvent("saving_parameters", eventMap);
        analytics.trackEvent("settings_values", analytics.getSettingsParametersMap(userSettings));

        showProgress(true);
        model.saveImage(new SaveBitmapToFileProgressCallback() {
            @Override
            public void onProgressUpdate(SaveProgress progress) {
                // Progress updates are dropped while the view is unbound.
                if (!isViewBind()) {
                    return;
                }
                String progressText = textProvider.getProgressText(progress);
                view.setProgressText(progressText);
            }

            @Override
            public void onSaveFinished(String filepath) {
                analytics.trackTimedEventEnd("time_whole_saving");
                mainAnalytics.trackMainEvent("4_save_finish");
                showProgress(false);

                savedFilePath = filepath;
                boolean shouldShowAd = marketingManager.shouldShowFullscreenAd() && !isPremiumUser;
                analytics.trackEvent("saving_success");
                appSettings.increaseSavedFilesNumber();

                // if view is not bound action will be performed on its bound
                if (isViewBind()) {
                    if (shouldShowAd) {
                        showFullscreenAd(filepath);
                    } else {
                        performActionsAfterSave(filepath);
                    }
                }
            }

            @Override
            public void onException(Exception e) {
                showProgress(false);
                analytics.trackEvent("saving_failed", eventMap);
                analytics.trackError("saving_bitmap", e);
                // ENOSPC is the errno name for a full device. Such an IOException gets a snackbar
                // whose action is the inherited openStorageSettingsRunnable; any other error gets
                // a toast.
                if (e instanceof IOException && e.getMessage() != null && e.getMessage().contains("ENOSPC")) {
                    view.showSnackbarWithAction(textProvider.getSaveNoSpaceErrorTextProvider(), openStorageSettingsRunnable);
                } else {
                    view.showToast(textProvider.getSaveErrorText());
                }
            }
        }, compressFormat, quality, isSharingToInstagram(), userSettings.isSharingEnabled());
    }

    /**
     * Posts to the main-thread handler so the view is touched on that thread even when called from
     * the save callbacks, and checks binding again when the runnable runs.
     */
    private void showProgress(final boolean showProgress) {
        MAIN_THREAD_HANDLER.post(new Runnable() {
            @Override
            public void run() {
                if (isViewBind()) {
                    view.showProgress(showProgress);
                }
            }
        });
    }

    /**
     * Reports a shown ad to the marketing manager, and continues the post-save step when the ad
     * closes.
     */
    private void showFullscreenAd(final String filepath) {
        analytics.trackEvent("ad_show_fullscreen");
        view.showFullScreenAd(new FullscreenAdListener() {
            @Override
            public void onFullScreenAdShown() {
                super.onFullScreenAdShown();
                marketingManager.onAdWasShown();
            }

            @Override
            public void onFullScreenAdClosed() {
                super.onFullScreenAdClosed();
                performActionsAfterSave(filepath);
            }

            @Override
            public void onFullScreenAdFailedToShow() {
                super.onFullScreenAdFailedToShow();
                analytics.trackEvent("ad_not_loaded_fullscreen");

                // After a failed ad, post-save actions continue through the purchase screen's
                // result (REQUEST_CODE_SAVE_AFTER) when the pro dialog is due, otherwise at once.
                if (marketingManager.shouldShowAboutProDialog()) {
                    view.showPurchaseProActivity("save_ad", REQUEST_CODE_SAVE_AFTER);
                    marketingManager.onAboutProDialogWasShown();
                } else {
                    performActionsAfterSave(filepath);
                }
            }
        });
    }

}
