/*
 * Stores app-level counters and flags, mostly for marketing and rating prompts, in shared
 * preferences through the inherited prefsHelper, and mirrors the saved-photo count and the rate
 * status to analytics as user properties. A static block registers each AppKeys constant with one
 * of the base class's two key maps, and the accessors read or write values under getKey of their
 * constant. Every getter supplies a default for absent values: 0 for counts, false for flags and
 * NOT_ANSWERED for the rate status.
 */
package com.torvibex.sharpsquare.features.settings;

import com.torvibex.core.analytics.Analytics;
import com.torvibex.core.business.BaseAppSettings;
import com.torvibex.core.business.RateStatus;
import com.torvibex.core.util.SharedPrefsHelper;
import com.torvibex.sharpsquare.R;

public class AppSettings extends BaseAppSettings {

  /**
   * Obtained once per instance at construction; used only by the two methods that report user
   * properties.
   */
  private Analytics analytics = Analytics.get();

  static {
    // Runs once when the class is initialised and fills maps declared in the base class;
    // string-map entries use the constant's own name, integer-map entries a string resource id.
    prefsKeyStringMap.put(AppKeys.MARKETING_REPOST_OPTED_OUT, AppKeys.MARKETING_REPOST_OPTED_OUT.name());
    prefsKeyStringMap.put(AppKeys.MARKETING_REPOST_VIEWED, AppKeys.MARKETING_REPOST_VIEWED.name());
    prefsKeyStringMap.put(AppKeys.MARKETING_PURCHASE_PRO_SCREEN_VIEW_COUNT, AppKeys.MARKETING_PURCHASE_PRO_SCREEN_VIEW_COUNT.name());

    prefsKeyIntegerMap.put(AppKeys.MARKETING_SHOWN_AD_FOR_PHOTOS_COUNT, R.string.sp_marketing_ad_shown_for_photos_count);
    prefsKeyIntegerMap.put(AppKeys.MARKETING_SHOWN_AD_FREE_PERIOD_IS_OVER_DIALOG, R.string.sp_marketing_ad_free_period_is_over_dialog_shown);
    prefsKeyIntegerMap.put(AppKeys.MARKETING_USER_RATE_STATUS, R.string.sp_marketing_user_rate_status);

    prefsKeyIntegerMap.put(AppKeys.SAVE_PHOTOS_NUMBER,  R.string.sp_save_photos_number);
    prefsKeyIntegerMap.put(AppKeys.SAVE_PHOTOS_NUMBER_LEGACY,  R.string.sp_save_photos_number_legacy);

    prefsKeyStringMap.put(AppKeys.MARKETING_OPENED_FOR_INSTAGRAM, AppKeys.MARKETING_OPENED_FOR_INSTAGRAM.name());
    prefsKeyStringMap.put(AppKeys.MARKETING_OPENED_FOR_PROFILE_PIC, AppKeys.MARKETING_OPENED_FOR_PROFILE_PIC.name());
  }

  public AppSettings(SharedPrefsHelper prefsHelper) {
    super(prefsHelper);
  }

  public int getSavedFilesNumber() {
    return prefsHelper.get(getKey(AppKeys.SAVE_PHOTOS_NUMBER), 0);
  }

  public int getLegacySavedFilesNumber() {
    return prefsHelper.get(getKey(AppKeys.SAVE_PHOTOS_NUMBER_LEGACY), 0);
  }

  public void increaseSavedFilesNumber() {
    // Reads, pre-increments and saves: a stored 4 becomes 5, and that same new value is sent as
    // the saved_photos user property in string form.
    String key = getKey(AppKeys.SAVE_PHOTOS_NUMBER);
    int savedCount = getSavedFilesNumber();
    prefsHelper.save(key, ++savedCount);

    analytics.setUserProperty("saved_photos", String.valueOf(savedCount));
  }

  public void setAboutProDialogWasShown(boolean wasShown) {
    prefsHelper.save(getKey(AppKeys.MARKETING_SHOWN_AD_FREE_PERIOD_IS_OVER_DIALOG), wasShown);
  }

  public boolean wasAboutProDialogShown() {
    return prefsHelper.get(getKey(AppKeys.MARKETING_SHOWN_AD_FREE_PERIOD_IS_OVER_DIALOG), false);
  }

