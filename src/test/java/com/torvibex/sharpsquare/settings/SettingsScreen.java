/*
 * Test helper that drives the settings screen as a user does: open() records purchases and a
 * saved-photos count, starts the launcher, taps its settings item and waits until billing has
 * shaped the list. The other helpers find, scroll to and tap preference rows by their key string,
 * work the latest dialog, look for Analytics log lines and pause and resume an activity. Rows are
 * located through the adapter of the PreferenceFragmentCompat in R.id.settings_container, so they
 * need the activity returned by open(). The static store field holds the billing service from the
 * last open() for tests to use afterwards.
 */
package com.torvibex.sharpsquare.settings;

import android.app.Activity;
import android.app.Dialog;
import android.support.v4.app.FragmentActivity;
import android.support.v7.preference.PreferenceFragmentCompat;
import android.support.v7.preference.PreferenceGroup;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.vending.billing.StoreBillingService;
import com.torvibex.core.util.SharedPrefsHelper;
import com.torvibex.sharpsquare.AppHost;
import com.torvibex.sharpsquare.R;
import com.torvibex.sharpsquare.features.settings.AppSettings;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/** Drives the settings screen as a user does: from the start screen's menu, by tapping rows. */
final class SettingsScreen {

    /**
     * Set by open() and replaced on each call; null until the first call.
     */
    static StoreBillingService store;

    private SettingsScreen() {
    }

    /** The user has saved that many photos and owns the SKUs; opens settings from the start screen. */
    static FragmentActivity open(int savedPhotos, String... ownedSkus) throws Exception {
        // The store is installed, and the SKUs bought, before the launcher starts, so the screens
        // see the owned SKUs.
        store = AppHost.installStore();
        for (String sku : ownedSkus) {
            store.completePurchase(sku);
        }
        AppSettings appSettings = new AppSettings(SharedPrefsHelper.get());
        // The counter is increased savedPhotos times; zero or a negative count leaves it
        // unchanged.
        for (int i = 0; i < savedPhotos; i++) {
            appSettings.increaseSavedFilesNumber();
        }
        Activity start = AppHost.startLauncher();
        View item = start.findViewById(R.id.menu_settings);
        // This fails early with a clear message rather than a NullPointerException on the click.
        if (item == null) {
            throw new AssertionError("the start screen shows no settings item");
        }
        item.performClick();
        final FragmentActivity settings = AppHost.follow(start);
        // billing has answered once contact us (all but paid premium) or both buy entries (paid premium) are gone
        AppHost.settle(() -> !shown(settings, R.string.sp_contact_us)
                || !shown(settings, R.string.sp_marketing_buy_pro) && !shown(settings, R.string.sp_marketing_buy_discounted_pro));
        return settings;
    }

    static PreferenceFragmentCompat fragment(FragmentActivity settings) {
        return (PreferenceFragmentCompat) settings.getSupportFragmentManager().findFragmentById(R.id.settings_container);
    }

    private static int position(FragmentActivity settings, int key) {
        RecyclerView list = fragment(settings).getListView();
        // The preference list's adapter implements PreferencePositionCallback, which maps a key to
        // its adapter position, or to a negative value when no row has that key.
        return ((PreferenceGroup.PreferencePositionCallback) list.getAdapter())
                .getPreferenceAdapterPosition(settings.getString(key));
    }

    /** Whether the row is in the list shown now. */
    static boolean shown(FragmentActivity settings, int key) {
        return position(settings, key) >= 0;
    }

    /** Scrolls to the row and returns its view. */
    static View row(FragmentActivity settings, int key) {
        int position = position(settings, key);
        if (position < 0) {
            throw new AssertionError("no row " + settings.getString(key));
        }
        RecyclerView list = fragment(settings).getListView();
        // Scrolling only requests a new layout; measuring and laying out at the current size binds
        // the row, so findViewHolderForAdapterPosition can return it.
        list.scrollToPosition(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Scrolls to the row and taps it. */
    static View tap(FragmentActivity settings, int key) {
        View row = row(settings, key);
        row.performClick();
        // Idling lets click handlers run, so any dialog or new screen is in place before the
        // caller checks.
        AppHost.idle();
        return row;
    }

    static void back(FragmentActivity settings) {
        settings.onBackPressed();
        AppHost.idle();
    }

    static String summary(View row) {
        return ((TextView) row.findViewById(android.R.id.summary)).getText().toString();
    }

    /** The view of the dialog shown now that carries the text. */
    static View inDialog(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A dismissed dialog can still be the latest one, so isShowing keeps its text from
        // matching.
        View view = dialog == null || !dialog.isShowing() ? null : AppHost.findText(dialog.getWindow().getDecorView(), text);
        if (view == null) {
            throw new AssertionError("no dialog showing " + text);
        }
        return view;
    }

    /** Taps the button of the dialog shown now that carries the label. */
    static void tapDialogButton(String label) {
        inDialog(label).performClick();
        AppHost.idle();
    }

    /** Whether the event reached Analytics (it logs each call on the caller's thread, then hands it to the trackers). */
    static boolean logged(String event) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Analytics")) {
            // The trailing semicolon in the prefix makes the event name match whole, e.g. "buy"
            // does not match a line for "buy_pro".
            if (item.msg.startsWith("log() event=" + event + ";")) {
                return true;
            }
        }
        return false;
    }

    static void pauseAndResume(Activity activity) {
        // The instrumentation calls onPause and onResume directly, without going through onStop or
        // onRestart.
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnPause(activity);
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnResume(activity);
        AppHost.idle();
    }

    static String text(int id) {
        return org.robolectric.RuntimeEnvironment.getApplication().getString(id);
    }
}
