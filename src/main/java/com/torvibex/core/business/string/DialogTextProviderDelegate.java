/*
 * Holds the four texts of a dialog, title, message and the negative and positive button labels,
 * filled either as plain strings or from resource ids resolved through the inherited getString.
 * Getters return whatever was last stored, and each field stays null until a constructor or setter
 * fills it.
 */
package com.torvibex.core.business.string;

import android.content.Context;

import com.torvibex.core.arch.mvp.model.TextProviderDelegate;

public class DialogTextProviderDelegate extends TextProviderDelegate implements DialogTextProvider {

    private String title;
    private String message;
    private String negativeActionText;
    private String positiveActionText;

    /**
     * Leaves all four texts null; setters must fill them before they are read.
     */
    public DialogTextProviderDelegate() {
    }

    /**
     * Strings are looked up in the given context.
     */
    public DialogTextProviderDelegate(Context context) {
        super(context);
    }

    /**
     * Stores the strings exactly as given, null included.
     */
    public DialogTextProviderDelegate(String title,
                                      String message,
                                      String negativeActionText,
                                      String positiveActionText) {
        this.title = title;
        this.message = message;
        this.negativeActionText = negativeActionText;
        this.positiveActionText = positiveActionText;
    }

    /**
     * Each id is resolved once here, so the getters later return the cached strings rather than
     * looking them up again.
     */
    public DialogTextProviderDelegate(int title,
                                      int message,
                                      int negativeActionText,
                                      int positiveActionText) {
        this.title = getString(title);
        this.message = getString(message);
        this.negativeActionText = getString(negativeActionText);
        this.positiveActionText = getString(positiveActionText);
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

    public void setPositiveActionText(String positiveActionText) {
        this.positiveActionText = positiveActionText;
    }

    public void setNegativeActionText(String negativeActionText) {
        this.negativeActionText = negativeActionText;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * The int setters resolve the id right away and overwrite the stored string, just as the
     * string setters do with a literal.
     */
    public void setPositiveActionText(int positiveActionText) {
        this.positiveActionText = getString(positiveActionText);
    }

    public void setNegativeActionText(int negativeActionText) {
        this.negativeActionText = getString(negativeActionText);
    }

    public void setMessage(int message) {
        this.message = getString(message);
    }

    public void setTitle(int title) {
        this.title = getString(title);
    }
}
