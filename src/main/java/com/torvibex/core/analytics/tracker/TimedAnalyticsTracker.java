/*
 * Adds timed events for trackers that only report plain events. A start stores the current time
 * and optional parameters under the event name, and a stop converts the elapsed time into a coarse
 * bucket label and reports it through the subclass's logEvent.
 */
package com.torvibex.core.analytics.tracker;

import java.util.HashMap;
import java.util.Map;

public abstract class TimedAnalyticsTracker extends AnalyticsTracker {

    private Map<String, Long> eventTimeMap;
    private Map<String, Map<String, String>> eventParamMap;

    public TimedAnalyticsTracker() {
        eventTimeMap = new HashMap<>();
        eventParamMap = new HashMap<>();
    }


    @Override
    public void startTimedEvent(String name) {
        // Does not touch eventParamMap, so parameters stored by an earlier two-argument start with
        // the same name are still attached at stop.
        eventTimeMap.put(name, System.currentTimeMillis());
    }

    @Override
    public void startTimedEvent(String name, Map<String, String> params) {
        eventTimeMap.put(name, System.currentTimeMillis());
        eventParamMap.put(name, params);
    }

    @Override
    public void stopTimedEvent(String name) {
        // A stop without a matching start logs nothing. Entries are never removed, so a second
        // stop reports again, measured from the same start.
        if (eventTimeMap.containsKey(name)) {
            Map<String, String> params = eventParamMap.get(name);
            long elapsedMillis = System.currentTimeMillis() - eventTimeMap.get(name);

            Map<String, String> map = new HashMap<>();
            map.put("event_time", TimeShrinker.getTimeForAnalytics(elapsedMillis));
            if (params != null && ! params.isEmpty()) {
                // Added after event_time, so a parameter named event_time replaces the bucket
                // label.
                map.putAll(params);
            }

            logEvent(name, map);
        }
    }


    // Buckets a duration into a coarse range label for analytics
    private static class TimeShrinker {
        /**
         * Example: 1300 ms returns "< 1.5sec", and 7400 ms passes every check and gives "> 7sec"
         * through integer division.
         */
        static String getTimeForAnalytics(long ms) {
            String result = "> ";
            if (ms == 0) return "0ms";
            if (ms < 100) return "< 100ms";
            if (ms < 250) return "< 250ms";
            if (ms < 500) return "< 500ms";
            if (ms < 750) return "< 750ms";
            if (ms < 1000) return "< 1sec";
            if (ms < 1250) return "< 1.25sec";
            if (ms < 1500) return "< 1.5sec";
            if (ms < 1750) return "< 1.75sec";
            if (ms < 2000) return "< 2sec";
            if (ms < 2500) return "< 2.5sec";
            if (ms < 3000) return "< 3sec";
            if (ms < 3500) return "< 3.5sec";
            if (ms < 4000) return "< 4sec";
            if (ms < 4500) return "< 4.5sec";
            if (ms < 5000) return "< 5sec";

            result += (ms / 1000) + "sec";
            return result;
        }
    }
}
