/*
 * Resolves a dialog's four texts from A/B values. Each getter first asks the parent, and only when
 * the parent returns null does it map the stored value to a resource id through the matching
 * abstract method and look that id up. The title and the message each have their own value, while
 * both buttons share one.
 */
package com.torvibex.core.business.string;

import android.content.Context;

/**
 * Dialog texts that depend on A/B test values. Subclasses map a value to a string resource id;
 * an id of 0 means no text. A text set through a setter replaces the looked-up one.
 */
public abstract class AbTestTextProvider extends DialogTextProviderDelegate {

    /**
     * The value for all three texts when the no-argument constructor is used.
     */
    public static final String EMPTY = "";

    private final String abTitleValue;
    private final String abMessageValue;
    private final String abButtonValue;

    public AbTestTextProvider() {
        this(EMPTY, EMPTY, EMPTY);
    }

    public AbTestTextProvider(String abTitleValue, String abMessageValue, String abButtonValue) {
        this.abTitleValue = abTitleValue;
        this.abMessageValue = abMessageValue;
        this.abButtonValue = abButtonValue;
    }

    /**
     * Every text follows the variant the test gave; strings are looked up in the context.
     */
    public AbTestTextProvider(Context context, String testName, String variant, String defaultVariant) {
        super(context);
        this.abTitleValue = variant;
        this.abMessageValue = variant;
        this.abButtonValue = variant;
    }

    protected abstract int getTitle(String abTitleValue);

    protected abstract int getMessage(String abMessageValue);

    protected abstract int getNegativeButtonText(String abButtonValue);

    protected abstract int getPositiveButtonText(String abButtonValue);

    @Override
    public String getTitle() {
        // A non-null title set on the parent wins; otherwise the subclass's id for abTitleValue is
        // looked up.
        return super.getTitle() != null ? super.getTitle() : getText(getTitle(abTitleValue));
    }

    @Override
    public String getMessage() {
        return super.getMessage() != null ? super.getMessage() : getText(getMessage(abMessageValue));
    }

    @Override
    public String getNegativeActionText() {
        // Both button getters pass the shared abButtonValue, so the subclass tells negative from
        // positive only by which method is called.
        return super.getNegativeActionText() != null ? super.getNegativeActionText() : getText(getNegativeButtonText(abButtonValue));
    }

    @Override
    public String getPositiveActionText() {
        return super.getPositiveActionText() != null ? super.getPositiveActionText() : getText(getPositiveButtonText(abButtonValue));
    }

    private String getText(int resId) {
        // Guarding 0 keeps getString from being asked for an id that is no resource, so the caller
        // gets null instead.
        return resId == 0 ? null : getString(resId);
    }
}
