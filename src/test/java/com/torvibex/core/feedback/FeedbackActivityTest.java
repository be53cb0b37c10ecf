/*
 * Robolectric tests of FeedbackActivity as opened through FeedbackActivity.start. The hint comes
 * from the start arguments. Send opens a chooser around a mailto SENDTO that carries the
 * recipient, subject and body. Blank text is refused with a toast. Cancel first clears the text,
 * and closes only when the text is already empty.
 */
package com.torvibex.core.feedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.widget.EditText;

import com.torvibex.core.R;
import com.torvibex.sharpsquare.AppHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FeedbackActivityTest {

    private FeedbackActivity activity;
    private EditText text;

    @Before
    public void openFeedback() throws Exception {
        // A plain host activity calls start, and AppHost.follow then builds the activity it
        // started, with that intent.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        FeedbackActivity.start(host, "dev@example.com", "About the app", "Tell us");
        activity = AppHost.follow(host);
        text = activity.findViewById(R.id.text);
    }

    @Test
    public void sendMailsTheWholeTextAndTheDeviceInfo() {
        assertEquals("Tell us", text.getHint().toString());
        // The '&' and '#' would end the body field if they were not encoded, so this text checks
        // the encoding.
        text.setText("Crops #2 & #3 fail");
        ComponentName mailApp = new ComponentName("org.example.mail", "org.example.mail.Compose");
        IntentFilter mailto = new IntentFilter(Intent.ACTION_SENDTO);
        mailto.addDataScheme("mailto");
        mailto.addCategory(Intent.CATEGORY_DEFAULT);
        // Registers a mail app for mailto SENDTO on Robolectric's package manager, so the mail
        // intent has an app to resolve to.
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(mailApp);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(mailApp, mailto);

        activity.onSendClicked(null);

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        Uri uri = mail.getData();
        assertEquals("mailto", uri.getScheme());
        // The decoded part before the first '&' holds the recipient and the subject; the subject
        // has no '&' of its own.
        assertEquals("dev@example.com?subject=About the app", uri.getSchemeSpecificPart().split("&")[0]);
        // a mail app reads the body as the "body" field up to the next '&' or '#'
        String body = null;
        // The encoded part is split, so an encoded '&' inside the body can't split it; the field
        // is decoded only afterwards.
        for (String field : uri.getEncodedSchemeSpecificPart().split("&")) {
            if (field.startsWith("body=")) {
                body = Uri.decode(field.substring(5));
            }
        }
        // The text comes first, followed by a blank line, then the device info.
        assertTrue(body, body.startsWith("Crops #2 & #3 fail\n\n"));
        assertTrue(body, body.contains(FeedbackInfoUtil.getAndroidVersion()));
    }

    @Test
    public void blankTextIsNotSent() {
        text.setText("   ");

        activity.onSendClicked(null);

        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(activity.getString(R.string.feedback_cant_be_empty), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void cancelClearsTheTextThenCloses() {
        text.setText("draft");

        activity.onCancelClicked(null);
        assertEquals("", text.getText().toString());
        assertFalse(activity.isFinishing());

        // The text is empty now, so the second cancel finishes the activity.
        activity.onCancelClicked(null);
        assertTrue(activity.isFinishing());
    }
}
