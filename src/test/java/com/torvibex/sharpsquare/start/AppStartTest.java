/*
 * Robolectric tests of starting the app through the launcher. The start screen shows its photo
 * buttons and a progress indicator until billing answers, then fills both marketing slots, and a
 * fresh start clears only day-old files from the app's external data folder.
 */
package com.torvibex.sharpsquare.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.android.vending.billing.StoreBillingService;
import com.torvibex.core.util.StorageUtil;
import com.torvibex.sharpsquare.AppHost;
import com.torvibex.sharpsquare.R;
import com.torvibex.sharpsquare.features.start.StartActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.concurrent.CountDownLatch;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void theLauncherOpensTheStartScreenAndBillingFillsTheMarketingSlots() throws Exception {
        // The latch holds every getPurchases call until the test counts it down. Since
        // startLauncher still returns, those calls run off the test thread, which gives the test a
        // window in which billing has not answered.
        final CountDownLatch storeAnswers = new CountDownLatch(1);
        AppHost.installStore(new StoreBillingService(RuntimeEnvironment.getApplication()) {
            @Override
            public Bundle getPurchases(int apiVersion, String packageName, String type, String token) {
                try {
                    storeAnswers.await();
                } catch (InterruptedException e) {
                    // An interrupted wait keeps the interrupt flag set and still answers with the
                    // real purchases.
                    Thread.currentThread().interrupt();
                }
                return super.getPurchases(apiVersion, packageName, type, token);
            }
        });

        final Activity start = AppHost.startLauncher();

        assertEquals(StartActivity.class, start.getClass());
        assertEquals(View.VISIBLE, start.findViewById(R.id.instagram_photo).getVisibility());
        assertEquals(View.VISIBLE, start.findViewById(R.id.profile_photo).getVisibility());
        // the progress shows while billing has not answered, and goes once it has
        assertEquals(View.VISIBLE, start.findViewById(R.id.progress).getVisibility());
        storeAnswers.countDown();
        AppHost.settle(() -> start.findViewById(R.id.progress).getVisibility() != View.VISIBLE);
        assertEquals(View.VISIBLE, start.findViewById(R.id.first_marketing_button).getVisibility());
        assertEquals(View.VISIBLE, start.findViewById(R.id.second_marketing_button).getVisibility());
    }

    @Test
    public void aFreshStartDeletesDayOldTemporaryFilesOnly() throws Exception {
        File folder = StorageUtil.getAppExternalDataDirectoryFile();
        final File old = new File(folder, "old.jpg");
        File recent = new File(folder, "recent.jpg");
        assertTrue(old.createNewFile() && recent.createNewFile());
        // The old file is dated one second more than a day back: 24 × 3600 × 1000 = 86,400,000 ms,
        // plus 1,000 ms. The recent file keeps its creation time.
        assertTrue(old.setLastModified(System.currentTimeMillis() - 24 * 3600 * 1000L - 1000));

        AppHost.startLauncher();
        // settle waits until the cleanup has removed the old file; by then the recent file must
        // still exist.
        AppHost.settle(() -> !old.exists());

        assertTrue(recent.exists());
    }
}
