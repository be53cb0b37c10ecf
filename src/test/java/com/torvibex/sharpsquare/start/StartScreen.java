/*
 * Helpers that put the app into a given state through shared preferences and a test billing store,
 * launch it from the launcher, and read or click views on the start screen and its dialogs. start
 * is the entry point the tests build on: it writes the state, waits until the screen has filled
 * its slots or panel, and hands back the activity for visible, text and click. startShowing
 * repeats start because the slot contents are picked at random.
 */
package com.torvibex.sharpsquare.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.android.vending.billing.StoreBillingService;
import com.torvibex.core.business.RateStatus;
import com.torvibex.core.util.SharedPrefsHelper;
import com.torvibex.sharpsquare.AppHost;
import com.torvibex.sharpsquare.R;
import com.torvibex.sharpsquare.features.settings.AppSettings;

import java.util.ArrayList;
import java.util.List;

/** The start screen as the tests of this package reach it: from the launcher, in a given state. */
final class StartScreen {

    private StartScreen() {
    }

    /**
     * Builds a new AppSettings over the shared preferences on every call, so each call reads what
     * the app last stored.
     */
    static AppSettings settings() {
        return new AppSettings(SharedPrefsHelper.get());
    }

    /**
     * Starts the app with the given saved-photo count, rate answer and owned SKUs, and waits until
     * billing has answered and the start screen filled its marketing slots or the rate-us panel.
     */
    static Activity start(int savedPhotos, RateStatus rateStatus, String... ownedSkus) throws Exception {
        AppSettings settings = settings();
        // The count, rate status and a fresh store with any owned SKUs are all set before the
        // launcher starts, so the screen starts in that state.
        SharedPrefsHelper.get().save(AppSettings.getKey(AppSettings.AppKeys.SAVE_PHOTOS_NUMBER), savedPhotos);
        settings.setUserRateStatus(rateStatus);
        StoreBillingService store = AppHost.installStore();
        for (String sku : ownedSkus) {
            store.completePurchase(sku);
        }
        final Activity start = AppHost.startLauncher();
        // The screen counts as ready once either the second marketing button or the rate-us panel
        // is visible, whichever this state brings.
        AppHost.settle(() -> visible(start, R.id.second_marketing_button) || visible(start, R.id.rate_us_view));
        return start;
    }

    /** Starts the app anew until chance puts the wanted button in the slot (the presenter picks at random). */
    static Activity startShowing(int slotTextId, int label, int savedPhotos, RateStatus rateStatus, String... ownedSkus)
            throws Exception {
        // At most 60 full starts, each rewriting the preferences and reinstalling the store. The
        // failure message names the label by its resource id.
        for (int i = 0; i < 60; i++) {
            Activity start = start(savedPhotos, rateStatus, ownedSkus);
            if (text(start, slotTextId).equals(start.getString(label))) {
                return start;
            }
        }
        throw new AssertionError("The start screen never showed " + label);
    }

    static boolean visible(Activity activity, int id) {
        // Checks only the view's own visibility flag, not whether its parents are shown.
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Clicks the view and returns the intent of the activity that the click started. */
    static Intent click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Idling runs work the click posted. getNextStartedActivity then removes and returns the
        // started intent, or null when nothing started, which tests use to assert that a click
        // stayed on screen.
        AppHost.idle();
        return shadowOf(activity).getNextStartedActivity();
    }

    /** The texts a dialog shows, in order. */
    static List<String> texts(Dialog dialog) {
        List<String> texts = new ArrayList<>();
        for (TextView view : textViews(dialog.getWindow().getDecorView(), new ArrayList<TextView>())) {
            // Hidden and empty views are skipped, so unused dialog slots do not appear in the
            // list.
            if (view.isShown() && view.getText().length() > 0) {
                texts.add(view.getText().toString());
            }
        }
        return texts;
    }

    static void clickButton(Dialog dialog, String label) {
        // The view found by its text must be a Button. A plain label with the same text fails the
        // check instead of being clicked.
        View button = AppHost.findText(dialog.getWindow().getDecorView(), label);
        if (!(button instanceof Button)) {
            throw new AssertionError("No button " + label);
        }
        button.performClick();
        AppHost.idle();
    }

    private static List<TextView> textViews(View view, List<TextView> found) {
        // TextView is tested before ViewGroup, so Buttons, which are TextViews, are collected too.
        // Children are visited in index order, which gives depth-first order.
        if (view instanceof TextView) {
            found.add((TextView) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                textViews(((ViewGroup) view).getChildAt(i), found);
            }
        }
        return found;
    }
}
