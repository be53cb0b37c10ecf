/*
 * A screen that collects free-text feedback and passes it to a mail app. The static start
 * overloads pack the receiver, the subject and an optional hint into the launching Intent, and
 * onCreate reads them back. onCreate also restores any typed text after recreation and applies the
 * hint. Send adds app and device details to the text and opens a chooser over apps that handle
 * mailto. Cancel clears non-empty text first and closes the screen only when no valid text
 * remains.
 */
package com.torvibex.core.feedback;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.torvibex.core.R;
import com.torvibex.core.arch.ui.BaseActivity;
import com.torvibex.core.util.Strings;
import com.torvibex.core.util.Toaster;

public class FeedbackActivity extends BaseActivity {

    private static String EXTRA_RECEIVER = "receiver";
    private static String EXTRA_SUBJECT = "subject";
    private static String EXTRA_HINT = "hint";
    /**
     * Used only as the saved-state key for the typed text, never as an Intent extra.
     */
    private static String EXTRA_BODY = "body";

    /**
     * The resource-id overloads resolve strings with the caller's context before delegating, so
     * the activity always receives plain strings; an absent hint is passed as null.
     */
    public static void start(Context context, int receiverRes, int subjectRes) {
        start(
                context,
                context.getString(receiverRes),
                context.getString(subjectRes),
                null
        );
    }

    public static void start(Context context, int receiverRes, int subjectRes, int hintRes) {
        start(
                context,
                context.getString(receiverRes),
                context.getString(subjectRes),
                context.getString(hintRes)
        );
    }

    public static void start(Context context, String receiver, String subject) {
        start(context, receiver, subject, null);
    }

    public static void start(Context context, String receiver, String subject, String hint) {
        Intent intent = new Intent(context, FeedbackActivity.class);
        intent.putExtra(EXTRA_RECEIVER, receiver);
        intent.putExtra(EXTRA_SUBJECT, subject);
        // A null hint is stored as it is, and onCreate then leaves the layout's own hint in place.
        intent.putExtra(EXTRA_HINT, hint);
        context.startActivity(intent);
    }

    private String receiver;
    private String subject;
    private String hint;

    private EditText editText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        editText = findViewById(R.id.text);

        receiver = getIntent().getStringExtra(EXTRA_RECEIVER);
        subject = getIntent().getStringExtra(EXTRA_SUBJECT);
        hint = getIntent().getStringExtra(EXTRA_HINT);

        // A fresh launch has no saved state, so the field keeps its layout default.
        if (savedInstanceState != null) {
            editText.setText(savedInstanceState.getString(EXTRA_BODY));
        }

        if (!TextUtils.isEmpty(hint)) {
            editText.setHint(hint);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(EXTRA_BODY, editText.getText().toString());
    }

    public void onSendClicked(View view) {
        String text = editText.getText().toString();
        if (Strings.isValidText(text)) {
            // The blank line separates the user's text from the version and device lines built by
            // FeedbackInfoUtil.getAllInfo.
            String body = text + "\n\n" + FeedbackInfoUtil.getAllInfo();
            sendMailToDeveloper(receiver, subject, body);
        } else {
            Toaster.showLong(R.string.feedback_cant_be_empty);
        }
    }

    private void sendMailToDeveloper(String receiver, String subject, String body) {
        Intent emailIntent = new Intent(Intent.ACTION_SENDTO);

        // Only the body is encoded, and the receiver and subject go in raw, so the next line turns
        // their spaces into %20; for example, the subject "App feedback" becomes "App%20feedback".
        Uri uri = Uri.parse("mailto:" + receiver + "?subject=" + subject + "&body=" + Uri.encode(body));
        uri = Uri.parse(uri.toString().replace(" ", "%20"));

        emailIntent.setData(uri);

        try {
            // The chooser itself always resolves, so the mail intent is checked first.
            if (emailIntent.resolveActivity(getPackageManager()) == null) {
                throw new ActivityNotFoundException();
            }
            startActivity(Intent.createChooser(emailIntent, getString(R.string.feedback_send_via)));
        } catch (ActivityNotFoundException e) {
            Toaster.showLong(R.string.feedback_no_mail_app);
        }
    }

    /**
     * Cancel works in two steps: with valid text, the first press only empties the field, and a
     * later press with nothing valid left closes the activity.
     */
    public void onCancelClicked(View view) {
        String text = editText.getText().toString();

        if (Strings.isValidText(text)) {
            editText.setText("");
        } else {
            finish();
        }
    }
}
