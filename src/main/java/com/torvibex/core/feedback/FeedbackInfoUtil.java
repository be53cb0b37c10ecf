/*
 * Builds the app version, Android release and device name lines that are added to feedback mail;
 * getAllInfo joins them one per line.
 */
package com.torvibex.core.feedback;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.torvibex.core.arch.CoreApplication;
import com.torvibex.core.util.SystemUtil;

public class FeedbackInfoUtil {

    public static String getAllInfo() {
        return getAppVersion() + "\n" + getAndroidVersion() + "\n" + getDeviceName();
    }

    public static String getAndroidVersion() {
        return "Android version " + Build.VERSION.RELEASE;
    }

    public static String getAppVersion() {
        String version = "App version ";

        try {
            PackageInfo pInfo = CoreApplication.get()
                    .getPackageManager()
                    .getPackageInfo(SystemUtil.getAppPackage(), 0);
            version += pInfo.versionName;
        } catch (PackageManager.NameNotFoundException ignored) {
            // Will never happen since we request version of our own package
        }

        // If the package lookup fails, the result is just the "App version " prefix with nothing
        // after it.
        return version;
    }

    public static String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        // Avoids repeating the brand when the model already includes it, and the check is
        // case-sensitive. For example, manufacturer "Acme" with model "Acme X1" gives "Acme X1",
        // and with model "X1" it also gives "Acme X1".
        if (model.startsWith(manufacturer)) {
            return model;
        } else {
            return manufacturer + " " + model;
        }
    }
}
