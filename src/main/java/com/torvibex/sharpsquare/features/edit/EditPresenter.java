/*
 * Runs the photo editing screen: it loads the picked image through the model, shows the first
 * dialogs (background type, rate prompt, premium animation), and writes the user's edits into the
 * model's image settings. View clicks open the rotate, scale, crop or background UI. The matching
 * callbacks store rotation, scale, crop and drawer settings, and the model reports changes back
 * through onImageSettingsChanged so the view redraws. Saving may first show a fullscreen ad or the
 * purchase screen; a pending-save flag survives state saving so the save UI still opens
 * afterwards. A storage permission check is asked for only while retrying a load that failed with
 * a permission error.
 */
package com.torvibex.sharpsquare.features.edit;

import android.Manifest;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.torvibex.core.ads.FullscreenAdListener;
import com.torvibex.core.arch.ActivityResult;
import com.torvibex.core.arch.permissions.PermissionRequester;
import com.torvibex.core.arch.ui.fragment.PositiveAction;
import com.torvibex.core.business.rate.RateUsUseCase;
import com.torvibex.core.business.string.ImagePickerTextProvider;
import com.torvibex.core.iap.RegularAndPremiumUiHandler;
import com.torvibex.core.image.MatchingColors;
import com.torvibex.core.image.pick.ImagePicker;
import com.torvibex.sharpsquare.business.analytics.AppAnalyticsFacade;
import com.torvibex.sharpsquare.business.model.AspectRatio;
import com.torvibex.sharpsquare.business.model.ImageSettingsModel;
import com.torvibex.sharpsquare.business.model.async.callback.LoadBitmapCallback;
import com.torvibex.sharpsquare.business.model.drawersettings.BlurDrawerSettings;
import com.torvibex.sharpsquare.business.model.drawersettings.ColorDrawerSettings;
import com.torvibex.sharpsquare.business.model.drawersettings.GradientDrawerSettings;
import com.torvibex.sharpsquare.business.model.drawersettings.StretchedDrawerSettings;
import com.torvibex.sharpsquare.business.model.transform.RotationProgressFormatter;
import com.torvibex.sharpsquare.business.text.EditTextProvider;
import com.torvibex.sharpsquare.features.AppMarketingManager;
import com.torvibex.sharpsquare.features.AppStoragePermissionPresenterDelegate;
import com.torvibex.sharpsquare.features.edit.background.drawer.BaseDrawer;
import com.torvibex.sharpsquare.features.edit.background.drawer.BlurDrawer;
import com.torvibex.sharpsquare.features.edit.background.drawer.ColorDrawer;
import com.torvibex.sharpsquare.features.edit.background.drawer.CropDrawer;
import com.torvibex.sharpsquare.features.edit.background.drawer.DrawerFactory;
import com.torvibex.sharpsquare.features.edit.background.drawer.GradientDrawer;
import com.torvibex.sharpsquare.features.edit.background.drawer.StretchedDrawer;
import com.torvibex.sharpsquare.features.settings.UserSettings;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

/**
 * Extends the storage-permission delegate and overrides its hooks (onViewBound,
 * needToCheckPermissions and the granted and denied callbacks) to plug the image load into that
 * flow.
 */
