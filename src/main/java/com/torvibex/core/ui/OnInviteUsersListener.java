/*
 * Invite outcomes: invitation ids from app invites, a failure, or the chosen sharing app's
 * package.
 */
package com.torvibex.core.ui;

import com.torvibex.core.arch.ui.fragment.FragmentListener;

public interface OnInviteUsersListener extends FragmentListener {
    void onInvited(String[] invitees);

    void onFailedToInvite();

    void onInvited(String packageName);
}
