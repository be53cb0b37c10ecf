package com.google.android.gms.appinvite;

import android.content.Intent;

/**
 * Stand-in for the Play services app invitation (not served by any registry): builds the intent
 * of the invite screen and reads the ids of the sent invitations from its result.
 */
public class AppInviteInvitation {

    public static final String ACTION_APP_INVITE = "com.google.android.gms.appinvite.ACTION_APP_INVITE";
    public static final String EXTRA_TITLE = "com.google.android.gms.appinvite.TITLE";
    public static final String EXTRA_MESSAGE = "com.google.android.gms.appinvite.MESSAGE";
    public static final String EXTRA_CALL_TO_ACTION = "com.google.android.gms.appinvite.CALL_TO_ACTION";
    public static final String EXTRA_INVITATION_IDS = "com.google.android.gms.appinvite.INVITATION_IDS";

    /** The ids of the invitations sent, empty when there are none. */
    public static String[] getInvitationIds(int resultCode, Intent data) {
        String[] ids = data == null ? null : data.getStringArrayExtra(EXTRA_INVITATION_IDS);
        return ids == null ? new String[0] : ids;
    }

    /** Builder of the invite screen's intent. */
    public static class IntentBuilder {

        private final Intent intent = new Intent(ACTION_APP_INVITE).setPackage("com.google.android.gms");

        public IntentBuilder(CharSequence title) {
            intent.putExtra(EXTRA_TITLE, title);
        }

        /** Sets the message. */
        public IntentBuilder setMessage(CharSequence message) {
            // No length check here, where the SDK's builder rejects a message over 100 characters.
            intent.putExtra(EXTRA_MESSAGE, message);
            return this;
        }

        /** Sets the call-to-action text. */
        public IntentBuilder setCallToActionText(String callToAction) {
            // No length check here, where the SDK's builder rejects a text outside 2 to 20
            // characters.
            intent.putExtra(EXTRA_CALL_TO_ACTION, callToAction);
            return this;
        }

        /** Builds the intent. */
        public Intent build() {
            return new Intent(intent);
        }
    }
}
