/*
 * Holds the four texts of a dialog with a title, a message and negative and positive actions, and
 * exposes them through TitleMessageNegPosTextProvider. Each text can be given as a string or as a
 * string resource id, which is resolved once through the inherited getString when it is set.
 * Getters return the stored value, so a later setter call replaces what they report.
 */
package com.torvibex.core.business.string;

import android.content.Context;

import com.torvibex.core.arch.mvp.model.TextProviderDelegate;

@SuppressWarnings("WeakerAccess")
public class TitleMessageNegPosTextProviderDelegate
        extends TextProviderDelegate
        implements TitleMessageNegPosTextProvider {

    private String title;
    private String message;
    private String negativeActionText;
    private String positiveActionText;

    /**
     * Leaves all four texts null until the setters fill them in.
     */
    public TitleMessageNegPosTextProviderDelegate(Context context) {
        super(context);
    }

    public TitleMessageNegPosTextProviderDelegate(Context context, String title, String message, String negativeActionText, String positiveActionText) {
        super(context);
        this.title = title;
        this.message = message;
        this.negativeActionText = negativeActionText;
        this.positiveActionText = positiveActionText;
    }

    /**
     * Resolves each id at once, in title, message, negative, positive order; the stored text is
     * fixed here and is not re-read on each getter call.
     */
    public TitleMessageNegPosTextProviderDelegate(Context context, int titleResId, int messageResId, int negativeTextResId, int positiveTextResId) {
        super(context);
        this.title = getString(titleResId);
        this.message = getString(messageResId);
        this.negativeActionText = getString(negativeTextResId);
        this.positiveActionText = getString(positiveTextResId);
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
    public String getNegativeActionText() {
        return negativeActionText;
    }

    @Override
    public String getPositiveActionText() {
        return positiveActionText;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setNegativeActionText(String negativeActionText) {
        this.negativeActionText = negativeActionText;
    }

    public void setPositiveActionText(String positiveActionText) {
        this.positiveActionText = positiveActionText;
    }

    /**
     * The int overloads sit beside the String ones, so a caller passing an int gets a resource
     * lookup; the resolved text replaces the previous one just as the String setter does.
     */
    public void setTitle(int titleResId) {
        this.title = getString(titleResId);
    }

    public void setMessage(int messageResId) {
        this.message = getString(messageResId);
    }

    public void setNegativeActionText(int actionTextResId) {
        this.negativeActionText = getString(actionTextResId);
    }

    public void setPositiveActionText(int actionTextResId) {
        this.positiveActionText = getString(actionTextResId);
    }
}
