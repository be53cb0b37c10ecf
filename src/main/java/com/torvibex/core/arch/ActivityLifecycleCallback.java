/*
 * Lets an object that lives beside an activity follow its lifecycle, with one method for each step
 * from create to destroy.
 */
package com.torvibex.core.arch;

/**
 * The activity's lifecycle, passed on to an object that lives beside it.
 */
public interface ActivityLifecycleCallback {

    void create();

    void start();

    void stop();

    void pause();

    void resume();

    void destroy();
}
