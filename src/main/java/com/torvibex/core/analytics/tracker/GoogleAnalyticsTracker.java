/*
 * Neither constructor stores its context or tracking id, and every override has an empty body.
 * Timed events still run the inherited timing code but end in this empty logEvent, so nothing is
 * sent.
 */
package com.torvibex.core.analytics.tracker;

import android.content.Context;

import java.util.Map;

public class GoogleAnalyticsTracker extends TimedAnalyticsTracker {

    public GoogleAnalyticsTracker(Context context, String trackingId) {
    }

    public GoogleAnalyticsTracker(Context context, int trackingId) {
    }

    @Override
    public void logEvent(String name, Map<String, String> args) {
    }

    @Override
    public void logError(String tag, Exception e) {

    }

    @Override
    public void setUserProperty(String name, String value) {

    }

    @Override
    public void techLog(String tag) {

    }

    @Override
    public void techLog(int level, String tag, String message) {

    }
}
