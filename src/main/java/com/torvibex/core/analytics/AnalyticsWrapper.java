package com.torvibex.core.analytics;

import com.torvibex.core.analytics.tracker.AnalyticsTracker;

import java.util.Map;

/**
 * Prepends prefix to event and error names before forwarding to the wrapped tracker.
 */
public class AnalyticsWrapper extends AnalyticsTracker {

    private String prefix;
    private AnalyticsTracker analytics;

    /**
     * Creates instance of {@link AnalyticsWrapper} that uses default analytics tracker provided by {@link Analytics#get()}
     *
     * @param prefix a prefix appended to all analytics keys ("trial_", for example)
     * @see #AnalyticsWrapper(String, AnalyticsWrapper)
     */
    public AnalyticsWrapper(String prefix) {
        this.prefix = prefix;
        // Throws unless Analytics.init() has already been called.
        this.analytics = Analytics.get();
    }

    /**
     * Creates instance of {@link AnalyticsWrapper} that uses reference to other {@link AnalyticsWrapper}.
     * Useful when you need to append few prefixes to keys (like "trial_" and min sdk value).
     *
     * @param prefix    a prefix appended to all analytics keys ("trial_", for example)
     * @param analytics instance of {@link AnalyticsWrapper} that's used as facade for logging
     * @see #AnalyticsWrapper(String)
     */
    public AnalyticsWrapper(String prefix, AnalyticsWrapper analytics) {
        // Chained wrappers nest prefixes: "v21_" wrapping "trial_" turns "rate_us" into
        // "trial_v21_rate_us".
        this.prefix = prefix;
        this.analytics = analytics;
    }

    @Override
    public void logEvent(String event, Map<String, String> params) {
        String fullEvent = prefix + event;
        analytics.logEvent(fullEvent, params);
        // techLog goes through the wrapped tracker, so each layer in a chain writes its own
        // "log__" line.
        techLog("log__" + fullEvent);
    }

    @Override
    public void startTimedEvent(String event) {
        String fullEvent = prefix + event;
        analytics.startTimedEvent(prefix + event);
        techLog("start_timed_" + fullEvent);
    }

    @Override
    public void startTimedEvent(String event, Map<String, String> params) {
        String fullEvent = prefix + event;
        analytics.startTimedEvent(prefix + event, params);
        techLog("start_timed_" + fullEvent);
    }

    @Override
    public void stopTimedEvent(String event) {
        String fullEvent = prefix + event;
        analytics.stopTimedEvent(prefix + event);
        techLog("stop_timed_" + fullEvent);
    }

    @Override
    public void logError(String description, Exception exception) {
        analytics.logError(prefix + description, exception);
        // The tech log line carries the description without this wrapper's prefix.
        techLog("error_" + description);
    }

    @Override
    public void setUserProperty(String propertyName, String value) {
        // Property names are forwarded unprefixed.
        analytics.setUserProperty(propertyName, value);
    }

    @Override
    public void techLog(int priority, String tag, String msg) {
        analytics.techLog(priority, tag, msg);
    }

    @Override
    public void techLog(String msg) {
        analytics.techLog(msg);
    }
}
