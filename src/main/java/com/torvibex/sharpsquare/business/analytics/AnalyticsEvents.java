/*
 * Holds the string names used for analytics events, parameters, button ids and user properties,
 * grouped into nested interfaces by screen or concern. AnalyticsFactory passes a group's PREFIX to
 * a new AnalyticsWrapper for six groups: MainFlow, Start, Edit, Save, Settings and PurchasePro.
 * AppAnalyticsFacade uses the Save, Edit and Settings constants as the keys and values of the
 * parameter maps it builds. All fields are implicit public static final constants, so every
 * concatenated name is fixed at compile time.
 */
package com.torvibex.sharpsquare.business.analytics;

public interface AnalyticsEvents {

    /**
     * Steps of the main funnel, numbered in order from opening the app to a finished save;
     * AppAnalyticsFacade.trackMainEvent turns such an action with 3 saved files into "main_" +
     * action + "_3".
     */
    interface MainFlow {
        String PREFIX = "";

        String EVENT_OPEN_APP = PREFIX + "1_opened_app";

        String EVENT_OPEN_EDIT = PREFIX + "2_opened_edit";

        String EVENT_OPEN_SAVE = PREFIX + "3_opened_save";

        String EVENT_SAVE_FINISH = PREFIX + "4_save_finish";
    }

    /**
     * Only a prefix is defined here; AnalyticsFactory.getStartAnalytics hands it to the wrapper it
     * creates.
     */
    interface Start {
        String PREFIX = "start_";
    }

    interface Edit {
        String PREFIX = "edit_";

        /**
         * Event names in this group do not contain PREFIX themselves; the prefix is given
         * separately to the wrapper built by AnalyticsFactory.getEditAnalytics.
         */
        String EVENT_OPEN_FROM_START = "open_from_start";

        String EVENT_OPEN_FROM_SHARE = "open_from_share";

        String EVENT_OPEN_FROM_ANOTHER_APP = "open_from_another_app";

        String EVENT_OPEN_FAIL_UNKNOWN = "open_fail_unknown";

        String EVENT_OPEN_FAIL_PERMISSION = "open_fail_permission";

        /**
         * Parameter keys, one for each part of a URI: the whole text, scheme, authority, host and
         * path.
         */
        String PARAM_URI_FULL = "uri_full";
        String PARAM_URI_SCHEME = "uri_scheme";
        String PARAM_URI_AUTHORITY = "uri_authority";
        String PARAM_URI_HOST = "uri_host";
        String PARAM_URI_PATH = "uri_path";

        /**
         * Values written under Save.PARAMETER_BG_TYPE by getAnalyticsSaveParametersMap, one for
         * each of the four DrawerSettings subclasses it checks.
         */
        String BG_TYPE_COLOR = "color";
        String BG_TYPE_BLUR = "blur";
        String BG_TYPE_GRADIENT = "gradient";
        String BG_TYPE_STRETCH = "stretch";

        String BUTTON_PICK_ANOTHER = "pick_another";
    }

    interface Save {
        String PREFIX = "save_";

        /**
         * Keys of the map returned by getAnalyticsSaveParametersMap; PARAMETER_QUALITY is only
         * filled in for JPEG saves.
         */
        String PARAMETER_FORMAT = "format";
        String PARAMETER_QUALITY = "quality";
        String PARAMETER_BG_TYPE = "bg_type";
        String PARAMETER_ROTATION = "rotation";
        String PARAMETER_SCALE = "scale";

        String EVENT_SAVE_PARAMETERS = "saving_parameters";
        String EVENT_SAVE_SUCCESS = "saving_success";
        String EVENT_SAVE_FAILED = "saving_failed";

        String BUTTON_SAVE = "save";

        String BUTTON_EXPRESS_SAVE_FEATURE = "express_save_feature";
        String BUTTON_EXPRESS_SAVE_ANCHOR = "express_save_anchor";
    }

    interface Settings {
        String PREFIX = "settings_";

        String EVENT_SETTINGS_VALUES = "settings_values";

        /**
         * Keys of the map returned by getSettingsParametersMap; eight of the thirteen start with
         * "edit_" or "save_" rather than with this group's PREFIX.
         */
        String IG_AUTO_FIT = "edit_ig_auto_fit";

        String DEFAULT_BG_TYPE = "edit_default_bg_type";

        String MATCHING_COLORS = "edit_matching_colors";

        String USE_LAST_COLOR = "edit_use_last_color";

        String BLUR_RADIUS = "edit_blur_radius";

        String ROTATE_ANGLE = "edit_rotate_angle";

        String SCALE_PERCENT = "edit_scale_percent";

        String SAVE_FOLDER = "save_folder_default";

        String CREATE_COPY_WHEN_SHARING = "create_copy_for_share";

        String SHOW_NOTIFICATION_AFTER_SAVE = "show_notif_after_save";

        String EXPRESS_SAVE = "express_save";

        String ADD_HASHTAG = "hashtag";

        String OVERWRITE_CLIPBOARD = "overwrite_with_hashtag";
    }

    /**
     * This group has no PREFIX and no factory method; each *_SHOWN event is its button id plus
     * POSTFIX_SHOWN, so BUTTON_BUY_PRO gives "buy_pro_shown".
     */
    interface Marketing {
        String POSTFIX_SHOWN = "_shown";

