/*
 * Turns each AnalyticsFacade call into a call on a single AnalyticsTracker that is given at
 * construction. Click events get the _click suffix, and setting changes and sharing build their
 * own parameter maps. trackUniqueEvent stores what it has sent in SharedPrefsHelper, so an event
 * is sent once for each distinct set of parameter values.
 */
package com.torvibex.core.analytics;

import android.content.Intent;

import com.torvibex.core.analytics.tracker.AnalyticsTracker;
import com.torvibex.core.util.SharedPrefsHelper;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public abstract class CoreAnalyticsFacade implements AnalyticsFacade{

    /**
     * Appended to click events, so trackClick("menu") logs menu_click.
     */
    public static final String POSTFIX_CLICK = "_click";

    private AnalyticsTracker analyticsTracker;

    public CoreAnalyticsFacade(AnalyticsTracker analyticsTracker) {
        this.analyticsTracker = analyticsTracker;
    }

    @Override
    public void trackMainEvent(String event) {
        analyticsTracker.logEvent(event);
    }

    @Override
    public void trackUniqueEvent(String event, Map<String, String> params) {
        // The key is params.values().toString(), so only the values count, in the map's iteration
        // order. For example, {a=1} and {b=1} both give [1] and are reported once. The stored set
        // is copied into a new HashSet before the new key is added, so the set that was read stays
        // unchanged.
        SharedPrefsHelper helper = SharedPrefsHelper.get();
        Set<String> oldValues = helper.get(event, Collections.<String>emptySet());
        if (!oldValues.contains(params.values().toString())) {
            analyticsTracker.logEvent(event, params);
            Set<String> newValues = new HashSet<String>();
            newValues.addAll(oldValues);
            newValues.add(params.values().toString());
            helper.save(event, newValues);
        }
    }

    @Override
    public void trackEvent(String event) {
        analyticsTracker.logEvent(event);
    }

    @Override
    public void trackEvent(String event, Map<String, String> params) {
        analyticsTracker.logEvent(event, params);
    }

    @Override
    public void trackTimedEventStart(String event) {
        analyticsTracker.startTimedEvent(event);
    }

    @Override
    public void trackTimedEventEnd(String event) {
        analyticsTracker.stopTimedEvent(event);
    }

    @Override
    public void trackClick(String event) {
        analyticsTracker.logEvent(event + POSTFIX_CLICK);
    }

    @Override
    public void trackClick(String event, Map<String, String> params) {
        analyticsTracker.logEvent(event + POSTFIX_CLICK, params);
    }

    @Override
    public void trackSettingClick(String setting, Map<String, String> params) {
        // Setting clicks are logged as ordinary clicks, so they also get the _click suffix.
        trackClick(setting, params);
    }

    @Override
    public void trackSettingChanged(String setting, String value, Map<String, String> params) {
        // The value is put first, so a PARAMETER_SETTING_VALUE key in params overrides it; null
        // params adds nothing more.
        Map<String, String> changedParams = new HashMap<String, String>();
        changedParams.put(CoreAnalyticsEvents.PARAMETER_SETTING_VALUE, value);
        if (params != null) {
            changedParams.putAll(params);
        }
        analyticsTracker.logEvent(setting, changedParams);
    }

    @Override
    public void trackSharing(Intent intent, boolean success) {
        Map<String, String> params = new HashMap<String, String>();
        // The intent's explicit package, or null if none was set, is reported as the app used for
        // sharing.
        params.put(CoreAnalyticsEvents.Sharing.PARAMETER_SHARE_PACKAGE, intent.getPackage());
        String action = success
                ? CoreAnalyticsEvents.Sharing.EVENT_SHARE_SUCCESS
                : CoreAnalyticsEvents.Sharing.EVENT_SHARE_FAILED;
        analyticsTracker.logEvent(action, params);
    }

    @Override
    public void trackError(String errorName, Exception exception) {
        analyticsTracker.logError(errorName, exception);
    }

    @Override
    public void techLog(String msg) {
        analyticsTracker.techLog(msg);
    }

    @Override
    public void setUserProperty(String propertyName, String value) {
        analyticsTracker.setUserProperty(propertyName, value);
    }
}
