/*
 * Forwards events and user properties to Firebase Analytics and sends error reports and log lines
 * to Firebase Crash, with timed events handled by the inherited timing logic. The event name and
 * every parameter key and value pass through screenStringForFirebase before sending, but user
 * property names and values are passed unchanged.
 */
package com.torvibex.core.analytics.tracker;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crash.FirebaseCrash;

import java.util.Map;

public class FirebaseAnalyticsTracker extends TimedAnalyticsTracker {

    private FirebaseAnalytics analytics;

    public FirebaseAnalyticsTracker(Context context) {
        analytics = FirebaseAnalytics.getInstance(context);
    }

    @Override
    public void logEvent(String name, Map<String, String> args) {
        Bundle params = new Bundle();
        if (args != null) {
            for (String key: args.keySet()) {
                String value = args.get(key);
                // Keys are read raw and screened afterwards, so raw keys such as "Item Id" and
                // "item id" collapse into one bundle entry, and the later one in iteration order
                // wins.
                key = screenStringForFirebase(key);
                value = screenStringForFirebase(value);
                params.putString(key, value);
            }
        }
        name = screenStringForFirebase(name);
        analytics.logEvent(name, params);
    }

    @Override
    public void logError(String tag, Exception e) {
        FirebaseCrash.report(e);
    }

    @Override
    public void setUserProperty(String name, String value) {
        analytics.setUserProperty(name, value);
    }

    @Override
    public void techLog(int level, String tag, String message) {
        FirebaseCrash.logcat(level, tag, message);
    }

    @Override
    public void techLog(String tag) {
        FirebaseCrash.log(tag);
    }

    // Lowercases, replaces spaces with underscores and cuts to 32 characters
    private String screenStringForFirebase(String value) {
        // Null and empty both map to "", so a null map value is sent as an empty string. Example:
        // "Level Complete" becomes "level_complete", and a 40-character name keeps only its first
        // 32.
        if (TextUtils.isEmpty(value)) return "";
        value = value.toLowerCase().replace(" ", "_");
        if (value.length() > 32) {
            value = value.substring(0, 32);
        }
        return value;
    }
}
