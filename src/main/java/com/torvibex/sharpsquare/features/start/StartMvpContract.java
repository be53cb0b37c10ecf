/*
 * Contract between the start screen's presenter and its view. The presenter takes button clicks
 * along with rate-us, image-picked and invite callbacks. The view exposes calls that show each
 * optional button, a progress indicator, the menu, and the edit, settings and other-apps screens.
 */
package com.torvibex.sharpsquare.features.start;

import android.net.Uri;

import com.torvibex.core.arch.mvp.presenter.BaseRegularAndPremiumUiPresenter;
import com.torvibex.core.arch.mvp.view.BaseAdsView;
import com.torvibex.core.feedback.OnRateUsListener;
import com.torvibex.core.image.pick.OnImagePickedListener;
import com.torvibex.core.ui.OnInviteUsersListener;

public interface StartMvpContract {
  interface Presenter
      extends BaseRegularAndPremiumUiPresenter<View>,
      OnRateUsListener,
      OnImagePickedListener,
      OnInviteUsersListener {
    void onInstagramPostClick();
    void onProfilePhotoClick();
    void onSettingsClick();
    void onHashtagClick();

    void onContactDeveloperClick();

    void onOtherAppsClick();
    void onHelpWithTranslationClick();
    void onShareWithFriendsClick();
    void onBuyDiscountedProClick();
    void onBuyProClick();
  }

  interface View extends BaseAdsView<Presenter> {
    void setShouldShowMenu(boolean shouldShowMenu);

    /**
     * forInstagram carries which post button started the pick, so the editor knows the share
     * target.
     */
    void showEditUi(Uri imageUri, boolean forInstagram);
    void showSettingsUi();

    void showProgress(boolean show);

    void showFirstMarketingButton(boolean show);
    void showSecondMarketingButton(boolean show);

    void showOtherAppsUi();

    void showHashtagButton();
    void showOtherAppsButton();
    void showHelpWithTranslationButton();
    void showShareWithFriendsButton();
    void showContactDeveloperButton();

    void showBuyDiscountedPremiumButton();
    void showBuyPremiumButton();
  }
}
