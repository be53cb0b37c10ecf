/*
 * Starts a user invitation, with its title, message, call-to-action and invitation text given as
 * string resources, as strings, or through a text provider.
 */
package com.torvibex.core.ui;

import com.torvibex.core.arch.ui.fragment.WithListener;
import com.torvibex.core.business.string.UserInviterTextProvider;

public interface UserInviter extends WithListener<OnInviteUsersListener> {

    void inviteUsers(int titleResId, int messageResId, int callToActionResId, int invitationTextResId);

    void inviteUsers(String title, String message, String callToAction, String invitationText);

    void inviteUsers(UserInviterTextProvider textProvider);

    /**
     * Uses the texts already set, through the fragment's arguments or an earlier overload.
     */
    void inviteUsers();
}
