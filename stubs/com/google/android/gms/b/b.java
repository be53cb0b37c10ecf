package com.google.android.gms.b;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Play services task (not served by any registry): an operation that ends once,
 * successfully or not, and tells its listeners; a listener added after the end is told at once.
 */
public class b<T> {

    private final List<a_2<T>> listeners = new ArrayList<>();
    private boolean complete;
    private boolean successful;

    /** Whether the task ended successfully. */
    public boolean a() {
        return successful;
    }

    /** Adds a completion listener. */
    public b<T> a(a_2<T> listener) {
        if (complete) {
            listener.onComplete(this);
        } else {
            listeners.add(listener);
        }
        return this;
    }

    /** Ends the task and tells the listeners. */
    public void complete(boolean successful) {
        this.successful = successful;
        complete = true;
        for (a_2<T> listener : listeners) {
            listener.onComplete(this);
        }
        listeners.clear();
    }
}
