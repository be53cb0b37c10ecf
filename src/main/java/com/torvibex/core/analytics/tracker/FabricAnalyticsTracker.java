/*
 * Sends analytics to Crashlytics and Answers: events become Answers custom events, while errors,
 * user properties and log lines go to Crashlytics, and timed events come from the inherited timing
 * logic. The constructor registers both kits with Fabric, so it has to run before any other call
 * on this tracker.
 */
package com.torvibex.core.analytics.tracker;

import android.content.Context;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;

import io.fabric.sdk.android.Fabric;

import java.util.Map;
import java.util.Set;

public class FabricAnalyticsTracker extends TimedAnalyticsTracker {

    public FabricAnalyticsTracker(Context context) {
        Fabric.with(context, new Crashlytics(), new Answers());
    }

    @Override
    public void logEvent(String name, Map<String, String> args) {
        CustomEvent customEvent = new CustomEvent(name);
        // A null args map sends the event with its name only; otherwise each entry becomes one
        // custom attribute.
        if (args != null) {
            Set<String> keys = args.keySet();
            for (String paramName: keys) {
                customEvent.putCustomAttribute(paramName, args.get(paramName));
            }
        }
        Answers.getInstance().logCustom(customEvent);
    }

    @Override
    public void logError(String tag, Exception e) {
        // The tag is not forwarded; only the exception reaches Crashlytics.
        Crashlytics.logException(e);
    }

    @Override
    public void setUserProperty(String name, String value) {
        Crashlytics.setString(name, value);
    }

    @Override
    public void techLog(String tag) {
        Crashlytics.log(tag);
    }

    @Override
    public void techLog(int level, String tag, String message) {
        Crashlytics.log(level, tag, message);
    }
}
