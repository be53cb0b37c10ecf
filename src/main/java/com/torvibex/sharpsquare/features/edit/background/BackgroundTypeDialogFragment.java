/*
 * Builds a dialog that previews background fill types on a quartered copy of the picture, then
 * saves and reports the one the user taps. onCreate must run before onCreateDialog, because the
 * dialog reads userSettings to seed the Instagram auto-fit checkbox. onCreateDialog also assigns
 * the checkboxes and isForInstagram that onClick later reads. A tap on one of the five preview
 * containers is mapped to a DrawerFactory.Type in onClick. That type is stored as the default if
 * the box is ticked, passed to the listener, and the dialog is dismissed.
 */
package com.torvibex.sharpsquare.features.edit.background;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.torvibex.core.image.ColorUtil;
import com.torvibex.core.util.ResUtil;
import com.torvibex.core.util.SharedPrefsHelper;
import com.torvibex.sharpsquare.R;
import com.torvibex.sharpsquare.features.edit.background.drawer.DrawerFactory;
import com.torvibex.sharpsquare.features.edit.widget.FixedAspectRatioPictureImageView;
import com.torvibex.sharpsquare.features.settings.UserSettings;

/**
 * Dialog fragment for choosing background fill type
 */
public class BackgroundTypeDialogFragment extends ImageDrawerDialogFragment implements View.OnClickListener {

    /**
     * Keys into the arguments bundle that newInstance fills and onCreateDialog reads back.
     */
    private static final String ARG_BITMAP = "bitmap";
    private static final String ARG_CROP_ENABLED = "crop_enabled";
    private static final String ARG_FOR_INSTAGRAM = "for_instagram";

    /**
     * Both checkboxes are assigned in onCreateDialog and only read in onClick, so they are
     * non-null by the time a preview can be tapped.
     */
    private CheckBox useByDefaultCheckbox;
    private CheckBox autoFitToInstagramCheckbox;

    /**
     * Copied from the arguments in onCreateDialog; it both shows the auto-fit row and decides
     * whether onClick writes the auto-fit setting.
     */
    private boolean isForInstagram;

    /**
     * Created in onCreate from the shared preferences helper and used by both onCreateDialog and
     * onClick.
     */
    private UserSettings userSettings;

    /**
     * The caller passes the full-size bitmap; onCreateDialog replaces it in the arguments with a
     * quarter-size copy the first time the dialog is built.
     */
    public static BackgroundTypeDialogFragment newInstance(
        Bitmap bitmap, boolean cropEnabled, boolean forInstagram) {

        Bundle arguments = new Bundle();
        arguments.putParcelable(ARG_BITMAP, bitmap);
        arguments.putBoolean(ARG_CROP_ENABLED, cropEnabled);
        arguments.putBoolean(ARG_FOR_INSTAGRAM, forInstagram);

        BackgroundTypeDialogFragment dialogFragment = new BackgroundTypeDialogFragment();
        dialogFragment.setArguments(arguments);

        return dialogFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Built here rather than in onCreateDialog so it already exists when the dialog seeds the
        // auto-fit checkbox from isIgAutoFitOn.
        userSettings = new UserSettings(SharedPrefsHelper.get());
    }

