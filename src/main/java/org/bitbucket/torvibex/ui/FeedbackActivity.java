/*
 * Screen for writing feedback that is then sent as an email through a mail app. start packs the
 * receiver, subject and hint from resources into the intent; onCreate reads them back and restores
 * the typed body after recreation. Send checks that the body has text, builds a mailto URI and
 * opens a chooser. Cancel first clears the text and closes the screen only once the field is
 * empty.
 */
package org.bitbucket.torvibex.ui;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.torvibex.sharpsquare.R;

import org.bitbucket.torvibex.util.StringUtils;
import org.bitbucket.torvibex.util.Toasts;

public class FeedbackActivity extends BasePlainActivity {
    /**
     * These keys name the intent extras, and keyBody also names the saved-state entry.
     */
    private static String keyReceiver = "receiver";
    private static String keySubject = "subject";
    private static String keyHint = "hint";
    private static String keyBody = "body";

    private EditText bodyEdit;
    private String receiver;
    private String subject;
    private String hint;

    public static void start(Context context) {
        String receiver = context.getString(R.string.feedback_email_receiver);
        String subject = context.getString(R.string.feedback_email_subject);
        String hint = context.getString(R.string.feedback_hint);

        Intent intent = new Intent(context, FeedbackActivity.class);
        intent.putExtra(keyReceiver, receiver);
        intent.putExtra(keySubject, subject);
        intent.putExtra(keyHint, hint);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(org.bitbucket.torvibex.R.layout.activity_feedback);
        actionBarHelper.setDisplayHomeAsUpEnabled(true);

        bodyEdit = (EditText) findViewById(org.bitbucket.torvibex.R.id.text);

        receiver = getIntent().getStringExtra(keyReceiver);
        subject = getIntent().getStringExtra(keySubject);
        hint = getIntent().getStringExtra(keyHint);

        // Restores the text saved in onSaveInstanceState.
        if (savedInstanceState != null) {
            bodyEdit.setText(savedInstanceState.getString(keyBody));
        }
        if (!TextUtils.isEmpty(hint)) {
            bodyEdit.setHint(hint);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putString(keyBody, bodyEdit.getText().toString());
    }

    @SuppressWarnings("UnusedParameters")
    public void onSendClicked(View view) {
        String body = bodyEdit.getText().toString();
        // A body that StringUtils.hasText rejects shows an error instead of opening a mail app.
        if (!StringUtils.hasText(body)) {
            Toasts.showError(org.bitbucket.torvibex.R.string.feedback_cant_be_empty);
        } else {
            Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
            // Only the body goes through Uri.encode; the replace then turns the remaining spaces,
            // such as those in the subject, into %20. Example: subject "App feedback" and body "Hi
            // there" give subject=App%20feedback&body=Hi%20there after the receiver.
            emailIntent.setData(Uri.parse(("mailto:" + receiver + "?subject=" + subject + "&body=" + Uri.encode(body))
                    .replace(" ", "%20")));
            try {
                // Without an app that handles mailto, an error is shown. The chooser itself always
                // resolves, so the mail intent is checked first.
                if (emailIntent.resolveActivity(getPackageManager()) == null) {
                    throw new ActivityNotFoundException();
                }
                startActivity(Intent.createChooser(emailIntent,
                        getString(org.bitbucket.torvibex.R.string.feedback_send_via)));
            } catch (ActivityNotFoundException ex) {
                Toasts.showError(org.bitbucket.torvibex.R.string.feedback_no_mail_app);
            }
        }
    }

    @SuppressWarnings("UnusedParameters")
    public void onCancelClicked(View view) {
        // A press while there is text clears it; a press on an empty field closes the screen.
        if (StringUtils.hasText(bodyEdit.getText().toString())) {
            bodyEdit.setText("");
        } else {
            finish();
        }
    }
}
