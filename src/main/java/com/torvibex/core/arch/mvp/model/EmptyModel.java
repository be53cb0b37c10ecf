/*
 * Model with no state: saving and restoring leave the Bundle untouched.
 */
package com.torvibex.core.arch.mvp.model;

import android.os.Bundle;

@SuppressWarnings("EmptyMethod")
public class EmptyModel implements BaseModel {

    @Override
    public void saveState(final Bundle bundle) {
    }

    @Override
    public void restoreState(final Bundle bundle) {
    }
}
