/*
 * Ties an edit action mode to a fragment of the edit screen. onCreateActionMode sets the title and
 * menu, tells the view, and puts the subclass's fragment in its container. onDestroyActionMode
 * resets unless done, removes the fragment and tells the view again. Subclasses supply the title,
 * the fragment and its container, the reset, and the optional set-as-default action.
 */
package com.torvibex.sharpsquare.base;

import android.support.v4.app.Fragment;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;

import com.torvibex.sharpsquare.R;
import com.torvibex.sharpsquare.features.edit.EditMvpContract;

/**
 * An edit action mode that shows its own fragment in a container of the edit screen while it
 * lasts. Done keeps the change; any other way out puts back what was there before.
 */
public abstract class BaseFragmentActionMode<F extends Fragment> implements ActionMode.Callback {

    /**
     * The edit screen; it also gives the fragment manager used for both transactions.
     */
    protected EditMvpContract.View view;

    private ActionMode actionMode;
    private F fragment;
    /**
     * Set only by the done item, and read when the mode is destroyed.
     */
    private boolean isDone;

    public BaseFragmentActionMode(EditMvpContract.View view) {
        this.view = view;
    }

    public abstract int getActionModeTitle();

    /**
     * Called when the mode ends without done.
     */
    public abstract void resetToPrevious();

    public abstract boolean isSetAsDefaultEnabled();

    public abstract void setAsDefault();

    public abstract F createFragment();

    public abstract int getContainerId();

    /**
     * The view tells the screen first, so the bottom buttons leave the container before the
     * fragment is put in.
     */
    @Override public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        actionMode = mode;
        mode.setTitle(getActionModeTitle());
        mode.getMenuInflater().inflate(R.menu.menu_action_mode, menu);
        // A hidden item can't be clicked, so setAsDefault is reached from the menu only when
        // isSetAsDefaultEnabled returned true.
        menu.findItem(R.id.set_as_default).setVisible(isSetAsDefaultEnabled());

        view.onActionModeStarted();

        fragment = createFragment();
        view.getSupportFragmentManager().beginTransaction().replace(getContainerId(), fragment).commit();
        return true;
    }

    @Override public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        // False tells the system the menu was not changed; the menu is set up in full in
        // onCreateActionMode.
        return false;
    }

    @Override public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        switch (item.getItemId()) {
            case R.id.done:
                // Set before finishing, so onDestroyActionMode keeps the change instead of calling
                // resetToPrevious.
                isDone = true;
                view.finishActionMode();
                return true;
            case R.id.set_as_default:
                setAsDefault();
                return true;
            default:
                return false;
        }
    }

    @Override public void onDestroyActionMode(ActionMode mode) {
        if (!isDone) {
            // Runs while the fragment is still in its container, before its removal is committed
            // below.
            resetToPrevious();
        }
        view.getSupportFragmentManager().beginTransaction().remove(fragment).commit();
        actionMode = null;

        view.onActionModeFinished();
    }

    /**
     * Null until the mode is created.
     */
    public F getFragment() {
        return fragment;
    }

    /**
     * Does nothing once the mode has ended.
     */
    public void setActionModeTitle(String title) {
        if (actionMode != null) {
            actionMode.setTitle(title);
        }
    }
}
