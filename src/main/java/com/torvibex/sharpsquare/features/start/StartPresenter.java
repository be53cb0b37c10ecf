/*
 * Presenter for the start screen. Once the base class reports whether the user is regular or
 * premium, it hides the progress indicator and uses Random to pick which optional buttons to show,
 * logging an analytics event for each button it shows. Clicks are logged and then routed to the
 * view, the inviter or a starter. The two post buttons set forInstagram and start the image-pick
 * flow, and onImagePicked passes the flag to the edit screen.
 */
package com.torvibex.sharpsquare.features.start;

import android.net.Uri;

import com.torvibex.core.arch.permissions.PermissionRequester;
import com.torvibex.core.business.rate.RateUsUseCase;
import com.torvibex.core.business.string.ImagePickerTextProvider;
import com.torvibex.core.iap.RegularAndPremiumUiHandler;
import com.torvibex.core.image.pick.ImagePicker;
import com.torvibex.core.ui.UserInviter;
import com.torvibex.sharpsquare.business.analytics.AppAnalyticsFacade;
import com.torvibex.sharpsquare.business.marketing.InstagramHashtagStarter;
import com.torvibex.sharpsquare.business.marketing.TranslationHelpStarter;
import com.torvibex.sharpsquare.business.text.StartTextProvider;
import com.torvibex.sharpsquare.features.AppMarketingManager;
import com.torvibex.sharpsquare.features.AppStoragePermissionPresenterDelegate;

import java.util.Random;

