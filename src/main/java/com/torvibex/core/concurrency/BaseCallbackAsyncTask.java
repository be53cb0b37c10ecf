/*
 * Extends BaseAsyncTask with a callback fixed at construction, which subclasses read through
 * getCallback. Every exception goes first to the base handler and then to the callback.
 */
package com.torvibex.core.concurrency;

public abstract class BaseCallbackAsyncTask<Params, Progress, Result, T extends BaseCallback>
        extends BaseAsyncTask<Params, Progress, Result> {

    private T callback;

    protected BaseCallbackAsyncTask(T callback) {
        this.callback = callback;
    }

    protected T getCallback() {
        return callback;
    }

    @Override
    public void onException(Exception e) {
        super.onException(e);
        callback.onException(e);
    }

}
