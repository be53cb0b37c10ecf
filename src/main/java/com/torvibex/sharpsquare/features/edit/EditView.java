/*
 * Acts as the view half of the edit screen's MVP pair. It inflates the layout, owns the bottom
 * button fragment, and forwards FAB, menu and dialog events to the bound presenter, which in turn
 * drives the screen through the show and set methods. Each show…Ui tool method starts an action
 * mode whose fragment uses the same bottom container. onActionModeStarted removes the bottom
 * buttons and hides the FAB, and onActionModeFinished restores both and then tells the presenter.
 * The bottom fragment's listener is set to the presenter when the fragment is shown or the
 * presenter is bound, and cleared on removal or unbind.
 */
package com.torvibex.sharpsquare.features.edit;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.NativeExpressAdView;
import com.torvibex.core.analytics.AnalyticsFacade;
import com.torvibex.core.image.MatchingColors;
import com.torvibex.sharpsquare.R;
import com.torvibex.sharpsquare.business.model.ImageSettingsModel;
import com.torvibex.sharpsquare.business.model.transform.ProgressToValueFormatter;
import com.torvibex.sharpsquare.features.AppViewDelegate;
import com.torvibex.sharpsquare.features.edit.actionmode.BlurValueActionMode;
import com.torvibex.sharpsquare.features.edit.actionmode.ColorChooseActionMode;
import com.torvibex.sharpsquare.features.edit.actionmode.GradientChooseActionMode;
import com.torvibex.sharpsquare.features.edit.actionmode.RotationActionMode;
import com.torvibex.sharpsquare.features.edit.actionmode.ScaleActionMode;
import com.torvibex.sharpsquare.features.edit.actionmode.bottombar.MainBottomButtonsFragment;
import com.torvibex.sharpsquare.features.edit.background.BackgroundTypeDialogFragment;
import com.torvibex.sharpsquare.features.edit.background.ColorTweakDialogFragment;
import com.torvibex.sharpsquare.features.edit.background.TilePickDialogFragment;
import com.torvibex.sharpsquare.features.edit.crop.CropActionMode;
import com.torvibex.sharpsquare.features.edit.widget.FixedAspectRatioPictureImageView;
import com.torvibex.sharpsquare.features.save.SaveActivity;
import com.torvibex.sharpsquare.features.settings.ui.GlobalAppSettingsActivity;

public class EditView extends AppViewDelegate<EditActivity, EditMvpContract.Presenter> implements View.OnClickListener, EditMvpContract.View {

    /**
     * Created once in the constructor and reused by every replace, so calls such as showProButton
     * always reach the same instance, whether or not it is attached at that moment.
     */
    private MainBottomButtonsFragment mainBottomButtonsFragment;

    private FixedAspectRatioPictureImageView squareImageView;
    private ProgressBar progressBar;
    private FloatingActionButton fab;
    /**
     * Visibility is toggled only by blockUi.
     */
    private View blockerView;

    public EditView(EditActivity activity) {
        super(activity);

        // Must run before the findViewById calls below, which would otherwise find nothing.
        setContentView(R.layout.activity_edit);
        mainBottomButtonsFragment = MainBottomButtonsFragment.newInstance();
        // This also passes the current presenter field to the fragment; bindPresenter sets the
        // listener again once a presenter is bound.
        showBottomBarButtons(true);

        squareImageView = findViewById(R.id.edit_square_iv);
        progressBar = findViewById(R.id.progress_bar);
        fab = findViewById(R.id.fab);
        blockerView = findViewById(R.id.blocker);

        fab.setOnClickListener(this);
    }

