/*
 * Helpers for Robolectric tests that drive the whole app as a device would. installStore makes the
 * billing bind intent resolve to the given StoreBillingService. startLauncher and follow start
 * activities the way the app asks for them. idle and settle run queued work, and returnResult
 * plays out the lifecycle around a result. screenshot and findText inspect what is shown. Every
 * start is followed by idle, so posted main-thread work has run before a test looks.
 */
package com.torvibex.sharpsquare;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Instrumentation;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.vending.billing.StoreBillingService;
import com.torvibex.core.iap.InAppBilling;

import androidx.test.platform.app.InstrumentationRegistry;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.Callable;

/**
 * Plays the device around the app: the Play Store's billing service, the launcher that starts the
 * app, time passing for background work, and screenshots.
 */
public final class AppHost {

    /**
     * No instances; there are only static helpers.
     */
    private AppHost() {
    }

    /** Binds the billing stand-in for the Play Store's billing intent, as the store app would. */
    public static StoreBillingService installStore() {
        return installStore(new StoreBillingService(RuntimeEnvironment.getApplication()));
    }

    public static StoreBillingService installStore(StoreBillingService store) {
        Application app = RuntimeEnvironment.getApplication();
        // Built from InAppBilling's constants for the action and the store package.
        Intent bind = new Intent(InAppBilling.INTENT_ACTION_IAB_SERVICE_BIND).setPackage(InAppBilling.VENDING_PACKAGE);
        ResolveInfo service = new ResolveInfo();
        service.serviceInfo = new ServiceInfo();
        service.serviceInfo.packageName = InAppBilling.VENDING_PACKAGE;
        service.serviceInfo.name = "com.android.vending.billing.InAppBillingService";
        // The resolve info makes the intent resolve to a service. The shadow then hands the given
        // store object to whoever binds with that intent.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(bind, service);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName(InAppBilling.VENDING_PACKAGE, service.serviceInfo.name), store);
        return store;
    }

    /** Starts the manifest's launcher activity and follows the activity it starts. */
    public static Activity startLauncher() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        ResolveInfo launcher = app.getPackageManager().resolveActivity(main, 0);
        Activity first = start(main.setClassName(app, launcher.activityInfo.name));
        // When the launcher activity finishes at once, for example after forwarding, the test gets
        // the activity it started instead.
        return first.isFinishing() ? follow(first) : first;
    }

    /** Starts the activity that the given one started last. */
    public static <T extends Activity> T follow(Activity from) throws Exception {
        Intent next = shadowOf(from).getNextStartedActivity();
        // Only explicit intents can be followed, because start loads the class named by the
        // component.
        if (next == null || next.getComponent() == null) {
            throw new AssertionError(from.getClass().getSimpleName() + " started no activity of the app");
        }
        return start(next);
    }

    @SuppressWarnings("unchecked")
    public static <T extends Activity> T start(Intent intent) throws Exception {
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        // setup runs the activity through create, start and resume, and makes it visible.
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets background work and the main thread run until the condition holds (10 s at most). */
    public static void settle(Callable<Boolean> condition) throws Exception {
        // 200 rounds of 50 ms give the 10 s limit. The sleep lets threads other than the main one
        // make progress between rounds.
        for (int i = 0; i < 200; i++) {
            idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("The app did not settle");
    }

    /** Saves a PNG of the activity's window. */
    public static File screenshot(Activity activity, String path) throws IOException {
        View root = activity.getWindow().getDecorView();
        // The window must already be laid out; a zero width or height makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File(path);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality of 100 is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /**
     * Hands the given one the result of an activity it started for result, as the system does:
     * it is paused and stopped while the other one is in front, started again, given the result
     * and resumed.
     */
    public static void returnResult(Activity to, Intent started, int resultCode, Intent data) {
        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        instrumentation.callActivityOnPause(to);
        instrumentation.callActivityOnStop(to);
        idle();
        instrumentation.callActivityOnRestart(to);
        instrumentation.callActivityOnStart(to);
        // The result arrives between onStart and onResume, the order in which the system delivers
        // it.
        shadowOf(to).receiveResult(started, resultCode, data);
        instrumentation.callActivityOnResume(to);
        idle();
    }

    /** The shown text view under the root that shows the text; null when there is none. */
    public static View findText(View root, String text) {
        // contentEquals compares characters only, so styled text matches plain text.
        if (root.isShown() && root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            // The search goes depth first, in child order, and the first match wins.
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = findText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
