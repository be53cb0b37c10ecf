/*
 * Gives an invitation's title, message and action label, plus the invite text itself.
 */
package com.torvibex.core.business.string;

import java.io.Serializable;

/**
 * The texts of an invitation; Serializable so it can travel in fragment arguments.
 */
public interface UserInviterTextProvider extends Serializable {

    String getTitle();

    String getMessage();

    String getAction();

    String getInviteText();
}
