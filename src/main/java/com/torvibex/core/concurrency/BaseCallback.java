/*
 * Base type for callbacks; each one must handle an Exception passed to it, as
 * BaseCallbackAsyncTask does.
 */
package com.torvibex.core.concurrency;

public abstract class BaseCallback {

    public abstract void onException(Exception e);

}