    @Override
    public void onClick(View v) {
        // Only the five preview containers use this fragment as their click listener, so the
        // chosen type comes from one of the five named cases.
        DrawerFactory.Type type;
        switch (v.getId()) {
            case R.id.solid_color_container:
                type = DrawerFactory.Type.COLOR;
                break;
            case R.id.blur_container:
                type = DrawerFactory.Type.BLUR;
                break;
            case R.id.gradient_container:
                type = DrawerFactory.Type.GRADIENT;
                break;
            case R.id.crop_container:
                type = DrawerFactory.Type.CROP;
                break;
            case R.id.stretch_container:
                type = DrawerFactory.Type.STRETCH;
                break;
            default:
                type = DrawerFactory.Type.SIMPLE;
        }

        // An unticked box leaves the previously stored default type unchanged.
        if (useByDefaultCheckbox.isChecked()) {
            userSettings.setDefaultBackgroundType(type);
        }

        // Outside Instagram mode the auto-fit row is hidden and unchecked, so skipping the write
        // keeps the saved auto-fit preference intact.
        if (isForInstagram) {
            userSettings.setIgAutoFit(autoFitToInstagramCheckbox.isChecked());
        }

        // The listener is the host activity that ImageDrawerDialogFragment.onAttach picked up; the
        // dialog closes right after reporting.
        listener.onDrawerPicked(type);
        dismiss();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Inflated with a null parent because the AlertDialog supplies the container once the view
        // is passed to setView.
        final View container = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_background_type, null);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AppAlertDialogTheme);
        builder.setView(container);
        builder.setTitle(R.string.edit_set_bg_type);

        Bitmap source = getArguments().getParcelable(ARG_BITMAP);
        // Integer division quarters each side for the previews, e.g. 1080x1350 becomes 270x337; a
        // source narrower or shorter than 4 px gives a 0 size, which createScaledBitmap rejects
        // with an exception. The arguments keep the quartered bitmap, so a dialog restored from
        // saved state uses it as it is.
        Bitmap small = savedInstanceState == null
            ? Bitmap.createScaledBitmap(source, source.getWidth() / 4, source.getHeight() / 4, true) : source;
        // Writing the small copy back means a recreated fragment finds the preview size in its
        // arguments and skips scaling again.
        getArguments().putParcelable(ARG_BITMAP, small);

        getArguments().getBoolean(ARG_CROP_ENABLED);
        isForInstagram = getArguments().getBoolean(ARG_FOR_INSTAGRAM);

        final ViewGroup useByDefaultContainer = container.findViewById(R.id.use_by_default_container);
        final ViewGroup autoFitToInstagramContainer = container.findViewById(R.id.ig_auto_fit_container);

        useByDefaultCheckbox = container.findViewById(R.id.use_by_default_checkbox);
        autoFitToInstagramCheckbox = container.findViewById(R.id.ig_auto_fit_checkbox);

        // The box starts ticked only when the stored preference is on and the dialog was opened
        // for Instagram; otherwise it starts clear.
        autoFitToInstagramCheckbox.setChecked(userSettings.isIgAutoFitOn() && isForInstagram);
        // GONE removes the row from the layout entirely, so the dialog does not reserve space for
        // it.
        autoFitToInstagramContainer.setVisibility(isForInstagram ? View.VISIBLE : View.GONE);

        final FixedAspectRatioPictureImageView colorView = container.findViewById(R.id.solid_color);
        FixedAspectRatioPictureImageView blurView = container.findViewById(R.id.blur);
        FixedAspectRatioPictureImageView gradientView = container.findViewById(R.id.gradient);
        FixedAspectRatioPictureImageView cropView = container.findViewById(R.id.crop);
        FixedAspectRatioPictureImageView stretchView = container.findViewById(R.id.stretch);

        colorView.setImageBitmap(small);
        blurView.setImageBitmap(small);
        gradientView.setImageBitmap(small);
        cropView.setImageBitmap(small);
        stretchView.setImageBitmap(small);

        colorView.setNeedToDrawBitmap(false);
        blurView.setNeedToDrawBitmap(false);
        gradientView.setNeedToDrawBitmap(false);
        cropView.setNeedToDrawBitmap(true);
        stretchView.setNeedToDrawBitmap(true);

        colorView.setDrawer(DrawerFactory.getDrawerByType(DrawerFactory.Type.COLOR));
        blurView.setDrawer(DrawerFactory.getDrawerByType(DrawerFactory.Type.BLUR));
        gradientView.setDrawer(DrawerFactory.getDrawerByType(DrawerFactory.Type.GRADIENT));
        stretchView.setDrawer(DrawerFactory.getDrawerByType(DrawerFactory.Type.STRETCH));

        // icons are set once, after the first layout pass
        colorView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener is removed before doing any work, so later layout passes in the
                // same dialog do not set the icons again.
                colorView.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                setFitTypeIcon(R.drawable.ic_palette_24dp, R.id.color_icon);
                setFitTypeIcon(R.drawable.ic_blur_24dp, R.id.blur_icon);
                setFitTypeIcon(R.drawable.ic_gradient_24dp, R.id.gradient_icon);
                setFitTypeIcon(R.drawable.ic_crop_scissors_24dp, R.id.crop_icon);
                setFitTypeIcon(R.drawable.ic_stretch_24dp, R.id.stretch_icon);
            }
        });

        container.findViewById(R.id.solid_color_container).setOnClickListener(this);
        container.findViewById(R.id.gradient_container).setOnClickListener(this);
        container.findViewById(R.id.blur_container).setOnClickListener(this);
        container.findViewById(R.id.crop_container).setOnClickListener(this);
        container.findViewById(R.id.stretch_container).setOnClickListener(this);
        // Tapping anywhere on the row flips the checkbox, which widens the touch target beyond the
        // box itself.
        useByDefaultContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                useByDefaultCheckbox.toggle();
            }
        });
        // Same row-wide toggle as above, for the auto-fit row, which is only reachable when it is
        // visible.
        autoFitToInstagramContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                autoFitToInstagramCheckbox.toggle();
            }
        });

        return builder.create();
    }

    /**
     * Tints the drawable black and puts it into the icon view found through getDialog(). It
     * therefore needs the dialog to exist, which the layout callback in onCreateDialog guarantees.
     */
    private void setFitTypeIcon(int drawableRes, int iconViewId) {
        Drawable icon = ColorUtil.getTintedDrawable(drawableRes, ResUtil.getColor(R.color.black));
        ((ImageView) getDialog().findViewById(iconViewId)).setImageDrawable(icon);
    }
}
