/*
 * Subclasses implement performInBackground, onResult and getTaskName. doInBackground is final, so
 * every run goes through its catch, and onPostExecute then chooses between the result and the
 * stored exception.
 */
package com.torvibex.core.concurrency;

import android.os.AsyncTask;
import android.util.Log;

/**
 * AsyncTask whose background work may throw: the exception is caught on the background thread and
 * handed to onException on the main thread; otherwise the result goes to onResult.
 */
public abstract class BaseAsyncTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {

    /**
     * Written on the background thread and read in onPostExecute on the main thread; AsyncTask's
     * hand-off between the two threads orders the write before the read.
     */
    private Exception exception;

    public abstract Result performInBackground(Params... params) throws Exception;

    public abstract void onResult(Result result);

    public abstract String getTaskName();

    @Override
    protected final Result doInBackground(Params... params) {
        try {
            return performInBackground(params);
        } catch (Exception e) {
            exception = e;
            return null;
        }
    }

    @Override
    protected void onPostExecute(Result result) {
        super.onPostExecute(result);
        if (exception == null) {
            onResult(result);
        } else {
            onException(exception);
        }
    }

    /**
     * By default the failure is only logged under the task name; override this method to report it
     * in another way.
     */
    public void onException(Exception e) {
        Log.e(getTaskName(), "Task failed", e);
    }
}
