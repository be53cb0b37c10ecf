/*
 * Application base that sets up shared services at process start and leaves app-specific values to
 * subclasses. onCreate publishes the instance for get() and initializes debugging, analytics with
 * the subclass's trackers, and mobile ads. It then reports the Google Play services version at
 * most every 30 days, starts a remote config fetch and wraps the default uncaught exception
 * handler. Analytics.init must come before the version report, which logs through Analytics.get().
 */
package com.torvibex.core.arch;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.torvibex.core.analytics.Analytics;
import com.torvibex.core.analytics.tracker.AnalyticsTracker;
import com.torvibex.core.util.DebugUtils;
import com.torvibex.core.util.SharedPrefsHelper;

import java.lang.Thread.UncaughtExceptionHandler;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class CoreApplication extends Application {

    private static CoreApplication application;

    public static final String GMS_PACKAGE_NAME = "com.google.android.gms";
    public static final String KEY_GMS_ANALYTICS_LAST_REPORT = "gms_analytics_report";
    public static final long GMS_ANALYTICS_REPORT_DAYS = 30;
    /**
     * 30 * 24 * 3600000 = 2,592,000,000 ms. The days constant is a long, so the product is
     * computed in long and does not overflow int.
     */
    public static final long GMS_ANALYTICS_REPORT_THRESHOLD = GMS_ANALYTICS_REPORT_DAYS * 24 * 3600000;


    /**
     * Returns null until onCreate has run.
     */
    public static synchronized CoreApplication get() {
        return application;
    }

    protected FirebaseRemoteConfig remoteConfig;


    @Override
    public void onCreate() {
        super.onCreate();
        application = this;

        new DebugUtils().init(this);

        Analytics.init(getAnalyticsProviders());

        MobileAds.initialize(this, getAdmobAppId());

        reportGooglePlayVersionToAnalytics();

        initRemoteConfig();

        // Captured before it is replaced, so the wrapper can delegate to the previous handler.
        final UncaughtExceptionHandler exceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new UncaughtExceptionHandler() {

            @Override
            public void uncaughtException(Thread thread, Throwable ex) {
                ex.printStackTrace();
                if (exceptionHandler != null) {

                    // An exception reported for a thread other than the one running this handler
                    // is only logged. So is an IllegalArgumentException whose message contains
                    // "release() called more times than expected". Everything else goes to the
                    // previous handler, and with no previous handler the stack trace is only
                    // printed.
                    if (thread != Thread.currentThread()) {
                        Log.w(CoreApplication.class.getSimpleName(), "Ignoring exception " + ex);
                    } else if (ex instanceof IllegalArgumentException) {
                        if (ex.getMessage() != null && ex.getMessage().contains("release() called more times than expected")) {
                            Log.w(CoreApplication.class.getSimpleName(), "Ignoring exception " + ex);
                        } else {
                            exceptionHandler.uncaughtException(thread, ex);
                        }

                    } else {
                        exceptionHandler.uncaughtException(thread, ex);
                    }
                }

                // Reached whenever the previous handler returns or was skipped, so in each of
                // those cases the process ends with status 2.
                System.exit(2);
            }
        });
    }

    private void reportGooglePlayVersionToAnalytics() {
        if (needToReportAnalytics()) {
            try {
                PackageInfo info = getPackageManager().getPackageInfo(GMS_PACKAGE_NAME, 0);
                Map<String, String> params = new HashMap<>();
                params.put("gms_version", String.valueOf(info.versionCode));
                Analytics.get().logEvent("google_play_services_version", params);
            } catch (PackageManager.NameNotFoundException e) {
                Analytics.get().logEvent("google_play_services_not_found");
            }
        }
    }

    // Returns true at most once per threshold period and stores the report time
    private boolean needToReportAnalytics() {
        SharedPrefsHelper helper = SharedPrefsHelper.get();
        // The default of 0 makes the first run always report, since now minus 0 exceeds the
        // threshold.
        long lastReport = helper.get(KEY_GMS_ANALYTICS_LAST_REPORT, 0L);
        long now = System.currentTimeMillis();
        if (now - lastReport >= GMS_ANALYTICS_REPORT_THRESHOLD) {
            // The time is saved before the report is attempted, so a run where Play services is
            // missing still resets the 30-day wait.
            helper.save(KEY_GMS_ANALYTICS_LAST_REPORT, now);
            return true;
        }

        return false;
    }


    private void initRemoteConfig() {
        remoteConfig = FirebaseRemoteConfig.getInstance();

        remoteConfig.setDefaults(getRemoteConfigDefaults());

        // The fetch completes asynchronously, and a failed fetch skips activation and changes
        // nothing here.
        remoteConfig.fetch().addOnCompleteListener(new OnCompleteListener<Void>() {

            @Override
            public void onComplete(Task<Void> task) {
                if (task.isSuccessful()) {
                    remoteConfig.activateFetched();
                    remoteConfig.setDefaults(getRemoteConfigDefaults());
                }

            }
        });
    }


    public abstract Map<String, Object> getRemoteConfigDefaults();
    protected abstract List<? extends AnalyticsTracker> getAnalyticsProviders();
    public abstract String getPublicStorageAppFolderName();
    public abstract String getAdmobAppId();



}
