/*
 * Builds a bottom sheet in code. The Builder collects texts, callbacks and cancelability, and the
 * private constructor lays out a vertical LinearLayout holding the title, the content and an
 * end-aligned row of buttons, then wraps it in a BottomSheetDialog. Nothing appears until show is
 * called.
 */
package com.torvibex.core.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.support.design.widget.BottomSheetDialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A dialog at the bottom of the screen with a title, a text and two buttons. A button dismisses
 * the dialog and then calls its callback. Texts that are empty are not shown.
 */
public class BottomDialog {

    /**
     * Receives the BottomDialog whose button was pressed.
     */
    public interface ButtonCallback {
        void onClick(BottomDialog dialog);
    }

    private final BottomSheetDialog dialog;

    private BottomDialog(Builder builder) {
        Context context = builder.context;
        // 16dp converted to pixels, for example 32 px at density 2. It is used whole for the sides
        // and the top, and halved for the bottom and the gaps around the text.
        int padding = Math.round(16 * context.getResources().getDisplayMetrics().density);

        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setPadding(padding, padding, padding, padding / 2);

        // The title and content views are always added; an empty text only sets them to GONE, so
        // they take no space.
        TextView title = addText(content, builder.title);
        title.setTextSize(20);
        title.setTypeface(Typeface.DEFAULT_BOLD);
        // Half padding above and below the content separates it from the title and from the
        // buttons.
        addText(content, builder.content).setPadding(0, padding / 2, 0, padding / 2);

        LinearLayout buttons = new LinearLayout(context);
        buttons.setGravity(Gravity.END);
        content.addView(buttons);
        // The negative button is added first, so the positive one sits at the end of the row.
        addButton(buttons, builder.negativeText, builder.negativeCallback);
        addButton(buttons, builder.positiveText, builder.positiveCallback);

        dialog = new BottomSheetDialog(context);
        dialog.setContentView(content);
        // The Builder's default of true lets a back press or a touch outside dismiss the dialog
        // without calling either callback.
        dialog.setCancelable(builder.cancelable);
    }

    public void show() {
        dialog.show();
    }

    private TextView addText(LinearLayout parent, String text) {
        TextView textView = new TextView(parent.getContext());
        textView.setText(text);
        textView.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        parent.addView(textView);
        return textView;
    }

    private void addButton(LinearLayout parent, String text, final ButtonCallback callback) {
        // borderlessButtonStyle gives flat text buttons.
        Button button = new Button(parent.getContext(), null, android.R.attr.borderlessButtonStyle);
        button.setText(text);
        button.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is dismissed before the callback runs; a null callback just closes
                // the dialog.
                dialog.dismiss();
                if (callback != null) {
                    callback.onClick(BottomDialog.this);
                }
            }
        });
        parent.addView(button);
    }

    public static class Builder {

        /**
         * Fields left unset stay null and become hidden views.
         */
        private final Context context;
        private String title;
        private String content;
        private String negativeText;
        private String positiveText;
        private ButtonCallback negativeCallback;
        private ButtonCallback positiveCallback;
        private boolean cancelable = true;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setContent(String content) {
            this.content = content;
            return this;
        }

        public Builder setNegativeText(String negativeText) {
            this.negativeText = negativeText;
            return this;
        }

        public Builder setPositiveText(String positiveText) {
            this.positiveText = positiveText;
            return this;
        }

        public Builder onPositive(ButtonCallback callback) {
            this.positiveCallback = callback;
            return this;
        }

        public Builder onNegative(ButtonCallback callback) {
            this.negativeCallback = callback;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        /**
         * Each build creates new views and a new BottomSheetDialog from the current fields.
         */
        public BottomDialog build() {
            return new BottomDialog(this);
        }
    }
}
