/*
 * Shows an alert dialog whose body is the tile picker layout, with an OK button added on top.
 * newInstance attaches an empty arguments bundle, so getArguments() returns a bundle rather than
 * null whenever it is read.
 */
package com.torvibex.sharpsquare.features.edit.background;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;

import com.torvibex.sharpsquare.R;

public class TilePickDialogFragment extends ImageDrawerDialogFragment {

    public static TilePickDialogFragment newInstance() {
        // The bundle carries no values yet; it exists so the fragment has arguments for any later
        // reads.
        Bundle arguments = new Bundle();

        TilePickDialogFragment fragment = new TilePickDialogFragment();
        fragment.setArguments(arguments);

        return fragment;
    }

    /**
     * The lint warning about inflating with a null parent is suppressed because the AlertDialog
     * supplies the parent view through setView.
     */
    @SuppressLint("InflateParams")
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View container = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_tile_picker, null);

        // The shared app alert dialog theme gives this dialog the same look as the other
        // background dialogs.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AppAlertDialogTheme);
        builder.setView(container);

        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });

        return builder.create();
    }
}