public class StartPresenter extends AppStoragePermissionPresenterDelegate<StartMvpContract.View>
    implements StartMvpContract.Presenter {
  private AppMarketingManager marketingManager;
  private UserInviter userInviter;

  /**
   * Set by whichever post button was clicked last and read in onImagePicked when the picked image
   * arrives.
   */
  private boolean forInstagram;

  private StartTextProvider startTextProvider;
  /**
   * Each random choice below is an independent coin flip made each time the buttons are chosen.
   */
  private Random random;

  public StartPresenter(
      PermissionRequester permissionRequester,
      ImagePicker imagePicker,
      AppMarketingManager marketingManager,
      RegularAndPremiumUiHandler billingHandler,
      StartTextProvider textProvider,
      ImagePickerTextProvider imageTextProvider,
      AppAnalyticsFacade analytics,
      UserInviter userInviter,
      RateUsUseCase rateUsUseCase
  ) {
    super(
        imagePicker,
        permissionRequester,
        billingHandler,
        textProvider,
        imageTextProvider,
        analytics,
        marketingManager,
        rateUsUseCase
    );
    this.marketingManager = marketingManager;
    this.userInviter = userInviter;
    this.startTextProvider = textProvider;

    random = new Random();
  }

  @Override
  public void bindView(final StartMvpContract.View view) {
    super.bindView(view);
    // Invite results come back to this presenter through the OnInviteUsersListener part of the
    // contract.
    userInviter.setListener(this);
    view.setShouldShowMenu(marketingManager.shouldShowAdditionalUiElements());
  }

  @Override
  protected boolean needToCheckPermissions() {
    return false;
  }

  @Override
  public void onRegularUser(final boolean shouldShowAdditionalUi) {
    super.onRegularUser(shouldShowAdditionalUi);
    // The callback may arrive when no view is bound; in that case nothing is shown.
    if (isViewBind()) {
      view.showProgress(false);
      // With additional UI, showMarketingButtons runs; otherwise the user always gets the
      // translation-help button plus either hashtag or other apps.
      if (shouldShowAdditionalUi) {
        showMarketingButtons();
      } else {
        showHashtagOrOtherAppsButton();
        showHelpWithLocalizationButton();
      }
    }
  }

  @Override
  public void onPremiumUser(final boolean shouldShowAdditionalUi) {
    super.onPremiumUser(shouldShowAdditionalUi);
    if (isViewBind()) {
      view.showProgress(false);
      // When rate-me is due, no other button is shown here; onHiddenRateUsView shows them after
      // the rate-us view hides.
      if (marketingManager.shouldShowRateMe()) {
        showRateUs();
      } else if (shouldShowAdditionalUi) {
        showHashtagOrOtherAppsButton();
        showShareWithFriendsOrTranslationHelpButton();
      } else {
        showHashtagOrOtherAppsButton();
        // Contact developer appears half of the time; otherwise it is share-with-friends or
        // translation help, a quarter of the time each.
        if (random.nextBoolean()) {
          view.showContactDeveloperButton();
        } else {
          showShareWithFriendsOrTranslationHelpButton();
        }
      }
    }
  }

  private void showRateUs() {
    rateUsUseCase.start();
  }

  private void showHashtagOrOtherAppsButton() {
    // If the hashtag button is allowed, it and other apps each show half of the time; if it is not
    // allowed, other apps always shows.
    if (random.nextBoolean()) {
      if (marketingManager.shouldShowInstagramHashtagButton()) {
        showHashtagButton();
      } else {
        showOtherAppsButton();
      }
    } else {
      showOtherAppsButton();
    }
  }

  private void showShareWithFriendsOrTranslationHelpButton() {
    if (random.nextBoolean()) {
      showHelpWithLocalizationButton();
    } else {
      showShareWithFriendsButton();
    }
  }

  private void showHashtagButton() {
    analytics.trackEvent("instagram_hashtag_shown");
    view.showHashtagButton();
  }

  private void showOtherAppsButton() {
    analytics.trackEvent("other_apps_shown");
    view.showOtherAppsButton();
  }

  private void showHelpWithLocalizationButton() {
    analytics.trackEvent("help_to_localize_shown");
    view.showHelpWithTranslationButton();
  }

  private void showShareWithFriendsButton() {
    analytics.trackEvent("share_with_friends_shown");
    view.showShareWithFriendsButton();
  }

  @Override
  public void onInstagramPostClick() {
    forInstagram = true;
    // Both post buttons take the same path; only the flag set just before tells them apart later.
    checkPermissionsAndProceed();
  }

  @Override
  public void onProfilePhotoClick() {
    forInstagram = false;
    checkPermissionsAndProceed();
  }

  @Override
  public void onSettingsClick() {
    view.showSettingsUi();
  }

  @Override
  public void onHashtagClick() {
    analytics.trackClick("instagram_hashtag");
    // The starter receives the view so that it can open the hashtag target from there.
    new InstagramHashtagStarter().start(view);
  }

  @Override
  public void onContactDeveloperClick() {
    analytics.trackClick("contact_us_premium");
    view.showFeedbackUi(startTextProvider.getPremiumFeedbackTextProvider());
  }

  @Override
  public void onOtherAppsClick() {
    analytics.trackClick("other_apps");
    view.showOtherAppsUi();
  }

  @Override
  public void onHelpWithTranslationClick() {
    analytics.trackClick("help_to_localize");
    new TranslationHelpStarter().start(view);
  }

  @Override
  public void onShareWithFriendsClick() {
    analytics.trackClick("share_with_friends");
    userInviter.inviteUsers();
  }

  @Override
  public void onBuyDiscountedProClick() {
    // The click is logged with the purchase event map, through the marketing manager; both
    // purchase buttons open the same screen with "start" as its source.
    analytics.trackClick(
        "buy_discounted_pro",
        marketingManager.getDataForAnalytics(getPurchaseCustomEventMap())
    );
    view.showPurchaseProActivity("start");
  }

  @Override
  public void onBuyProClick() {
    analytics.trackClick(
        "buy_pro",
        marketingManager.getDataForAnalytics(getPurchaseCustomEventMap())
    );
    view.showPurchaseProActivity("start");
  }

  @Override
  public void onImagePicked(final Uri imageUri) {
    // Uses the flag from the most recent post-button click.
    view.showEditUi(imageUri, forInstagram);
  }

  /**
   * After rate-us hides, one of share or translation help is chosen by rated.
   * Hashtag or other apps is shown as well.
   */
  @Override
  public void onHiddenRateUsView(final boolean rated) {
    if (rated) {
      showShareWithFriendsButton();
    } else {
      showHelpWithLocalizationButton();
    }
    showHashtagOrOtherAppsButton();
  }

  /**
   * Used for regular users with additional UI. If rate-me is not due, hashtag or other apps is
   * always shown, and then on a coin flip either a buy button (discounted when a discount is
   * offered) or share-with-friends or translation help (a quarter of the time each).
   */
  private void showMarketingButtons() {
    if (marketingManager.shouldShowRateMe()) {
      showRateUs();
    } else {
      showHashtagOrOtherAppsButton();
      if (random.nextBoolean()) {
        if (marketingManager.shouldOfferProDiscount()) {
          showBuyDiscountedPremiumButton();
        } else {
          showBuyPremiumButton();
        }
      } else {
        showShareWithFriendsOrTranslationHelpButton();
      }
    }
  }

  private void showBuyPremiumButton() {
    analytics.trackEvent("buy_pro_shown");
    view.showBuyPremiumButton();
  }

  private void showBuyDiscountedPremiumButton() {
    analytics.trackEvent("buy_discounted_pro_shown");
    view.showBuyDiscountedPremiumButton();
  }
}
