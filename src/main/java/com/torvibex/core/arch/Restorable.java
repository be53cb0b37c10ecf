/*
 * Lets an object save its state to a Bundle and restore it.
 */
package com.torvibex.core.arch;

import android.os.Bundle;

public interface Restorable {

    void saveState(Bundle state);

    void restoreState(Bundle state);
}
