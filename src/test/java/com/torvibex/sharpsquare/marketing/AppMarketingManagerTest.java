/*
 * Checks AppMarketingManager's rules against the saved-photo count in AppSettings: the free
 * premium promotion, the rate-us prompt, the pro discount window and full-screen ads. Tests raise
 * the count with savePhotos and change remote-config defaults, each starting from zero saves.
 */
package com.torvibex.sharpsquare.marketing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.torvibex.core.business.RateStatus;
import com.torvibex.core.util.SharedPrefsHelper;
import com.torvibex.sharpsquare.features.AppMarketingManager;
import com.torvibex.sharpsquare.features.settings.AppSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

/** The marketing rules on the remote-config defaults the app gives (thresholds 2, 2, 6 and 8). */
@RunWith(RobolectricTestRunner.class)
public class AppMarketingManagerTest {

    /**
     * The manager shares this AppSettings, so the saves counted here are the ones its rules read.
     */
    private final AppSettings settings = new AppSettings(SharedPrefsHelper.get());
    private final AppMarketingManager marketing = new AppMarketingManager(settings);

    private void savePhotos(int count) {
        for (int i = 0; i < count; i++) {
            settings.increaseSavedFilesNumber();
        }
    }

    @Test
    public void theFirstTwoPhotosAreAFreePromotion() {
        savePhotos(1);
        // One save is inside the promotion; the second reaches threshold 2 and ends it.
        assertTrue(marketing.shouldBehaveAsPremium());
        savePhotos(1);
        assertFalse(marketing.shouldBehaveAsPremium());
    }

    @Test
    public void rateUsIsAskedFromTheSecondPhotoUntilAnswered() {
        savePhotos(1);
        assertFalse(marketing.shouldShowRateMe());
        savePhotos(1);
        assertTrue(marketing.shouldShowRateMe());

        // A refusal counts as an answer and stops the prompt even at two saves.
        marketing.setUserRatedStatus(RateStatus.REFUSED_TO_RATE);
        assertFalse(marketing.shouldShowRateMe());
    }

    @Test
    public void theDiscountIsOfferedFromTheSixthToTheEighthPhotoOrWhenSwitchedOn() {
        savePhotos(5);
        assertFalse(marketing.shouldOfferProDiscount());
        savePhotos(1);
        assertTrue(marketing.shouldOfferProDiscount());
        savePhotos(2);
        assertTrue(marketing.shouldOfferProDiscount());
        savePhotos(1);
        // Nine saves is past the window of 6 to 8.
        assertFalse(marketing.shouldOfferProDiscount());

        // The switch is read on each call, so it turns the offer back on past the window without a
        // new manager.
        FirebaseRemoteConfig.getInstance().setDefaults(Collections.<String, Object>singletonMap(AppMarketingManager.IS_DISCOUNT_ON_KEY, true));
        assertTrue(marketing.shouldOfferProDiscount());
    }

    @Test
    public void aFullscreenAdShowsOncePerSavedPhotoAfterThePromotion() {
        savePhotos(1);
        assertFalse(marketing.shouldShowFullscreenAd());
        savePhotos(1);
        assertTrue(marketing.shouldShowFullscreenAd());

        // A shown ad blocks the next one until another photo is saved.
        marketing.onAdWasShown();
        assertFalse(marketing.shouldShowFullscreenAd());
        savePhotos(1);
        assertTrue(marketing.shouldShowFullscreenAd());
        // Neither the ad nor the checks changed the saved count.
        assertEquals(3, settings.getSavedFilesNumber());
    }
}
