package com.torvibex.core.analytics.tracker;

import a.a.a.a.c;

import android.content.Context;

import com.b.a.a.k;
import com.b.a.a_2;

import java.util.Map;
import java.util.Set;

/**
 * The constructor takes the context. Timed events come from TimedAnalyticsTracker, which reports
 * them through logEvent below.
 */
public class FabricAnalyticsTracker extends TimedAnalyticsTracker {

    public FabricAnalyticsTracker(Context context) {
        c.a(context, new a_2(), new com.b.a.a.a_2());
    }

    @Override
    public void logEvent(String name, Map<String, String> args) {
        k customEvent = new k(name);
        // Null args still send the event, with its name only.
        if (args != null) {
            Set<String> keys = args.keySet();
            for (String paramName: keys) {
                customEvent.a(paramName, args.get(paramName));
            }
        }
        com.b.a.a.a_2.c().a(customEvent);
    }

    @Override
    public void logError(String tag, Exception e) {
        // The tag is not passed on; only the exception is.
        a_2.a(e);
    }

    @Override
    public void setUserProperty(String name, String value) {
        a_2.a(name, value);
    }

    @Override
    public void techLog(String tag) {
        a_2.a(tag);
    }

    @Override
    public void techLog(int level, String tag, String message) {
        a_2.a(level, tag, message);
    }
}
