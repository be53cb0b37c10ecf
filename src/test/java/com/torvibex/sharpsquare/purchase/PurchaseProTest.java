/*
 * Drives the real start, settings and pro screens to check what each billing state shows. Each
 * test first sets the state (a store installed through AppHost or not, the number of saved photos,
 * remote-config values) and then opens screens through startScreen, openProScreen and
 * openSettings, which wait until billing has answered. Settings shows either the buy-pro entry or
 * the contact-us entry, and that pair is how the tests read the premium status. Store tests cover
 * the pager and list appearances of the pro screen, a purchase answered through onActivityResult,
 * and the separate pro app; one test covers the toast shown without a store.
 */
package com.torvibex.sharpsquare.purchase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.preference.PreferenceFragmentCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.vending.billing.StoreBillingService;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.torvibex.core.business.RateStatus;
import com.torvibex.core.iap.InAppBilling;
import com.torvibex.core.iap.RegularAndPremiumUiHandler;
import com.torvibex.core.iap.fragment.BaseGooglePlayBillingFragment;
import com.torvibex.core.util.SharedPrefsHelper;
import com.torvibex.sharpsquare.AppHost;
import com.torvibex.sharpsquare.R;
import com.torvibex.sharpsquare.features.AppMarketingManager;
import com.torvibex.sharpsquare.features.purchase.PurchaseProActivity;
import com.torvibex.sharpsquare.features.settings.AppSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity.IntentSenderRequest;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

