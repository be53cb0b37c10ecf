/*
 * Holds a message and an action label, taken as strings or resolved from resource ids once at
 * construction.
 */
package com.torvibex.core.business.string;

import com.torvibex.core.arch.mvp.model.TextProviderDelegate;

public class MessageActionTextProviderDelegate extends TextProviderDelegate implements MessageActionTextProvider {

    private String message;
    private String actionText;

    /**
     * Both ids go through the inherited getString here, so the getters only return the stored
     * results.
     */
    public MessageActionTextProviderDelegate(int message, int actionText) {
        this.message = getString(message);
        this.actionText = getString(actionText);
    }

    public MessageActionTextProviderDelegate(String message, String actionText) {
        this.message = message;
        this.actionText = actionText;
    }

    @Override
    public String getMessage() {
        return message;
    }

    @Override
    public String getActionText() {
        return actionText;
    }
}
