package com.google.android.gms.b;

/**
 * Stand-in for the Play services task completion listener (not served by any registry).
 */
public interface a_2<T> {

    void onComplete(b<T> task);
}
