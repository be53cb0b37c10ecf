/*
 * Fans analytics calls out to a tracker list that is set once through init and reached through
 * get. logEvent, both startTimedEvent overloads, stopTimedEvent and logError first write a verbose
 * log line. Every call then queues a task on a single-thread executor, and that task forwards the
 * call to each tracker in list order. Callers return without waiting for trackers, and tasks run
 * one at a time in submission order. logError also sends each tracker an event named with the
 * error_ prefix that carries the exception's class and message.
 */
package com.torvibex.core.analytics;

import android.util.Log;

import com.torvibex.core.analytics.tracker.AnalyticsTracker;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Analytics extends AnalyticsTracker {

    private static Analytics analytics;

    /**
     * One worker thread, so tracker calls never overlap and keep the order in which they were
     * submitted.
     */
    private final ExecutorService threadPool = Executors.newSingleThreadExecutor();
    private List<? extends AnalyticsTracker> trackerList;

    /**
     * Prefix for the event that logError sends alongside the error itself.
     */
    static final String ERROR_PREFIX = "error_";

    private static final String FULL_EXCEPTION = "full_exception";
    private static final String EXCEPTION_CLASS = "exception_class";
    private static final String EXCEPTION_MESSAGE = "exception_message";

    /**
     * Instances come only from init, and the list is stored as passed.
     */
    private Analytics(List<? extends AnalyticsTracker> trackerList) {
        analytics = this;
        this.trackerList = trackerList;
    }

    /**
     * A second call throws IllegalStateException, so the tracker list is fixed for the life of the
     * process.
     */
    public static void init(List<? extends AnalyticsTracker> trackerList) {
        if (analytics != null) {
            throw new IllegalStateException("init() should be called only once");
        }
        analytics = new Analytics(trackerList);
    }

    /**
     * Throws IllegalStateException until init has run.
     */
    public static synchronized Analytics get() {
        if (analytics == null) {
            throw new IllegalStateException("init() should be called before calling get()");
        }
        return analytics;
    }

    @Override
    public void logEvent(final String event, final Map<String, String> eventParams) {
        Log.v(getLogTag(), getLogMessage("log()", event, eventParams));
        // The arguments are read later on the worker thread, so the caller's map must not be
        // changed before the task runs.
        threadPool.execute(new Runnable() {
            @Override
            public void run() {
                for (AnalyticsTracker tracker : trackerList) {
                    tracker.logEvent(event, eventParams);
                }
            }
        });
    }

    @Override
    public void startTimedEvent(String event) {
        // Passes a null map, so the call goes through the two-argument overload and its logging.
        startTimedEvent(event, null);
    }

    @Override
    public void startTimedEvent(final String event, final Map<String, String> eventMap) {
        // Passes null data, so the log line leaves out params even when eventMap is given.
        Log.v(getLogTag(), getLogMessage("startTimedEvent()", event, null));
        threadPool.execute(new Runnable() {
            @Override
            public void run() {
                for (AnalyticsTracker tracker : trackerList) {
                    tracker.startTimedEvent(event, eventMap);
                }
            }
        });
    }

    @Override
    public void stopTimedEvent(final String event) {
        Log.v(getLogTag(), getLogMessage("stopTimedEvent()", event, null));
        threadPool.execute(new Runnable() {
            @Override
            public void run() {
                for (AnalyticsTracker tracker : trackerList) {
                    tracker.stopTimedEvent(event);
                }
            }
        });
    }

    @Override
    public void logError(final String description, final Exception e) {
        Log.v(getLogTag(), getLogMessage("logError()", description, e));
        threadPool.execute(new Runnable() {
            @Override
            public void run() {
                for (AnalyticsTracker tracker : trackerList) {
                    tracker.logError(description, e);
                    // A new map is built for each tracker. Example: description "save" with an
                    // IOException whose message is "disk full" gives the event error_save with
                    // full_exception "IOException: disk full".
                    Map<String, String> params = new HashMap<String, String>();
                    params.put(FULL_EXCEPTION, e.getClass().getSimpleName() + ": " + e.getMessage());
                    params.put(EXCEPTION_CLASS, e.getClass().getSimpleName());
                    params.put(EXCEPTION_MESSAGE, e.getMessage());
                    tracker.logEvent(ERROR_PREFIX + description, params);
                }
            }
        });
    }

    @Override
    public void setUserProperty(final String propertyName, final String value) {
        threadPool.execute(new Runnable() {
            @Override
            public void run() {
                for (AnalyticsTracker tracker : trackerList) {
                    tracker.setUserProperty(propertyName, value);
                }
            }
        });
    }

    @Override
    public void techLog(final int priority, final String tag, final String msg) {
        threadPool.execute(new Runnable() {
            @Override
            public void run() {
                for (AnalyticsTracker tracker : trackerList) {
                    tracker.techLog(priority, tag, msg);
                }
            }
        });
    }

    @Override
    public void techLog(final String msg) {
        threadPool.execute(new Runnable() {
            @Override
            public void run() {
                for (AnalyticsTracker tracker : trackerList) {
                    tracker.techLog(msg);
                }
            }
        });
    }

    /**
     * Example: "log()", "open" and the map {a=b} give "log() event=open; params={a=b}". With null
     * data the text ends after "; ".
     */
    private String getLogMessage(String message, String category, Object data) {
        message += " event=" + category + "; ";
        if (data != null) {
            message += "params=" + data.toString();
        }
        return message;
    }

}