        String PARAMETER_SAVED_PHOTOS_COUNT = "saved_photos_count";

        String PARAMETER_TOTAL_SAVED_PHOTOS_COUNT = "total_saved_photos_count";

        String PARAMETER_ANDROID_VERSION = "android_version";

        String PARAMETER_IS_ON_FREE_PREMIUM = "is_on_free_premium";

        String PARAMETER_IS_DISCOUNT_OFFERED = "is_discount_offered";

        /**
         * Same text as User.PROPERTY_RATE_STATUS.
         */
        String PARAMETER_RATE_STATUS = "rate_status";

        String PARAM_FOR_PROFILE_PIC = "for_profile_pic";

        String PARAM_FOR_INSTAGRAM = "for_instagram";

        String BUTTON_SHARE_WITH_FRIENDS = "share_with_friends";
        String EVENT_SHARE_WITH_FRIENDS_SHOWN = BUTTON_SHARE_WITH_FRIENDS + POSTFIX_SHOWN;

        String BUTTON_OTHER_APPS = "other_apps";
        String EVENT_OTHER_APPS_SHOWN = BUTTON_OTHER_APPS + POSTFIX_SHOWN;

        String BUTTON_HELP_WITH_LOCALIZATION = "help_to_localize";
        String EVENT_HELP_WITH_LOCALIZATION_SHOWN = BUTTON_HELP_WITH_LOCALIZATION + POSTFIX_SHOWN;

        String BUTTON_CONTACT_US_PREMIUM = "contact_us_premium";

        String BUTTON_BUY_PRO = "buy_pro";
        String EVENT_BUY_PRO_SHOWN = BUTTON_BUY_PRO + POSTFIX_SHOWN;

        String BUTTON_BUY_DISCOUNTED_PRO = "buy_discounted_pro";
        String EVENT_BUY_DISCOUNTED_PRO_SHOWN = BUTTON_BUY_DISCOUNTED_PRO + POSTFIX_SHOWN;

        /**
         * The promo events are named directly, not built from a button id plus POSTFIX_SHOWN.
         */
        String EVENT_REPOST_PROMO_SHOWN = "promo_shown";
        String EVENT_REPOST_PROMO_ACTION_REPOST = "promo_repost";
        String EVENT_REPOST_PROMO_ACTION_SAVE = "promo_save";
        String EVENT_REPOST_PROMO_ACTION_CLICK = "promo_notification_click";

        String BUTTON_INSTAGRAM_HASHTAG = "instagram_hashtag";
        String EVENT_INSTAGRAM_HASHTAG_SHOWN = BUTTON_INSTAGRAM_HASHTAG + POSTFIX_SHOWN;
        String EVENT_INSTAGRAM_LINK_COPIED = "instagram_link_copied";
        String EVENT_INSTAGRAM_LINK_TRACKING_STARTED = "instagram_link_track_started";

        String EVENT_NOT_LOADED_FULLSCREEN_AD = "ad_not_loaded_fullscreen";
        String EVENT_SHOW_FULLSCREEN_AD = "ad_show_fullscreen";
    }

    /**
     * Neither this group nor User or Profiling has a factory method that builds a wrapper for it.
     */
    interface Error {
        String LOADING_BITMAP = "loading_bitmap";

        String SAVING_BITMAP = "saving_bitmap";
    }

    interface User {
        String PROPERTY_LOCALE = "locale";

        String PROPERTY_FREE_USER = "free_user";

        String PROPERTY_RATE_STATUS = "rate_status";

        String PROPERTY_AB_PRO_APPERARANCE = "ab_pro_appearance";

        String PROPERTY_USAGE_FOR_INSTAGRAM = "usage_for_instagram";

        String PROPERTY_USAGE_FOR_PROFILE_PICTURE = "usage_for_profile_picture";

        String PROPERTY_SAVED_FILES = "saved_photos";
    }

    /**
     * Timing event names, each beginning with "time_".
     */
    interface Profiling {
        String EVENT_CREATE_BITMAP = "time_create_bitmap";

        String EVENT_SAVING_LOCAL_COPY = "time_saving_local_copy";

        String EVENT_SAVING_TO_FILE = "time_saving_to_file";

        String EVENT_WHOLE_SAVING = "time_whole_saving";

        String EVENT_LOAD_PREVIEW = "time_load_preview";
    }

    /**
     * Prefix passed to the wrapper by getPurchaseProAnalytics; the parameter, event and button
     * names below do not include it.
     */
    interface PurchasePro {
        String PREFIX = "pro_";

        String PARAM_FEATURE_POSITION = "feature_position";
        String PARAM_FEATURE_SCROLL_TOTAL = "feature_total_scrolls";
        String PARAM_PURCHASE_SCREEN_VIEW_COUNT = "purchase_screen_view_count";
        String PARAM_USER_COME_FROM = "user_come_from";

        String EVENT_START = "start";
        String EVENT_FEATURE_SCROLLED = "feature_scrolled";

        String BUTTON_BACK = "back";
        String BUTTON_CLOSE = "close";
        String BUTTON_BUY = "buy";
    }
}
