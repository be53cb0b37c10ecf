/*
 * Contract for analytics backends: plain and timed events, error reports, user properties and
 * technical log lines. The one-argument logEvent and logError pass null to their two-argument
 * forms, so every implementation must accept a null map or a null exception.
 */
package com.torvibex.core.analytics.tracker;

import com.torvibex.core.arch.Loggable;

import java.util.Map;

public abstract class AnalyticsTracker implements Loggable {

    @Override
    public String getLogTag() {
        // Uses the runtime class's simple name, so each concrete tracker logs under its own tag.
        return getClass().getSimpleName();
    }

    public void logEvent(String name) {
        logEvent(name, null);
    }

    public abstract void logEvent(String name, Map<String, String> args);

    public abstract void startTimedEvent(String name);

    public abstract void startTimedEvent(String name, Map<String, String> args);

    public abstract void stopTimedEvent(String name);


    public void logError(String tag) {
        logError(tag, null);
    }

    public abstract void logError(String tag, Exception e);


    public abstract void setUserProperty(String name, String value);


    public abstract void techLog(String tag);

    public abstract void techLog(int level, String tag, String message);
}
