/*
 * Shows a colour wheel with value and saturation bars, seeded with a starting colour, and hands
 * the chosen colour out on OK. If a colour-picked listener was set through the chained setter, it
 * receives the raw colour. Otherwise the dialog builds colour drawer settings through
 * DrawerFactory and reports COLOR to the drawer listener inherited from ImageDrawerDialogFragment.
 * onActivityCreated keeps an already set colour listener from being lost when the parent class
 * runs.
 */
package com.torvibex.sharpsquare.features.edit.background;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;

import com.larswerkman.holocolorpicker.ColorPicker;
import com.larswerkman.holocolorpicker.SaturationBar;
import com.larswerkman.holocolorpicker.ValueBar;
import com.torvibex.sharpsquare.R;
import com.torvibex.sharpsquare.business.model.callback.OnColorPickedListener;
import com.torvibex.sharpsquare.business.model.drawersettings.ColorDrawerSettings;
import com.torvibex.sharpsquare.features.edit.background.drawer.ColorDrawer;
import com.torvibex.sharpsquare.features.edit.background.drawer.DrawerFactory;

/**
 * Dialog fragment for picking a color
 */
public class ColorTweakDialogFragment extends ImageDrawerDialogFragment {

    /**
     * Key for the starting colour placed in the arguments by newInstance.
     */
    public static final String ARG_COLOR = "color";
    /**
     * Set only through setColorPickedListener; when non-null it takes precedence over the
     * inherited drawer listener on OK.
     */
    private OnColorPickedListener colorPickedListener;

    public static ColorTweakDialogFragment newInstance(int defaultSelectedColor) {
        Bundle arguments = new Bundle();
        arguments.putInt(ARG_COLOR, defaultSelectedColor);

        ColorTweakDialogFragment fragment = new ColorTweakDialogFragment();
        fragment.setArguments(arguments);

        return fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // The listener is read before super runs and restored afterwards if it was non-null, so
        // nothing done in super.onActivityCreated can clear a listener set before attachment.
        OnColorPickedListener pickedListener = colorPickedListener;
        super.onActivityCreated(savedInstanceState);

        if (pickedListener != null) colorPickedListener = pickedListener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AppAlertDialogTheme);
        final View container = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_color_tweak, null);

        final ColorPicker picker = container.findViewById(R.id.picker);
        ValueBar valueBar = container.findViewById(R.id.valuebar);
        SaturationBar saturationBar = container.findViewById(R.id.saturation_bar);
        ColorDrawer drawer = DrawerFactory.getDrawerByType(DrawerFactory.Type.COLOR);
        // The COLOR drawer's current colour is used only when the arguments lack the key;
        // newInstance always supplies it.
        int color = getArguments().getInt(ARG_COLOR, drawer.getSettings().getColor());
        // Attaching the bars links them to the wheel, so dragging a bar changes the colour that
        // getColor later returns.
        picker.addValueBar(valueBar);
        picker.addSaturationBar(saturationBar);
        picker.setColor(color);
        picker.setOldCenterColor(color);

        picker.setOnColorChangedListener(new ColorPicker.OnColorChangedListener() {
            @Override public void onColorChanged(int color) {
                // Keeping the old-centre colour equal to each new colour makes both halves of the
                // picker centre show the current choice.
                picker.setOldCenterColor(color);
            }
        });

        builder.setView(container);
        builder.setPositiveButton(R.string.OK, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                int selectedColor = picker.getColor();

                // For example, with a colour listener set, picking red sends only that colour to
                // it; no drawer is created and the drawer listener is not called.
                if (colorPickedListener != null) {
                    colorPickedListener.onColorPicked(selectedColor);
                } else if (listener != null) {
                    // The drawer is created from the chosen colour before the drawer listener is
                    // told that the COLOR type was picked.
                    DrawerFactory.createDrawer(new ColorDrawerSettings(selectedColor));
                    listener.onDrawerPicked(DrawerFactory.Type.COLOR);
                }
            }
        });
        // A null click listener means Cancel only dismisses the dialog, and neither listener hears
        // anything.
        builder.setNegativeButton(R.string.cancel, null);

        return builder.create();
    }

    /**
     * Returns this so a caller can chain it directly onto newInstance before showing the dialog.
     */
    public ColorTweakDialogFragment setColorPickedListener(OnColorPickedListener colorPickedListener) {
        this.colorPickedListener = colorPickedListener;

        return this;
    }
}