/** The pro screen and the premium status, run from the start screen with the store's stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PurchaseProTest {

    @Test
    public void storeAnswersForARegularUserReachTheScreens() throws Exception {
        // With a store and two saves the promotion is over, so the user is regular: the buy entry
        // shows and contact-us is hidden.
        AppHost.installStore();
        savedPhotos(2);
        PreferenceFragmentCompat settings = openSettings(startScreen());

        assertNotNull(settings.findPreference(settings.getString(R.string.sp_marketing_buy_pro)));
        assertNull(settings.findPreference(settings.getString(R.string.sp_contact_us)));
    }

    @Test
    public void withoutAStoreFreePromotionKeepsPremiumUntilTheThreshold() throws Exception {
        // One save is still inside the promotion, and the settings show the buy entry rather than
        // contact-us.
        savedPhotos(1);
        PreferenceFragmentCompat promotion = openSettings(startScreen());
        assertNotNull(promotion.findPreference(promotion.getString(R.string.sp_marketing_buy_pro)));
        assertNull(promotion.findPreference(promotion.getString(R.string.sp_contact_us)));

        savedPhotos(1);
        PreferenceFragmentCompat regular = openSettings(startScreen());
        // Once the second save ends the promotion, a regular user without a store gets no buy
        // entry.
        assertNull(regular.findPreference(regular.getString(R.string.sp_marketing_buy_pro)));
    }

    @Test
    public void proScreenShowsTheFeaturesInAPagerWithTheStorePrice() throws Exception {
        AppHost.installStore();
        savedPhotos(2);
        PurchaseProActivity pro = openProScreen(startScreen());

        ViewPager pager = pro.findViewById(R.id.view_pager);
        // The default appearance shows the features as pager pages and leaves the row list empty.
        assertEquals(View.VISIBLE, pro.findViewById(R.id.view_pager_container).getVisibility());
        assertEquals(0, ((ViewGroup) pro.findViewById(R.id.features_container)).getChildCount());
        assertEquals(5, pager.getAdapter().getCount());
        // Page 3 holds the detailed price, filled in with the store's price.
        pager.setCurrentItem(3);
        AppHost.idle();
        assertTrue(texts(pager).contains(pro.getString(R.string.pro_feature_price_detailed, StoreBillingService.PRICE)));

        // Close finishes the screen without a purchase.
        pro.findViewById(R.id.close).performClick();
        assertTrue(pro.isFinishing());
    }

    @Test
    public void listAppearanceShowsRowsAndThePriceOnTheButton() throws Exception {
        AppHost.installStore();
        // This remote value switches the screen to rows; the discount flag changes which feature
        // leads them.
        remote(AppMarketingManager.AB_PRO_APPERARANCE, "variant_half");
        remote(AppMarketingManager.IS_DISCOUNT_ON_KEY, true);
        savedPhotos(2);
        PurchaseProActivity pro = openProScreen(startScreen());

        assertEquals(View.GONE, pro.findViewById(R.id.view_pager_container).getVisibility());
        ViewGroup rows = pro.findViewById(R.id.features_container);
        assertEquals(5, rows.getChildCount());
        // a discount puts the price feature first
        assertEquals(pro.getString(R.string.pro_feature_price_discount_title),
                ((TextView) rows.getChildAt(0).findViewById(R.id.title)).getText().toString());
        // The button's label carries the price in brackets.
        assertEquals(pro.getString(R.string.buy_pro_dialog_positive) + " (" + StoreBillingService.PRICE + ")",
                ((TextView) pro.findViewById(R.id.buy_button)).getText().toString());

        // Clearing the log first means only the back press's own event can match.
        ShadowLog.clear();
        pro.onBackPressed();
        assertTrue(pro.isFinishing());
        // analytics logs on its own thread
        AppHost.settle(() -> ShadowLog.getLogsForTag("FirebaseAnalytics").toString().contains("event pro_back_click"));
    }

    @Test
    public void aPurchaseFromTheStoreMakesTheUserPremium() throws Exception {
        StoreBillingService store = AppHost.installStore();
        savedPhotos(2);
        Activity start = startScreen();
        PurchaseProActivity pro = openProScreen(start);

        IntentSenderRequest purchase = clickBuy(pro);
        // The hosting FragmentActivity adds bits above the low 16 of a fragment's request code, so
        // only those low bits are compared.
        assertEquals(BaseGooglePlayBillingFragment.REQUEST_CODE_PURCHASE, purchase.requestCode & 0xffff);
        Intent storeScreen = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Without a discount the full-price sku is sent.
        assertEquals("square_pro", storeScreen.getStringExtra("sku"));
        assertFalse("the store's screen never completes by itself", pro.isFinishing());

        // Returns the store's completed-purchase data under the same request code, as the store's
        // screen does on success.
        shadowOf(pro).callOnActivityResult(purchase.requestCode, Activity.RESULT_OK, store.completePurchase("square_pro"));
        AppHost.idle();
        // The pro screen confirms with a toast, reports RESULT_OK to the start screen and closes.
        assertEquals(pro.getString(R.string.pro_purchased_title), ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(pro).getResultCode());
        assertTrue(pro.isFinishing());

        // The start screen now reads the user as premium: the buy entry is gone and contact-us is
        // shown.
        PreferenceFragmentCompat settings = openSettings(start);
        assertNull(settings.findPreference(settings.getString(R.string.sp_marketing_buy_pro)));
        assertNotNull(settings.findPreference(settings.getString(R.string.sp_contact_us)));
    }

    @Test
    public void buyWithoutAStoreTellsGooglePlayCannotOpen() throws Exception {
        savedPhotos(2);
        PurchaseProActivity pro = openProScreen(startScreen());

        pro.findViewById(R.id.buy_button).performClick();
        // The toast appears after the click returns, so the test waits for it.
        AppHost.settle(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(pro.getString(R.string.cant_open_google_play_dialog), ShadowToast.getTextOfLatestToast());
        // No purchase flow was started.
        assertNull(shadowOf(pro).getLastIntentSenderRequest());
        assertFalse(pro.isFinishing());
    }

    @Test
    public void separateProAppIsOpenedUnlessADiscountIsOn() throws Exception {
        AppHost.installStore();
        // With these two values, the buy button opens the pro app's store page instead of an
        // in-app purchase.
        remote(AppMarketingManager.BUY_PRO_SEPARATE_APP, true);
        remote(AppMarketingManager.BUY_PRO_APP_PACKAGE_NAME, "com.torvibex.sharpsquare.pro");
        savedPhotos(2);
        PurchaseProActivity pro = openProScreen(startScreen());

        pro.findViewById(R.id.buy_button).performClick();
        Intent page = shadowOf(pro).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertTrue(page.getDataString().contains("com.torvibex.sharpsquare.pro"));
        assertNull(shadowOf(pro).getLastIntentSenderRequest());

        // A discount takes precedence over the separate app, so the next tap sends the discounted
        // sku in-app.
        remote(AppMarketingManager.IS_DISCOUNT_ON_KEY, true);
        clickBuy(pro);
        assertEquals("square_pro_discount",
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getStringExtra("sku"));
    }

    // ------------------------------------------------------------------------------------------

    /** Photos saved so far, the rating already answered (no rate-us card in the way). */
    private static void savedPhotos(int count) {
        // Every AppSettings made here uses the same shared preferences, so counts add up across
        // calls.
        AppSettings settings = new AppSettings(SharedPrefsHelper.get());
        for (int i = 0; i < count; i++) {
            settings.increaseSavedFilesNumber();
        }
        // An answered rating keeps the rate-us card out of the start screen's marketing slot.
        settings.setUserRateStatus(RateStatus.REFUSED_TO_RATE);
    }

    private static void remote(String key, Object value) {
        Map<String, Object> values = new HashMap<>();
        values.put(key, value);
        FirebaseRemoteConfig.getInstance().setDefaults(values);
    }

    /** The start screen once billing has answered (and, with a store, its prices are known). */
    private static Activity startScreen() throws Exception {
        final Activity start = AppHost.startLauncher();
        final RegularAndPremiumUiHandler billing = (RegularAndPremiumUiHandler)
                ((FragmentActivity) start).getSupportFragmentManager().findFragmentByTag("AppPurchaseFragment");
        // The progress view hides once billing has answered.
        AppHost.settle(() -> start.findViewById(R.id.progress).getVisibility() != View.VISIBLE);
        // A service that answers billing's bind intent means a store is installed.
        Intent bind = new Intent(InAppBilling.INTENT_ACTION_IAB_SERVICE_BIND).setPackage(InAppBilling.VENDING_PACKAGE);
        if (!start.getPackageManager().queryIntentServices(bind, 0).isEmpty()) {
            // Only a store fills in the prices, so this wait is skipped without one.
            AppHost.settle(() -> billing.getPremiumSkuPrice() != null && billing.getDiscountedPremiumSkuPrice() != null);
        }
        return start;
    }

    /** Opens the pro screen as the start screen's buy button does (its random slot may show another button). */
    private static PurchaseProActivity openProScreen(Activity start) throws Exception {
        // The slot's text tells whether its button leads to the pro screen.
        CharSequence slot = ((TextView) start.findViewById(R.id.second_marketing_text)).getText();
        if (start.getString(R.string.buy_pro_version).contentEquals(slot)
                || start.getString(R.string.buy_pro_discounted_version).contentEquals(slot)) {
            start.findViewById(R.id.second_marketing_button).performClick();
        } else {
            PurchaseProActivity.startForResult(start, "start");
        }
        return AppHost.follow(start);
    }

    private static IntentSenderRequest clickBuy(final PurchaseProActivity pro) throws Exception {
        pro.findViewById(R.id.buy_button).performClick();
        // The purchase request is sent after the click returns, so the test waits for it.
        AppHost.settle(() -> shadowOf(pro).getLastIntentSenderRequest() != null);
        return shadowOf(pro).getLastIntentSenderRequest();
    }

    /** The settings screen from the start screen's menu, once billing has answered it. */
    private static PreferenceFragmentCompat openSettings(Activity start) throws Exception {
        shadowOf(start).clickMenuItem(R.id.menu_settings);
        FragmentActivity activity = AppHost.follow(start);
        final PreferenceFragmentCompat settings = (PreferenceFragmentCompat)
                activity.getSupportFragmentManager().findFragmentById(R.id.settings_container);
        // The wait ends when either entry is gone, which marks billing's answer.
        AppHost.settle(() -> settings.findPreference(settings.getString(R.string.sp_contact_us)) == null
                || settings.findPreference(settings.getString(R.string.sp_marketing_buy_pro)) == null);
        return settings;
    }

    private static String texts(View view) {
        // A TextView gives its text plus a newline, groups join their children depth-first, and
        // other views add nothing.
        if (view instanceof TextView) {
            return ((TextView) view).getText() + "\n";
        }
        StringBuilder all = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                all.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return all.toString();
    }
}