  public void setAdWasShownForPhotosCount(int count) {
    prefsHelper.save(getKey(AppKeys.MARKETING_SHOWN_AD_FOR_PHOTOS_COUNT), count);
  }

  public int getAdWasShownForPhotosCount() {
    return prefsHelper.get(getKey(AppKeys.MARKETING_SHOWN_AD_FOR_PHOTOS_COUNT), 0);
  }

  public void setUserRateStatus(RateStatus rateStatus) {
    // Persisted as the status id but reported to analytics by enum name; getUserRateStatus maps
    // the id back with fromId.
    prefsHelper.save(getKey(AppKeys.MARKETING_USER_RATE_STATUS), rateStatus.getId());
    analytics.setUserProperty("rate_status", rateStatus.name());
  }

  public RateStatus getUserRateStatus() {
    // With nothing stored, the NOT_ANSWERED id is read as the default and converted back to that
    // status.
    return RateStatus.fromId(prefsHelper.get(getKey(AppKeys.MARKETING_USER_RATE_STATUS), RateStatus.NOT_ANSWERED.getId()));
  }

  public boolean isUserOptedOutFromRepostPromo() {
    return prefsHelper.get(getKey(AppKeys.MARKETING_REPOST_OPTED_OUT), false);
  }

  public void setUserOptedOutFromRepostPromo(boolean optedOut) {
    prefsHelper.save(getKey(AppKeys.MARKETING_REPOST_OPTED_OUT), optedOut);
  }

  public boolean isRepostPromoViewed() {
    return prefsHelper.get(getKey(AppKeys.MARKETING_REPOST_VIEWED), false);
  }

  public void setRepostPromoViewed(boolean viewed) {
    prefsHelper.save(getKey(AppKeys.MARKETING_REPOST_VIEWED), viewed);
  }

  public void increasePurchaseProScreenViewCount() {
    // Same read-then-save increment as the saved-photo count, but with no analytics report; the
    // count starts at 0, so the first call stores 1.
    int viewCount = getPurchaseProScreenViewCount();
    prefsHelper.save(getKey(AppKeys.MARKETING_PURCHASE_PRO_SCREEN_VIEW_COUNT), ++viewCount);
  }

  public int getPurchaseProScreenViewCount() {
    return prefsHelper.get(getKey(AppKeys.MARKETING_PURCHASE_PRO_SCREEN_VIEW_COUNT), 0);
  }

  /**
   * The caller's key is used as is, without getKey, so the caller must pass the same key to set
   * and get.
   */
  public void setReportedEventCountMainAnalyticsFlow(String key, int count) {
    prefsHelper.save(key, count);
  }

  public int getReportedEventCountMainAnalyticsFlow(String key) {
    // Keys never written read as 0.
    return prefsHelper.get(key, 0);
  }

  public boolean getOpenedForInstagram() {
    return prefsHelper.get(getKey(AppKeys.MARKETING_OPENED_FOR_INSTAGRAM), false);
  }

  public boolean getOpenedForProfilePic() {
    return prefsHelper.get(getKey(AppKeys.MARKETING_OPENED_FOR_PROFILE_PIC), false);
  }

  public void setOpenedForInstagram(boolean opened) {
    prefsHelper.save(getKey(AppKeys.MARKETING_OPENED_FOR_INSTAGRAM), opened);
  }

  public void setOpenedForProfilePic(boolean opened) {
    prefsHelper.save(getKey(AppKeys.MARKETING_OPENED_FOR_PROFILE_PIC), opened);
  }

  /**
   * For entries registered by name, the constant name is the stored key, so renaming one of those
   * constants reads from a new key and leaves earlier values behind.
   */
  public enum AppKeys implements BaseAppSettings.Key {
    SAVE_PHOTOS_NUMBER,
    SAVE_PHOTOS_NUMBER_LEGACY,
    MARKETING_SHOWN_AD_FOR_PHOTOS_COUNT,
    MARKETING_SHOWN_AD_FREE_PERIOD_IS_OVER_DIALOG,
    MARKETING_USER_RATE_STATUS,
    MARKETING_PURCHASE_PRO_SCREEN_VIEW_COUNT,
    MARKETING_REPOST_OPTED_OUT,
    MARKETING_REPOST_VIEWED,
    MARKETING_OPENED_FOR_INSTAGRAM,
    MARKETING_OPENED_FOR_PROFILE_PIC
  }
}
