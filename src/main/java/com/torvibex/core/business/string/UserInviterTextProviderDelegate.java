/*
 * Reads the four invitation texts from resource ids through Strings, which uses the application,
 * and then serves the stored strings unchanged.
 */
package com.torvibex.core.business.string;

import com.torvibex.core.util.Strings;

/**
 * Resolves the four ids once, when constructed, and keeps only the strings, so it serializes.
 */
public class UserInviterTextProviderDelegate implements UserInviterTextProvider {

    private final String title;
    private final String message;
    private final String action;
    private final String inviteText;

    /**
     * All four ids must be valid resources at construction. The strings are fixed at that point,
     * so a later change of locale does not update them.
     */
    public UserInviterTextProviderDelegate(int titleResId, int messageResId, int actionResId, int inviteTextResId) {
        title = Strings.getString(titleResId);
        message = Strings.getString(messageResId);
        action = Strings.getString(actionResId);
        inviteText = Strings.getString(inviteTextResId);
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public String getMessage() {
        return message;
    }

    @Override
    public String getAction() {
        return action;
    }

    @Override
    public String getInviteText() {
        return inviteText;
    }
}
