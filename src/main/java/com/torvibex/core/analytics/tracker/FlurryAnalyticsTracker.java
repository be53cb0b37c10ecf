/*
 * Implements the whole tracker contract with empty bodies, so every event, timed event, error,
 * user property and log call made on it returns without effect. Unlike the other trackers it
 * extends AnalyticsTracker directly and keeps no timing state.
 */
package com.torvibex.core.analytics.tracker;

import java.util.Map;

public class FlurryAnalyticsTracker extends AnalyticsTracker {

    @Override
    public void logEvent(String name, Map<String, String> args) {

    }

    @Override
    public void startTimedEvent(String name) {
    }

    @Override
    public void startTimedEvent(String name, Map<String, String> args) {
    }

    @Override
    public void stopTimedEvent(String name) {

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
