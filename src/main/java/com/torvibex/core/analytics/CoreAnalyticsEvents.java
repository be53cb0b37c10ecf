package com.torvibex.core.analytics;

/**
 * Horizontal layer of events that's used across multiple flavours.
 */
public interface CoreAnalyticsEvents {

    /**
     * Marketing events
     */
    interface Marketing {

        // events on activity (button click, menu manipulations)
        String BUTTON_RATE_US = "rate_us";
        /**
         * All rate-us values begin with "rate_us" so they group together.
         */
        String BUTTON_RATE_US_LIKE_APP = "rate_us_like_app";
        String BUTTON_RATE_US_DO_NOT_LIKE_APP = "rate_us_do_not_like_app";
        String BUTTON_RATE_US_CONTACT_US = "rate_us_contact_us";
        String BUTTON_RATE_US_REFUSED_TO_CONTACT_US = "rate_us_refused_to_contact_us";
        String BUTTON_RATE_US_RATE_APP = "rate_us_rate_app";
        String BUTTON_RATE_US_REFUSED_TO_RATE_APP = "rate_us_refused_to_rate_app";

        // events from dialog
        String EVENT_RATE_US_SHOWN = "rate_us_shown";

        // events from sharing
        String EVENT_SHARE_WITH_FRIENDS = "share_with_friends";
        /**
         * Logged separately from EVENT_SHARE_WITH_FRIENDS, so the two counts can be compared.
         */
        String EVENT_SHARE_WITH_FRIENDS_SUCCESS = "share_with_friends_success";

        String PARAMETER_SHARE_WITH_FRIENDS_COUNT = "invited_friends_count";
        /**
         * Parameter key whose value is the package name of the target app.
         */
        String PARAMETER_SHARE_VIA_APP = "app_package"; // value - package name
    }

    /**
     * Purchase & Marketing events
     */
    interface Billing {
        /**
         * Billing event names; each value differs from its constant name.
         */
        String EVENT_PREMIUM_PURCHASED = "premium_purchased";
        String EVENT_FULL_VERSION_PURCHASED = "full_premium_purchased";
        String EVENT_DISCOUNTED_VERSION_PURCHASED = "discount_premium_purchased";
    }

    /**
     * Sharing events
     */
    interface Sharing {

        String EVENT_SHARE_SUCCESS = "sharing_success";
        String EVENT_SHARE_FAILED = "sharing_failed";

        /**
         * Key that trackSharing fills with the intent's package.
         */
        String PARAMETER_SHARE_PACKAGE = "share_app_package";
    }

    /**
     * Technical analytics events (devices, logic, time)
     */
    interface Tech {

        String EVENT_GOOGLE_PLAY_SERVICES_VERSION = "google_play_services_version";
        String EVENT_GOOGLE_PLAY_SERVICES_NOT_FOUND = "google_play_services_not_found";

        /**
         * Parameter key for the play services version value.
         */
        String PARAMETER_GMS_VERSION = "gms_version";

        String PARAMETER_EVENT_TIME = "event_time";
    }

    // settings event
    String PARAMETER_SETTING_VALUE = "setting_value";
}
