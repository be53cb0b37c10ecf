/*
 * Walks the two-stage rate-us panel on the start screen through each pair of answers. After every
 * click it checks the stored RateStatus and which activity, if any, was started. Once answered,
 * the panel gives way to the marketing buttons, and the second slot's label depends on the answer.
 * Every test begins from askedToRate, which also asserts that the first stage is what shows.
 */
package com.torvibex.sharpsquare.start;

import static com.torvibex.sharpsquare.start.StartScreen.click;
import static com.torvibex.sharpsquare.start.StartScreen.settings;
import static com.torvibex.sharpsquare.start.StartScreen.start;
import static com.torvibex.sharpsquare.start.StartScreen.text;
import static com.torvibex.sharpsquare.start.StartScreen.visible;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextSwitcher;
import android.widget.TextView;

import com.torvibex.core.business.RateStatus;
import com.torvibex.core.util.GooglePlayUtil;
import com.torvibex.sharpsquare.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * The rate-us panel of the start screen (after two saved photos, until answered). Robolectric's
 * TextSwitcher shows the wrong child after its second text, so later stages are told by their
 * buttons.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class RateUsTest {

    private static Activity askedToRate() throws Exception {
        // The saved-photo count and unanswered status written before launch are what bring the
        // panel up in place of both marketing buttons.
        Activity start = start(2, RateStatus.NOT_ANSWERED);
        assertTrue(visible(start, R.id.rate_us_view));
        assertFalse(visible(start, R.id.first_marketing_button) || visible(start, R.id.second_marketing_button));
        // The stage-one title is formatted with the app name. This is the switcher's first text,
        // so its current view can still be read.
        assertEquals(start.getString(R.string.rate_us_stage_one_title, start.getString(R.string.app_name)),
                ((TextView) ((TextSwitcher) start.findViewById(R.id.rate_us_title)).getCurrentView()).getText().toString());
        assertButtons(start, R.string.rate_us_stage_one_neg, R.string.rate_us_stage_one_pos);
        return start;
    }

    private static void assertButtons(Activity start, int negative, int positive) {
        assertEquals(start.getString(negative), text(start, R.id.rate_us_negative_button));
        assertEquals(start.getString(positive), text(start, R.id.rate_us_positive_button));
    }

    /**
     * After the panel closes, both marketing buttons return, and the second slot's label shows
     * which branch closed it.
     */
    private static void assertPanelHiddenAndSecondSlot(Activity start, int label) {
        assertFalse(visible(start, R.id.rate_us_view));
        assertTrue(visible(start, R.id.first_marketing_button));
        assertTrue(visible(start, R.id.second_marketing_button));
        assertEquals(start.getString(label), text(start, R.id.second_marketing_text));
    }

    @Test
    public void likeThenRateOpensTheStorePageThanksAndFillsTheSlotsAgain() throws Exception {
        Activity start = askedToRate();

        // A first-stage yes starts nothing and leaves the status unanswered; only the second-stage
        // answer writes it.
        assertEquals(null, click(start, R.id.rate_us_positive_button));
        assertButtons(start, R.string.rate_us_stage_pos_neg, R.string.rate_us_stage_pos_pos);
        assertEquals(RateStatus.NOT_ANSWERED, settings().getUserRateStatus());
        Intent store = click(start, R.id.rate_us_positive_button);

        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The store page is the app URL with a referrer appended, and a thank-you toast formatted
        // with the app name must appear.
        assertTrue(store.getDataString().startsWith(GooglePlayUtil.getGooglePlayAppUrl() + "&referrer="));
        assertEquals(start.getString(R.string.rate_us_toast, start.getString(R.string.app_name)),
                ShadowToast.getTextOfLatestToast());
        assertEquals(RateStatus.RATED, settings().getUserRateStatus());
        assertPanelHiddenAndSecondSlot(start, R.string.share_with_friends);
    }

    @Test
    public void dislikeStoresItAndTheNegativeStageContactOpensTheFeedbackScreen() throws Exception {
        Activity start = askedToRate();

        // Unlike yes, a first-stage no stores DO_NOT_LIKE_APP at once, before the second stage is
        // answered.
        assertEquals(null, click(start, R.id.rate_us_negative_button));
        assertEquals(RateStatus.DO_NOT_LIKE_APP, settings().getUserRateStatus());
        assertButtons(start, R.string.rate_us_stage_neg_neg, R.string.rate_us_stage_neg_pos);
        Intent feedback = click(start, R.id.rate_us_positive_button);

        // The feedback screen is matched by its class name string and must get the regular subject
        // and the receiver string.
        assertEquals("com.torvibex.core.feedback.FeedbackActivity", feedback.getComponent().getClassName());
        assertEquals(start.getString(R.string.feedback_subject_regular_email), feedback.getStringExtra("subject"));
        assertEquals(start.getString(R.string.feedback_receiver), feedback.getStringExtra("receiver"));
        assertPanelHiddenAndSecondSlot(start, R.string.translation_help);
    }

    @Test
    public void refusingToRateIsStoredAndThePanelIsNotAskedAgain() throws Exception {
        Activity start = askedToRate();
        // A yes moves to the rating stage, where the negative button then refuses.
        click(start, R.id.rate_us_positive_button);

        assertEquals(null, click(start, R.id.rate_us_negative_button));

        assertEquals(RateStatus.REFUSED_TO_RATE, settings().getUserRateStatus());
        assertPanelHiddenAndSecondSlot(start, R.string.share_with_friends);
        // A new start with the refused status must not show the panel again.
        Activity next = start(2, RateStatus.REFUSED_TO_RATE);
        assertFalse(visible(next, R.id.rate_us_view));
    }

    @Test
    public void refusingToContactHidesThePanelAndKeepsTheDislike() throws Exception {
        Activity start = askedToRate();
        click(start, R.id.rate_us_negative_button);

        // Declining contact after a dislike starts nothing and keeps the earlier DO_NOT_LIKE_APP.
        assertEquals(null, click(start, R.id.rate_us_negative_button));

        assertEquals(RateStatus.DO_NOT_LIKE_APP, settings().getUserRateStatus());
        assertPanelHiddenAndSecondSlot(start, R.string.translation_help);
    }
}