    /**
     * Uses replace rather than add because the action mode fragments use the same bottom
     * container. Clearing the listener on removal stops a detached fragment from reaching the
     * presenter.
     */
    private void showBottomBarButtons(boolean show) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.alpha_fade_out, R.anim.alpha_fade_in);
        if (show) {
            transaction.replace(R.id.bottom_fragment_container, mainBottomButtonsFragment);
            mainBottomButtonsFragment.setListener(presenter);

        } else {
            transaction.remove(mainBottomButtonsFragment);
            mainBottomButtonsFragment.setListener(null);
        }
        transaction.commit();
    }

    @Override public void bindPresenter(EditMvpContract.Presenter presenter) {
        super.bindPresenter(presenter);
        mainBottomButtonsFragment.setListener(presenter);
    }

    @Override public void unbindPresenter() {
        super.unbindPresenter();
        mainBottomButtonsFragment.setListener(null);
    }

    /**
     * Frees the bottom container and the FAB area for the action mode's own fragment.
     */
    @Override public void onActionModeStarted() {
        showBottomBarButtons(false);
        showFab(false);
    }

    @Override public void onActionModeFinished() {
        showBottomBarButtons(true);
        showFab(true);

        // The check covers an action mode that ends while no presenter is bound.
        if (presenter != null) {
            presenter.onActionModeFinished();
        }
    }

    /**
     * Only the settings item is handled here; every other item goes to the base class.
     */
    @Override public boolean onOptionsItemSelected(MenuItem item) {
        boolean res;
        switch (item.getItemId()) {
            case R.id.menu_settings:
                res = true;
                presenter.onSettingsClick();
                break;
            default:
                res = super.onOptionsItemSelected(item);
                break;
        }
        return res;
    }

    /**
     * Returning true keeps the menu displayed; showBlockedUi calls invalidateOptionsMenu to
     * rebuild it.
     */
    @Override public boolean onPrepareOptionsMenu(Menu menu) {
        return true;
    }

    @Override public boolean onCreateOptionsMenu(Menu menu) {
        activity().getMenuInflater().inflate(R.menu.menu_settings, menu);
        MenuItem item = menu.findItem(R.id.menu_settings);
        // The icon is set in code and replaces any icon given in the menu resource.
        item.setIcon(getDrawable(R.drawable.ic_settings_24dp));
        return true;
    }

    @Override public void create() {
        super.create();

        // Any background dialog still registered with the fragment manager is dismissed, so none
        // stays open when the view is created.
        dismissDialogs();
    }

    @Override public View getViewForSnackbar() {
        return activity().findViewById(R.id.image_view_container);
    }

    private void dismissDialogs() {
        dismissDialog(BackgroundTypeDialogFragment.class.getSimpleName());
        dismissDialog(ColorTweakDialogFragment.class.getSimpleName());
        dismissDialog(TilePickDialogFragment.class.getSimpleName());
    }

    /**
     * Looks dialogs up by their simple class name, so they must be shown under that tag. The cast
     * requires the tagged fragment to be a DialogFragment. dismissAllowingStateLoss avoids the
     * exception a plain dismiss throws after state is saved.
     */
    private void dismissDialog(String fragmentTag) {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(fragmentTag);
        if (fragment != null) {
            ((DialogFragment) fragment).dismissAllowingStateLoss();
        }
    }

    //
    // Listeners
    //

    @Override public void onClick(View v) {
        // The FAB is the only view registered with this listener.
        switch (v.getId()) {
            case R.id.fab:
                presenter.onBackgroundTypeClick();
                break;
        }
    }

    //
    // UI related methods
    //

    @Override public void setImage(Bitmap image) {
        squareImageView.setImageBitmap(image);
    }

    @Override public void setImageSettingsModel(ImageSettingsModel imageSettingsModel) {
        squareImageView.setImageSettings(imageSettingsModel);
    }

    @Override public void showSquareImageView(boolean show) {
        showView(squareImageView, show, false);
    }

    @Override public void showSquareImageViewContainer(boolean show) {
        showView(findViewById(R.id.content_layout), show);
    }

    @Override public void showProgress(boolean show) {
        showView(progressBar, show);
    }


    @Override public void blockUi(boolean block) {
        showView(blockerView, block);
    }

    /**
     * Defaults to the FAB's animated show and hide.
     */
    @Override public void showFab(boolean show) {
        showFab(show, true);
    }

    /**
     * The animated path uses the FAB's own show and hide animations. The plain path switches
     * visibility at once, and GONE also removes the FAB from layout.
     */
    @Override public void showFab(boolean show, boolean animated) {
        if (show) {
            if (animated) {
                fab.show();
            } else {
                fab.setVisibility(View.VISIBLE);
            }
        } else {
            if (animated) {
                fab.hide();
            } else {
                fab.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Each tool method builds a new action mode that takes the presenter as its callback, then
     * starts it.
     */
    @Override public void showRotateUi(int currentAngle, ProgressToValueFormatter formatter, AnalyticsFacade analyticsFacade) {
        startActionMode(new RotationActionMode(this, currentAngle, formatter, presenter, analyticsFacade));
    }

    @Override public void showScaleUi(int currentScale, AnalyticsFacade analyticsFacade) {
        startActionMode(new ScaleActionMode(this, currentScale, presenter, analyticsFacade));
    }

    @Override public void showCropUi(Uri uri, Rect cropRect, boolean isForFit) {
        startActionMode(new CropActionMode(this, uri, cropRect, isForFit, presenter));
    }

    @Override public void showBlurUi(int currentBlurValue, AnalyticsFacade analyticsFacade) {
        startActionMode(new BlurValueActionMode(this, currentBlurValue, presenter, analyticsFacade));
    }

    @Override public void showColorPickUi(MatchingColors matchingColors) {
        startActionMode(new ColorChooseActionMode(this, matchingColors, presenter));
    }

    @Override public void showGradientUi(MatchingColors matchingColors) {
        startActionMode(new GradientChooseActionMode(this, matchingColors, presenter));
    }

    /**
     * The presenter is the dialog's listener, so the chosen background type goes straight to it.
     */
    @Override public void showBackgroundTypeDialog(Bitmap bitmap, boolean cropEnabled, boolean forInstagram) {
        BackgroundTypeDialogFragment
                .newInstance(bitmap, cropEnabled, forInstagram)
                .setListener(presenter)
                .show(activity());
    }

    @Override public void showSaveUi(Uri resultUri, boolean forInstagram) {
        SaveActivity.start(activity(), resultUri, forInstagram);
    }

    @Override public void showSettingsUi() {
        GlobalAppSettingsActivity.start(activity());
    }

    /**
     * Hides the FAB without animation while blocked. It then invalidates the options menu so the
     * menu is rebuilt.
     */
    @Override public void showBlockedUi(boolean isBlocked) {
        mainBottomButtonsFragment.showBlockedUi(isBlocked);
        showFab(!isBlocked, false);
        activity().invalidateOptionsMenu();
    }

    @Override public void showProButton(boolean show) {
        Log.v(getLogTag(), "showProButton " + show);
        mainBottomButtonsFragment.showProButton(show);
    }

    @Override public void showScaleButton(boolean show) {
        mainBottomButtonsFragment.showScaleButton(show);
    }

    @Override public void setProButtonIcon(boolean discount) {
        mainBottomButtonsFragment.setProButtonIcon(discount);
    }

    @Override public void showBuyPremiumAnimation(boolean show) {
        mainBottomButtonsFragment.showBuyPremiumAnimation(show);
    }

    // Ads

    @Override protected ViewGroup getBannerContainer() {
        return null;
    }

    /**
     * The banner view is the only ad view supplied; the other ad hooks return null.
     */
    @Override protected AdView getAdBannerView() {
        return findViewById(R.id.adview);
    }

    @Override protected NativeExpressAdView getNativeAdView() {
        return null;
    }

    @Override protected ViewGroup getNativeAdContainer() {
        return null;
    }

}
