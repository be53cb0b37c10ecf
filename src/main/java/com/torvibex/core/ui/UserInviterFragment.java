/*
 * Lets the user invite others by choosing an app in a share dialog. The choice then either
 * launches a Google App Invite or sends the invitation text plus the GooglePlayUtil app URL to the
 * chosen package. The four texts are fields filled in onCreate from the serialized
 * UserInviterTextProvider argument. Each inviteUsers overload may replace them before delegating
 * to the no-argument one. App-invite results come back through handleActivityResult, which passes
 * the ids or a failure to the OnInviteUsersListener; direct shares are reported at once.
 */
package com.torvibex.core.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.torvibex.core.arch.ui.fragment.BaseFragmentWithResultDelivery;
import com.torvibex.core.business.string.UserInviterTextProvider;
import com.torvibex.core.util.GooglePlayUtil;
import com.torvibex.core.util.OnShareAppChosenListener;
import com.torvibex.core.util.ShareDialogFragment;

public class UserInviterFragment extends BaseFragmentWithResultDelivery<OnInviteUsersListener> implements UserInviter {

    private static final String ARG_TEXT_PROVIDER = "UserInviterTextProvider";

    private static final int REQUEST_CODE = 123;

    private String title;
    private String message;
    private String callToAction;
    private String invitationText;

    /**
     * onCreate reads this argument, so building the fragment with the bare constructor leaves
     * getArguments() null and onCreate would fail.
     */
    public static UserInviterFragment newInstance(UserInviterTextProvider textProvider) {
        Bundle args = new Bundle();
        args.putSerializable(ARG_TEXT_PROVIDER, textProvider);
        UserInviterFragment fragment = new UserInviterFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs on every creation, including recreation, so texts set earlier through an overload
        // are replaced by the argument's texts.
        UserInviterTextProvider textProvider = (UserInviterTextProvider) getArguments().getSerializable(ARG_TEXT_PROVIDER);
        initFromTextProvider(textProvider);
    }

    @Override
    public void inviteUsers(int titleResId, int messageResId, int callToActionResId, int invitationTextResId) {
        // getString needs the fragment to be attached to a context.
        title = getString(titleResId);
        message = getString(messageResId);
        callToAction = getString(callToActionResId);
        invitationText = getString(invitationTextResId);
        inviteUsers();
    }

    @Override
    public void inviteUsers(String title, String message, String callToAction, String invitationText) {
        this.title = title;
        this.message = message;
        this.callToAction = callToAction;
        this.invitationText = invitationText;
        inviteUsers();
    }

    @Override
    public void inviteUsers(UserInviterTextProvider textProvider) {
        initFromTextProvider(textProvider);
        inviteUsers();
    }

    private void initFromTextProvider(UserInviterTextProvider textProvider) {
        title = textProvider.getTitle();
        message = textProvider.getMessage();
        callToAction = textProvider.getAction();
        invitationText = textProvider.getInviteText();
    }

    @Override
    public void inviteUsers() {
        // Only these three texts are required; invitationText is not checked here.
        if (TextUtils.isEmpty(title) || TextUtils.isEmpty(message) || TextUtils.isEmpty(callToAction)) {
            throw new IllegalStateException("Title, message and callToAction should be initialized before calling inviteUsers()");
        }

        ShareDialogFragment shareDialogFragment = ShareDialogFragment.newInstance(title, "text/*", new String[0],
                new String[]{
                        "com.whatsapp",
                        "com.viber.voip",
                        "com.facebook.katana",
                        "com.facebook.orca",
                        "com.snapchat.android",
                        "org.telegram.messenger",
                        "com.bbm",
                        "jp.naver.line.android",
                        "com.imo.android.imoim",
                        "com.skype.raider",
                        "com.tencent.mm",
                        "com.google.android.apps.messaging", // sms
                        "com.google.android.talk", // hangouts
                        "com.google.android.gm", // gmail
                        "kik.android",
                        "com.enflick.android.TextNow",
                        "com.yahoo.mobile.client.android.mail",
                        "com.microsoft.office.outlook",
                        "com.twitter.android",
                        "com.pinger.textfree",
                        "com.myyearbook.m",
                        "com.badoo.mobile",
                },
                true);
        shareDialogFragment.setListener(new OnShareAppChosenListener() {
            @Override
            public void onShareAppChosen(String packageName) {
                // A chosen entry with this exact package name is treated as the App Invite option
                // rather than a target app.
                if (packageName.equals("com.firebase.invites.hack")) {
                    Intent inviteIntent = new com.google.android.gms.appinvite.AppInviteInvitation.IntentBuilder(title)
                            .setMessage(message)
                            .setCallToActionText(callToAction)
                            .build();
                    // The outcome comes back through handleActivityResult under REQUEST_CODE.
                    startActivityForResult(inviteIntent, REQUEST_CODE);
                } else {
                    Intent sharingIntent = new Intent();
                    sharingIntent.setPackage(packageName);
                    sharingIntent.setAction(Intent.ACTION_SEND);
                    sharingIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    sharingIntent.setType("text/*");
                    // The shared text is the invitation text, a space, then the app URL, e.g.
                    // "Join me" becomes "Join me <url>".
                    sharingIntent.putExtra(Intent.EXTRA_TEXT, invitationText + " " + GooglePlayUtil.getGooglePlayAppUrl());
                    startActivity(sharingIntent);
                    // Reported as soon as the sharing app is started, not when the user actually
                    // sends anything.
                    listener.onInvited(packageName);
                }
            }
        });
        shareDialogFragment.show(getActivity());
    }

    @Override
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                // Pulls the sent invitation ids out of the result data; each one is logged before
                // the array goes to the listener.
                String[] ids = com.google.android.gms.appinvite.AppInviteInvitation.getInvitationIds(resultCode, data);
                for (String id : ids) {
                    Log.d(getLogTag(), "Sent invitation " + id);
                }
                listener.onInvited(ids);
            } else {
                // Cancellation and any other non-OK result count as a failed invitation.
                listener.onFailedToInvite();
            }
        }
    }
}
