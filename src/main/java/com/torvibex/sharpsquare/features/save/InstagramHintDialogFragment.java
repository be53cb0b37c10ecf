/*
 * A dialog that shows hints for posting to Instagram. newInstance packs two flags into the
 * fragment arguments, and onCreateDialog reads them back to hide the hint rows that are not
 * wanted. The content is an inflated layout shown inside an AlertDialog with a title and one OK
 * button.
 */
package com.torvibex.sharpsquare.features.save;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.torvibex.core.arch.ui.fragment.dialog.BaseDialogFragment;
import com.torvibex.core.arch.ui.fragment.dialog.SimpleDialogFragmentListener;
import com.torvibex.sharpsquare.R;

/**
 * Shows hints for posting to Instagram.
 */
public class InstagramHintDialogFragment extends BaseDialogFragment<SimpleDialogFragmentListener> {

    private static final String ARG_SHOW_HASHTAG_HINT = "showHashtag";
    private static final String ARG_SHOW_SCALE_BUTTON_HINT = "showScaleButton";

    /**
     * The flags go into the arguments bundle rather than fields, so they survive when the system
     * recreates the fragment. Note the order: the hashtag flag comes first, then the padding/scale
     * flag.
     */
    public static InstagramHintDialogFragment newInstance(boolean showCopyHashtagHint,
                                                          boolean showAddPaddingHint) {
        Bundle args = new Bundle();
        args.putBoolean(ARG_SHOW_HASHTAG_HINT, showCopyHashtagHint);
        args.putBoolean(ARG_SHOW_SCALE_BUTTON_HINT, showAddPaddingHint);

        InstagramHintDialogFragment fragment = new InstagramHintDialogFragment();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        super.onCreateDialog(savedInstanceState);

        // Inflate view
        LayoutInflater layoutInflater = LayoutInflater.from(getActivity());
        View contentView = layoutInflater.inflate(R.layout.dialog_instagram_hint, null);

        // Each container holds one whole hint item, so hiding it removes the item and any space it
        // takes up.
        View hashtagHintContainer = contentView.findViewById(R.id.hashtag_hint_container);
        View scaleHintContainer = contentView.findViewById(R.id.scale_hint_container);

        // This expects the fragment to come from newInstance; without arguments, getArguments() is
        // null and this line throws. A key that is missing reads as false, which hides that hint.
        boolean showCopyHashtagHint = getArguments().getBoolean(ARG_SHOW_HASHTAG_HINT);
        boolean showAddPaddingHint = getArguments().getBoolean(ARG_SHOW_SCALE_BUTTON_HINT);

        // Remove the whole item if no need to show it
        if (!showCopyHashtagHint) hashtagHintContainer.setVisibility(View.GONE);
        if (!showAddPaddingHint) scaleHintContainer.setVisibility(View.GONE);

        // Build dialog
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(getActivity());

        builder.setTitle(R.string.save_instagram_hints_title);

        builder.setView(contentView);

        // With a null listener, the OK button only dismisses the dialog.
        builder.setPositiveButton(R.string.OK, null);

        return builder.create();
    }

}
