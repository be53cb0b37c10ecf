/*
 * Gates image picking behind the storage permission and reports permission and picker failures to
 * the user, as a base for presenters whose views show ads. The usual path starts at
 * checkPermissionsAndProceed. The permission requester checks the permission, a grant reaching
 * onPermissionGranted goes on to onStoragePermissionGranted, and that calls pickImage. A denial
 * shows a rationale bottom dialog while the system can still ask, or a snackbar linking to app
 * settings once it cannot. bindView registers this object as the image picker's listener, so
 * camera and pick errors come back here. Subclasses can change the flow through
 * needToCheckPermissions, onStoragePermissionGranted and onStoragePermissionDenied.
 */
package com.torvibex.sharpsquare.features;

import android.Manifest;
import android.content.Intent;
import android.provider.Settings;

import com.torvibex.core.ads.InterstitialAdFactory;
import com.torvibex.core.arch.mvp.view.BaseAdsView;
import com.torvibex.core.arch.permissions.PermissionRequester;
import com.torvibex.core.arch.ui.NegativeAction;
import com.torvibex.core.arch.ui.fragment.PositiveAction;
import com.torvibex.core.business.rate.RateUsUseCase;
import com.torvibex.core.business.string.ImagePickerTextProvider;
import com.torvibex.core.business.string.RegularAndPremiumTextProvider;
import com.torvibex.core.iap.RegularAndPremiumUiHandler;
import com.torvibex.core.image.pick.ImagePicker;
import com.torvibex.core.image.pick.OnImagePickedListener;
import com.torvibex.sharpsquare.business.analytics.AppAnalyticsFacade;

public abstract class AppStoragePermissionPresenterDelegate<V extends BaseAdsView>
    extends AppPresenterDelegate<V>
    implements OnImagePickedListener {

    /**
     * onPermissionGranted moves on only for this permission name; a grant for any other name is
     * ignored there.
     */
    protected static final String STORAGE_PERMISSION = Manifest.permission.WRITE_EXTERNAL_STORAGE;

    private ImagePicker imagePicker;
    private AppMarketingManager marketingManager;
    private ImagePickerTextProvider imagePickerTextProvider;

    /**
     * Snackbar action for when the system will no longer show the permission prompt, so the user
     * has to grant it from the app's settings page.
     */
    protected PositiveAction appSettingsRunnable = new PositiveAction() {
        @Override
        public void run() {
            permissionRequester.openAppSettingsForPermissions();
        }
    };

    /**
     * Starts the system internal-storage settings screen through the bound view's start method.
     */
    protected PositiveAction openStorageSettingsRunnable = new PositiveAction() {

        @Override
        public void run() {
            Intent intent = new Intent(Settings.ACTION_INTERNAL_STORAGE_SETTINGS);
            view.start(intent);
        }
    };

    /**
     * The marketing manager is passed to the superclass and also kept here for the fullscreen-ad
     * check in onViewBound.
     */
    public AppStoragePermissionPresenterDelegate(ImagePicker imagePicker,
                                                 PermissionRequester permissionRequester,
                                                 RegularAndPremiumUiHandler regularAndPremiumUiHandler,
                                                 RegularAndPremiumTextProvider textProvider,
                                                 ImagePickerTextProvider imagePickerTextProvider,
                                                 AppAnalyticsFacade analytics,
                                                 AppMarketingManager marketingManager,
                                                 RateUsUseCase rateUsUseCase) {
        super(permissionRequester, regularAndPremiumUiHandler, textProvider, marketingManager, analytics, rateUsUseCase);

        this.imagePicker = imagePicker;
        this.imagePickerTextProvider = imagePickerTextProvider;
        this.marketingManager = marketingManager;
    }

    @Override
    protected void onViewBound() {
        // The shared interstitial is preloaded only when the marketing manager allows a fullscreen
        // ad.
        if (marketingManager.shouldShowFullscreenAd()) {
            InterstitialAdFactory.getInstance().loadAd();
        }
    }

    @Override
    public void bindView(V view) {
        super.bindView(view);
        // Registering after super.bindView routes picker callbacks such as onCameraError and
        // onImagePickError here, and they use the view to show messages.
        imagePicker.setListener(this);
    }

    @Override
    public void onPermissionGranted(String requestedPermission) {
        if (STORAGE_PERMISSION.equals(requestedPermission)) {
            onStoragePermissionGranted();
        }
    }

    @Override
    public void onPermissionDenied(String requestedPermission, boolean canAskAgain) {
        // The denied permission's name is not checked. Any denial leads to the rationale dialog
        // while asking is still possible, and to the app-settings snackbar otherwise.
        if (canAskAgain) {
            showRationaleWithGrantPermissionRequest();
        } else {
            showSnackbarWithAppSettingsShortcut();
        }
    }

    @Override
    public void showPermissionRationale(String requestedPermission) {
        showRationaleWithGrantPermissionRequest();
    }

    @Override
    public void onCameraError(Exception e) {
        // Every camera error shows the same camera-not-found text, whatever the exception is.
        view.showToast(imagePickerTextProvider.getCameraNotFoundText());
    }

    @Override
    public void onTemporaryFileCreationError(Exception e) {
        // No camera starts then, so the user is told as for any other failed pick.
        onImagePickError();
    }

    @Override
    public void onImagePickError() {
        // The snackbar action restarts the whole flow through checkPermissionsAndProceed, so a
        // retry checks the permission again before picking.
        view.showSnackbarWithAction(imagePickerTextProvider.getImagePickErrorSnackbarTextProvider(),
            new PositiveAction() {
                @Override
                public void run() {
                    checkPermissionsAndProceed();
                }
            });
    }

    /**
     * Entry point for picking. When a check is needed, the requester handles it, and a grant
     * reported to onPermissionGranted goes on to pickImage. Otherwise picking starts at once.
     */
    protected void checkPermissionsAndProceed() {
        if (needToCheckPermissions()) {
            permissionRequester.checkAndRequestPermission(STORAGE_PERMISSION);
        } else {
            onStoragePermissionGranted();
        }
    }

    /**
     * Hook for subclasses. As written, every call to checkPermissionsAndProceed goes through the
     * permission requester.
     */
    protected boolean needToCheckPermissions() {
        return true;
    }

    protected void showCameraUi() {
        imagePicker.openCamera();
    }

    /**
     * Runs after a grant, or at once when no check is needed. Subclasses can put another step in
     * place of picking.
     */
    protected void onStoragePermissionGranted() {
        pickImage();
    }

    protected void pickImage() {
        imagePicker.pickImage(imagePickerTextProvider.getPickImageFromText());
    }

    /**
     * Hook for the rationale dialog's negative button; it does nothing here.
     */
    protected void onStoragePermissionDenied() {
    }

    /**
     * Called from the rationale dialog's positive button, after the user has already seen the
     * explanation, so it requests the permission directly.
     */
    private void requestPermissionAndShowImagePickingUi() {
        permissionRequester.requestPermission(STORAGE_PERMISSION);
    }

    private void showRationaleWithGrantPermissionRequest() {
        view.showBottomDialog(imagePickerTextProvider.getStoragePermissionNeededTextProvider(),
            new NegativeAction() {
                @Override
                public void run() {
                    onStoragePermissionDenied();
                }
            },
            new PositiveAction() {
                @Override
                public void run() {
                    requestPermissionAndShowImagePickingUi();
                }
            });
    }

    private void showSnackbarWithAppSettingsShortcut() {
        view.showSnackbarWithAction(imagePickerTextProvider.getStoragePermissionNeededSnackbarTextProvider(), appSettingsRunnable);
    }
}
