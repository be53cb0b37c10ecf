/*
 * Declares the edit screen's MVP contract: what the model loads, what the view can show and which
 * events the presenter handles. The model hands over a bitmap through a callback and takes the
 * listener for image settings changes. The presenter implements that listener along with one
 * listener per editing tool, so it can be passed both to the model and to the tool UIs. The view
 * includes MainBottomBarView, so one view object also drives the bottom bar's pro, scale and
 * blocked states.
 */
package com.torvibex.sharpsquare.features.edit;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;

import com.torvibex.core.analytics.AnalyticsFacade;
import com.torvibex.core.arch.mvp.presenter.BaseRegularAndPremiumUiPresenter;
import com.torvibex.core.arch.mvp.view.BaseAdsView;
import com.torvibex.core.image.MatchingColors;
import com.torvibex.sharpsquare.base.BaseAppModelManager;
import com.torvibex.sharpsquare.business.model.ImageSettingsModel;
import com.torvibex.sharpsquare.business.model.async.callback.LoadBitmapCallback;
import com.torvibex.sharpsquare.business.model.callback.OnBlurChangedListener;
import com.torvibex.sharpsquare.business.model.callback.OnBottomButtonsClickCallback;
import com.torvibex.sharpsquare.business.model.callback.OnColorPickedListener;
import com.torvibex.sharpsquare.business.model.callback.OnCropRectChangedListener;
import com.torvibex.sharpsquare.business.model.callback.OnDrawerPickedListener;
import com.torvibex.sharpsquare.business.model.callback.OnGradientChangedListener;
import com.torvibex.sharpsquare.business.model.callback.OnRotationAngleChangedListener;
import com.torvibex.sharpsquare.business.model.callback.OnScaleChangedListener;
import com.torvibex.sharpsquare.business.model.transform.ProgressToValueFormatter;

public interface EditMvpContract {

    interface Model extends BaseAppModelManager {

        void load(LoadBitmapCallback callback);

        /**
         * EditModelManager forwards this to its image settings, so changes to those settings reach
         * the given listener.
         */
        void setImageSettingsListener(ImageSettingsModel.OnImageSettingsChangedListener listener);
    }

    /**
     * Combines the ad-capable base view with the bottom-bar methods declared at the end of this
     * contract.
     */
    interface View extends BaseAdsView<Presenter>, MainBottomBarView {

        void showSettingsUi();

        void blockUi(boolean block);

        void setImage(Bitmap bitmap);

        void setImageSettingsModel(ImageSettingsModel model);

        void showProgress(boolean show);

        void showScaleUi(int scaleProgress, AnalyticsFacade analytics);

        void showRotateUi(int rotationProgress, ProgressToValueFormatter formatter, AnalyticsFacade analytics);

        void showColorPickUi(MatchingColors colors);

        void showBlurUi(int blurRadius, AnalyticsFacade analytics);

        void showGradientUi(MatchingColors colors);

        void showCropUi(Uri uri, Rect cropRect, boolean isForFit);

        void showBackgroundTypeDialog(Bitmap currentBitmap, boolean cropEnabled, boolean forInstagram);

        /**
         * Two overloads: one takes a visibility flag only, the other also takes an update flag.
         */
        void showFab(boolean show, boolean update);

        void showFab(boolean show);

        void showSaveUi(Uri squareUri, boolean forInstagram);

        void showSquareImageView(boolean show);

        void showSquareImageViewContainer(boolean show);
    }

    /**
     * Besides the tool listeners, the presenter handles settings, background-type and
     * action-mode-finished events from the view.
     */
    interface Presenter
        extends
        BaseRegularAndPremiumUiPresenter<View>,
        ImageSettingsModel.OnImageSettingsChangedListener,
        OnScaleChangedListener,
        OnDrawerPickedListener,
        OnRotationAngleChangedListener,
        OnCropRectChangedListener,
        OnBlurChangedListener,
        OnGradientChangedListener,
        OnColorPickedListener,
        OnBottomButtonsClickCallback {

        void onSettingsClick();

        void onActionModeFinished();

        void onBackgroundTypeClick();
    }

    /**
     * Covers only the bottom bar's buttons and states: the pro button and its discount icon, the
     * scale button, the buy-premium animation and the blocked state.
     */
    interface MainBottomBarView {

        void showProButton(boolean show);

        void setProButtonIcon(boolean discount);

        void showScaleButton(boolean show);

        void showBuyPremiumAnimation(boolean show);

        void showBlockedUi(boolean isBlocked);
    }
}