public class EditPresenter extends AppStoragePermissionPresenterDelegate<EditMvpContract.View> implements
        EditMvpContract.Presenter {

    private static final int REQUEST_CODE_SHOW_ADS_AFTER = 771;
    /**
     * Passed to the purchase screen opened after a pre-save ad fails to show, so that
     * onActivityResult can continue to the save UI when that screen returns.
     */
    private static final int REQUEST_CODE_START_SAVING = 772;
    private static final int REQUEST_CODE_DO_NOTHING = 773;

    /**
     * Bundle keys for the three flags kept across recreation in saveState and restoreState.
     */
    private static final String KEY_SHOULD_PROCEED_TO_SAVE = "shouldProceedToSave";
    private static final String KEY_WAS_BG_DIALOG_SHOWN = "wasBgDialogShown";
    private static final String KEY_PRO_ANIMATION_SHOWN = "proAnimationShown";

    private EditMvpContract.Model model;
    /**
     * True only inside retryOpeningFileWithPermissionRequest, so needToCheckPermissions asks for a
     * check only during that retry.
     */
    private boolean presenterNeedsToCheckPermissions;
    /**
     * Set once the background type dialog has been shown at load, so later loads and recreated
     * screens skip it.
     */
    private boolean wasBackgroundDialogShown;
    /**
     * Set when a fullscreen ad starts and cleared in showSaveUi; if it is still true after
     * recreation, onViewBound opens the save UI instead of reloading.
     */
    private boolean shouldProceedToSave;
    private boolean proAnimationWasShown;
    private EditTextProvider editTextProvider;
    private AppMarketingManager marketingManager;
    private boolean forInstagram;
    private UserSettings userSettings;
    /**
     * Not written to the bundle, so after recreation the rate prompt may be offered again.
     */
    private boolean wasRateMeDialogShown;
    private boolean isStartedFromSharingIntent;

    public EditPresenter(PermissionRequester permissionRequester, ImagePicker imagePicker, RegularAndPremiumUiHandler iapHandler, AppMarketingManager marketingManager,
                         UserSettings userSettings, EditTextProvider editTextProvider,
                         ImagePickerTextProvider imagePickerTextProvider,
                         EditMvpContract.Model model, AppAnalyticsFacade analytics, RateUsUseCase rateUsUseCase, boolean isSharedImage, boolean forInstagram) {
        super(imagePicker, permissionRequester, iapHandler, editTextProvider,
                imagePickerTextProvider, analytics, marketingManager, rateUsUseCase);

        this.marketingManager = marketingManager;
        this.userSettings = userSettings;
        this.editTextProvider = editTextProvider;
        this.model = model;

        // Registers for settings changes, which arrive in onImageSettingsChanged.
        this.model.setImageSettingsListener(this);
        this.isStartedFromSharingIntent = isSharedImage;
        this.forInstagram = forInstagram;
    }

    @Override
    public void saveState(Bundle bundle) {
        bundle.putBoolean(KEY_WAS_BG_DIALOG_SHOWN, wasBackgroundDialogShown);
        bundle.putBoolean(KEY_SHOULD_PROCEED_TO_SAVE, shouldProceedToSave);
        bundle.putBoolean(KEY_PRO_ANIMATION_SHOWN, proAnimationWasShown);
    }

    @Override
    public void restoreState(Bundle bundle) {
        // Missing keys default to false, so a fresh bundle behaves like a first launch.
        wasBackgroundDialogShown = bundle.getBoolean(KEY_WAS_BG_DIALOG_SHOWN, false);
        shouldProceedToSave = bundle.getBoolean(KEY_SHOULD_PROCEED_TO_SAVE, false);
        proAnimationWasShown = bundle.getBoolean(KEY_PRO_ANIMATION_SHOWN, false);
    }

    @Override
    public void onActivityResult(ActivityResult result) {
        // Only the purchase screen opened after a failed pre-save ad continues to saving; any
        // other request code is ignored.
        switch (result.getRequestCode()) {
            case REQUEST_CODE_START_SAVING:
                showSaveUi();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onViewBound() {
        if (shouldProceedToSave) {
            showSaveUi();
        } else {
            checkPermissionsAndProceed();
        }
    }

    /**
     * The parameter shadows the field inside the listener, so each callback uses the value given
     * at call time; the field copy is there only so a recreated view can resume the save.
     */
    private void showFullscreenAd(final boolean showProIfAdNotLoaded, final boolean shouldProceedToSave) {
        analytics.trackEvent("ad_show_fullscreen");
        this.shouldProceedToSave = shouldProceedToSave;
        view.showFullScreenAd(new FullscreenAdListener() {

            @Override
            public void onFullScreenAdShown() {
                super.onFullScreenAdShown();
                marketingManager.onAdWasShown();
            }

            @Override
            public void onFullScreenAdClosed() {
                super.onFullScreenAdClosed();
                // The ad can close after the view has gone, and the back-navigation path passes
                // false, so only a bound view on the pre-save path moves on to saving.
                if (isViewBind() && shouldProceedToSave) {
                    showSaveUi();
                }
            }

            @Override
            public void onFullScreenAdFailedToShow() {
                super.onFullScreenAdFailedToShow();
                analytics.trackEvent("ad_not_loaded_fullscreen");
                // When the ad fails and a pro offer is allowed, the purchase screen takes its
                // place and carries REQUEST_CODE_START_SAVING, so saving continues when it
                // returns.
                if (showProIfAdNotLoaded) {
                    view.showPurchaseProActivity("edit_ad", REQUEST_CODE_START_SAVING);
                    marketingManager.onAboutProDialogWasShown();
                } else {
                    if (isViewBind() && shouldProceedToSave) {
                        showSaveUi();
                    }
                }
            }
        });
    }

    private void showSaveUi() {
        // Cleared before the view call, so a later onViewBound does not open the save UI a second
        // time.
        shouldProceedToSave = false;
        view.showSaveUi(model.getUri(), forInstagram);
    }

    @Override
    protected boolean needToCheckPermissions() {
        return presenterNeedsToCheckPermissions;
    }

    @Override
    protected void onStoragePermissionGranted() {
        showBitmap();
    }

    @Override
    protected void onStoragePermissionDenied() {
        // Without storage permission the screen cannot load its image, so it closes.
        view.finish();
    }

    private void showBitmap() {
        // Progress stays shown and input blocked until the asynchronous load reports success or an
        // exception.
        showProgressAndBlockUi(true);
        model.load(new LoadBitmapCallback() {
            @Override
            public void onBitmapLoaded(final Bitmap bitmap, final int inSampleSize) {
                if (isViewBind()) {
                    // Order of first dialogs: while no default background is set and the dialog
                    // hasn't been shown, the rate prompt takes this load's turn if due, leaving
                    // the background dialog unmarked for a later load; otherwise the premium
                    // animation and the rate prompt can both appear.
                    if (shouldShowBgDialog()) {
                        if (shouldShowRateMe()) {
                            showRateMe();
                        } else {
                            wasBackgroundDialogShown = true;
                            view.showBackgroundTypeDialog(bitmap, !forInstagram, forInstagram);
                        }
                    } else {
                        if (shouldShowProAnimation()) {
                            view.showBuyPremiumAnimation(true);
                            proAnimationWasShown = true;
                        }
                        if (shouldShowRateMe()) {
                            showRateMe();
                        }
                    }
                    // The UI is unblocked only after any dialog has been queued, and the image and
                    // settings go to the view after that.
                    showProgressAndBlockUi(false);
                    view.setImage(bitmap);
                    view.setImageSettingsModel(model.getImageSettings());
                    // Re-running the STRETCH pick hides the scale button and recomputes the aspect
                    // ratio; it also swaps in the settings of the drawer the factory returns.
                    if (model.getImageSettings().getDrawerSettings() instanceof StretchedDrawerSettings) {
                        onDrawerPicked(DrawerFactory.Type.STRETCH);
                    }
                    analytics.techLog("Bitmap size WxH = " + bitmap.getWidth() + "x" + bitmap.getHeight());
                }
            }

            @Override
            public void onException(Exception e) {
                if (isViewBind()) {
                    view.blockUi(false);
                    view.showProgress(false);
                    // A full disk (ENOSPC in the IOException message) gets its own snackbar, whose
                    // action opens storage settings, and skips the failure tracking below.
                    if (e instanceof IOException && e.getMessage() != null && e.getMessage().contains
                            ("ENOSPC")) {
                        view.showSnackbarWithAction(editTextProvider
                                .getImagePickErrorNoSpaceTextProvider(), openStorageSettingsRunnable);
                    } else {
                        // The URI's parts are collected as analytics parameters for the failure
                        // events below.
                        Uri uri = model.getUri();
                        Map<String, String> params = new HashMap<>();
                        params.put("uri_full", uri.toString());
                        params.put("uri_authority", uri.getAuthority());
                        params.put("uri_path", uri.getPath());
                        params.put("uri_host", uri.getHost());
                        params.put("uri_scheme", uri.getScheme());
                        Log.e(getLogTag(), "Uri:" + uri.toString(), e);
                        // A permission failure while the write permission is missing triggers a
                        // retry with a permission request; the return skips the generic error
                        // snackbar.
                        if (e instanceof FileNotFoundException) {
                            if (e.getMessage() != null && e.getMessage().contains("Permission denied") && !permissionRequester
                                    .checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                // Reading failed without storage permission: request it and retry
                                analytics.trackEvent("open_fail_permission", params);
                                retryOpeningFileWithPermissionRequest();
                                return;
                            } else {
                                analytics.trackEvent("open_fail_unknown", params);
                            }
                        }
                        // A SecurityException with "Permission Denial" is handled like the
                        // FileNotFoundException case above.
                        if (e instanceof SecurityException) {
                            if (e.getMessage() != null && e.getMessage().contains("Permission Denial") && !permissionRequester.checkPermission
                                    (Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                analytics.trackEvent("open_fail_permission", params);
                                retryOpeningFileWithPermissionRequest();
                                return;
                            } else {
                                analytics.trackEvent("open_fail_unknown", params);
                            }
                        }
                        // Any other failure, including the unknown file and security cases, ends
                        // in a snackbar that offers picking another image.
                        analytics.trackError("loading_bitmap", e);
                        view.showSnackbarWithAction(editTextProvider
                                .getImagePickErrorTextProvider(), new PositiveAction() {
                            @Override
                            public void run() {
                                analytics.trackClick("pick_another");
                                pickImage();
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * One flag drives all four view states: true shows progress, hides the image, shows the
     * blocked overlay and blocks input; false reverses each.
     */
    private void showProgressAndBlockUi(boolean block) {
        view.showProgress(block);
        view.showSquareImageView(!block);
        view.showBlockedUi(block);
        view.blockUi(block);
    }

    private boolean shouldShowBgDialog() {
        // Example: with a default background set in user settings, the dialog never shows at load,
        // even on first launch.
        return !wasBackgroundDialogShown && !userSettings.isDefaultBgSet();
    }

    private boolean shouldShowRateMe() {
        // All three must hold, so a screen not started from a share intent never shows the rate
        // prompt from here.
        return marketingManager.shouldShowRateMe() && !wasRateMeDialogShown && isStartedFromSharingIntent;
    }

    private void showRateMe() {
        // Marked before starting the use case, so later checks during this presenter's life return
        // false.
        wasRateMeDialogShown = true;
        rateUsUseCase.start();
    }

    private boolean shouldShowProAnimation() {
        // Shown at most once per saved state, and never to premium users.
        return !isPremium() && !proAnimationWasShown;
    }

    @Override
    public void onDrawerPicked(DrawerFactory.Type type) {
        MatchingColors matchingColors = model.getImageSettings().getMatchingColors();
        BaseDrawer drawer = DrawerFactory.getDrawerByType(type);
        // Scaling is offered for every drawer except stretch and crop; for example, BLUR shows the
        // button and STRETCH hides it.
        if (!(drawer instanceof StretchedDrawer || drawer instanceof CropDrawer)) {
            view.showScaleButton(true);
        } else {
            view.showScaleButton(false);
        }

        if (drawer instanceof BlurDrawer) {
            int blurRadiusInPercents = ((BlurDrawer) drawer).getSettings().getBlurRadiusInPercents();
            view.showBlurUi(blurRadiusInPercents, analytics);
        } else if (drawer instanceof ColorDrawer) {
            view.showColorPickUi(matchingColors);
        } else if (drawer instanceof GradientDrawer) {
            view.showGradientUi(matchingColors);
        } else if (drawer instanceof CropDrawer) {
            // The crop UI opens to fit the photo (fixed ratios only), unlike onCropClick.
            startCrop(true);
        }
        // The factory drawer's settings overwrite any previous background choice, including a
        // stretched one restored at load.
        model.getImageSettings().setDrawerSettings(drawer.getSettings());
        changeImageAspectRatio();
    }

    private void retryOpeningFileWithPermissionRequest() {
        // Force a permission check only for this one attempt
        presenterNeedsToCheckPermissions = true;
        checkPermissionsAndProceed();
        presenterNeedsToCheckPermissions = false;
    }

    /**
     * Called after a drawer pick and after each crop change, because the auto-fit ratio depends on
     * the current crop rectangle.
     */
    private void changeImageAspectRatio() {
        if (forInstagram && userSettings.isIgAutoFitOn()) {
            // For an Instagram post with auto-fit on, the ratio follows the crop rectangle;
            // otherwise it is always square.
            model.getImageSettings().setAspectRatio(AspectRatio.getBestArForRect(model.getImageSettings().getCropRectangle()));
        } else {
            model.getImageSettings().setAspectRatio(AspectRatio.SQUARE);
        }
    }

    @Override
    public void onRegularUser(boolean showPro) {
        super.onRegularUser(showPro);
        if (isViewBind()) {
            view.initAds();
            view.showBannerAd(true, null);
            if (showPro) {
                view.showProButton(true);
                setProButtonIcon();
            } else {
                view.showProButton(false);
            }
        }
    }

    @Override
    public void onPremiumUser(boolean purchased) {
        super.onPremiumUser(purchased);
        if (isViewBind()) {
            if (purchased) {
                boolean showProButton = marketingManager.shouldShowAdditionalUiElements();
                view.showProButton(showProButton);
                if (showProButton) {
                    setProButtonIcon();
                }
            } else {
                view.showProButton(false);
            }
        }
    }

    private void setProButtonIcon() {
        boolean proDiscount = marketingManager.shouldOfferProDiscount();
        view.setProButtonIcon(proDiscount);
    }

    @Override
    public void onBackgroundTypeClick() {
        // Uses the model's preview bitmap instead of the full image, with the same Instagram flags
        // as the dialog shown at load.
        view.showBackgroundTypeDialog(model.getPreviewBitmap(), !forInstagram, forInstagram);
    }

    @Override
    public void onSettingsClick() {
        view.showSettingsUi();
    }

    @Override
    public void onRotateClick() {
        int rotationAngle = model.getImageSettings().getRotationAngle();
        view.showRotateUi(rotationAngle, new RotationProgressFormatter(), analytics);
    }

    @Override
    public void onScaleClick() {
        int progress = model.getImageSettings().getScaleFactor();
        view.showScaleUi(progress, analytics);
    }

    @Override
    public void onCropClick() {
        startCrop(false);
    }

    /**
     * isForFit is true when reached from the crop drawer and false from the crop button; the
     * banner is hidden while cropping, and onActionModeFinished may show it again.
     */
    private void startCrop(boolean isForFit) {
        view.showCropUi(model.getUri(), model.getImageSettings().getCropRectangle(), isForFit);
        view.showBannerAd(false, null);
    }

    @Override
    public void onBuyProClick() {
        analytics.trackClick("buy_pro", marketingManager.getDataForAnalytics(getPurchaseCustomEventMap()));
        view.showPurchaseProActivity("edit_pro");
    }

    @Override
    public void onSaveClick() {
        analytics.trackClick("save");
        // A pre-save ad runs only for non-premium users when marketing allows it; in every other
        // case the save UI opens at once.
        boolean showBeforeSaveAd = marketingManager.shouldShowFullscreenAd();
        if (showBeforeSaveAd && !isPremium()) {
            // This decides whether a failed ad is replaced by the purchase screen.
            boolean showProIfAdNotLoaded = marketingManager.shouldShowAboutProDialog();
            showFullscreenAd(showProIfAdNotLoaded, true);
        } else {
            showSaveUi();
        }
    }

    @Override
    public void onImageSettingsChanged(ImageSettingsModel settings) {
        // Uninitialized settings are not pushed to the view, yet any change can still set off the
        // one-time premium animation.
        if (isViewBind() && settings.isInitialized()) {
            view.setImageSettingsModel(settings);
        }
        if (isViewBind() && shouldShowProAnimation()) {
            view.showBuyPremiumAnimation(true);
            proAnimationWasShown = true;
        }
    }

    @Override
    public void onActionModeFinished() {
        // For a non-premium user with ads allowed, a coin flip shows a back ad about half the
        // time; it never continues to saving, and the banner is hidden meanwhile.
        boolean showBeforeBackAd = marketingManager.shouldShowFullscreenAd() && !isPremium() && new Random().nextBoolean();
        if (showBeforeBackAd) {
            showFullscreenAd(false, false);
            view.showBannerAd(false, null);
        } else {
            // Without the ad the banner comes back, unless the user is premium or marketing says
            // to behave as premium.
            if (!isPremium() && !marketingManager.shouldBehaveAsPremium()) {
                view.showBannerAd(true, null);
            }
        }
    }

    @Override
    public void onRotationAngleChanged(int angle) {
        model.getImageSettings().setRotationAngle(angle);
    }

    @Override
    public void onScaleChanged(int factor) {
        model.getImageSettings().setScaleFactor(factor);
    }

    @Override
    public void onCropRectChanged(Rect rect) {
        // The crop is stored before the ratio is recomputed, since the auto-fit ratio is read from
        // this rectangle.
        model.getImageSettings().setCropRectangle(rect);
        changeImageAspectRatio();
    }

    @Override
    public void onBlurRadiusChanged(int percents) {
        // Each background callback replaces the whole drawer settings object instead of editing
        // the previous one.
        model.getImageSettings().setDrawerSettings(new BlurDrawerSettings(percents));
    }

    @Override
    public void onColorPicked(int color) {
        model.getImageSettings().setDrawerSettings(new ColorDrawerSettings(color));
    }

    @Override
    public void onGradientChanged(int startColor, int endColor, int angle) {
        model.getImageSettings().setDrawerSettings(new GradientDrawerSettings(startColor, endColor, angle));
    }

    @Override
    public void onImagePicked(Uri uri) {
        // The old model stops reporting to this presenter before a new one for the picked URI
        // takes its place.
        if (this.model != null) {
            this.model.setImageSettingsListener(null);
        }
        this.model = new EditModelManager(userSettings, analytics, uri, forInstagram);
        this.model.setImageSettingsListener(this);
        // Runs the bound-view flow again: a pending save opens the save UI, otherwise the new
        // image goes through the permission check and loading.
        onViewBound();
    }
}
