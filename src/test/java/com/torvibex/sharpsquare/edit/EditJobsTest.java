/*
 * Drives the edit screen end to end under Robolectric, as a user and as other apps would. Each
 * test builds a PNG or JPEG of four coloured quarters in the cache folder. It opens that photo
 * through the start screen, a share intent or a view intent, and waits until loading ends. It then
 * presses views through the click and pick helpers. The results are checked in three places:
 * pixels of the square view drawn into a bitmap, the per-photo settings from ImageSettingsService,
 * and the stored user settings. Every click or change is followed by AppHost.idle, so queued
 * main-looper work has run before any assertion.
 */
package com.torvibex.sharpsquare.edit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.larswerkman.holocolorpicker.ColorPicker;
import com.torvibex.core.image.MatchingColors;
import com.torvibex.core.util.SharedPrefsHelper;
import com.torvibex.sharpsquare.AppHost;
import com.torvibex.sharpsquare.R;
import com.torvibex.sharpsquare.business.model.AspectRatio;
import com.torvibex.sharpsquare.business.model.ImageSettingsModel;
import com.torvibex.sharpsquare.business.model.drawersettings.BlurDrawerSettings;
import com.torvibex.sharpsquare.business.model.drawersettings.ColorDrawerSettings;
import com.torvibex.sharpsquare.business.model.drawersettings.GradientDrawerSettings;
import com.torvibex.sharpsquare.business.service.BitmapService;
import com.torvibex.sharpsquare.business.service.FileService;
import com.torvibex.sharpsquare.business.service.ImageSettingsService;
import com.torvibex.sharpsquare.features.edit.EditActivity;
import com.torvibex.sharpsquare.features.edit.actionmode.bottombar.ColorPickFragment;
import com.torvibex.sharpsquare.features.edit.actionmode.bottombar.GradientPickFragment;
import com.torvibex.sharpsquare.features.edit.background.BackgroundTypeDialogFragment;
import com.torvibex.sharpsquare.features.edit.background.ColorTweakDialogFragment;
import com.torvibex.sharpsquare.features.edit.background.drawer.BlurDrawer;
import com.torvibex.sharpsquare.features.edit.widget.FixedAspectRatioPictureImageView;
import com.torvibex.sharpsquare.features.purchase.PurchaseProActivity;
import com.torvibex.sharpsquare.features.save.SaveActivity;
import com.torvibex.sharpsquare.features.settings.AppSettings;
import com.torvibex.sharpsquare.features.settings.UserSettings;
import com.torvibex.sharpsquare.features.settings.ui.GlobalAppSettingsActivity;
import com.torvibex.sharpsquare.features.start.ShareForInstagramActivity;
import com.torvibex.sharpsquare.features.start.ShareForProfilePhotoActivity;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;

/** The edit screen's jobs, from the start screen or from the intents other apps send. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class EditJobsTest {

    /**
     * The colours of the four quarters that photo() paints, in order: top left, top right, bottom
     * left, bottom right.
     */
    private static final int RED = Color.RED, GREEN = Color.GREEN, BLUE = Color.BLUE, YELLOW = Color.YELLOW;
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void device() {
        // External storage is reported as mounted before every test, because the local copy and
        // its external files folder depend on it.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Each test installs the test store again, so nothing depends on what an earlier test left
        // in it.
        AppHost.installStore();
    }

    @Test
    public void opensThePhotoPickedOnTheStartScreen() throws Exception {
        grant();
        Activity start = AppHost.startLauncher();
        AppHost.settle(() -> start.findViewById(R.id.progress).getVisibility() != View.VISIBLE);
        // The photo button starts a chooser whose EXTRA_INTENT holds the real GET_CONTENT request.
        // The test reads the request from inside the chooser.
        start.findViewById(R.id.instagram_photo).performClick();
        Intent chooser = shadowOf(start).getNextStartedActivity();
        Intent getContent = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT + " image/*", getContent.getAction() + " " + getContent.getType());
        Uri uri = photo("pick.png", 800, 400, Bitmap.CompressFormat.PNG);
        // Hands the picked uri back to the start screen as a successful chooser result; the start
        // screen then goes on to the edit screen.
        shadowOf(start).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(uri));
        EditActivity edit = loaded(AppHost.follow(start));

        // for Instagram: the background dialog offers the IG auto-fit row
        assertEquals(View.VISIBLE, dialogView(edit, R.id.ig_auto_fit_container).getVisibility());
        Bitmap square = square(edit);
        // The 800x400 photo is letterboxed in the square, so pixel (2,2) lies in the background
        // band above it. That pixel must match the colour stored in the photo's
        // ColorDrawerSettings.
        assertEquals(((ColorDrawerSettings) settings(uri).getDrawerSettings()).getColor(), square.getPixel(2, 2));
        // In the square the photo's top edge sits below the band, so (100,250) is still in its
        // upper left quarter (red). (600,450) is past both halves, in the yellow quarter.
        assertEquals(RED, square.getPixel(100, 250));
        assertEquals(YELLOW, square.getPixel(600, 450));
        // A photo that has not been cropped keeps a crop rectangle covering all of its pixels.
        assertEquals(new Rect(0, 0, 800, 400), settings(uri).getCropRectangle());
        // a local copy in the app's data folder
        AppHost.settle(() -> !FileService.get().get(uri).getLocalFilePath().isEmpty());
        File copy = new File(FileService.get().get(uri).getLocalFilePath());
        assertEquals(app.getExternalFilesDir(null), copy.getParentFile());
        // The copy decodes at 800 wide, so the full photo was copied, not the scaled preview.
        assertEquals(800, BitmapFactory.decodeStream(new ByteArrayInputStream(Files.readAllBytes(copy.toPath()))).getWidth());
    }

    @Test
    public void opensAPhotoSharedFromAnotherApp() throws Exception {
        grant();
        Uri uri = photo("shared.png", 800, 400, Bitmap.CompressFormat.PNG);
        Intent send = new Intent(Intent.ACTION_SEND).setType("image/png").putExtra(Intent.EXTRA_STREAM, uri);
        // The share entry forwards to the edit screen. follow returns that EditActivity, and
        // loaded waits for its progress bar to go.
        EditActivity edit = loaded(AppHost.follow(AppHost.start(send.setClass(app, ShareForProfilePhotoActivity.class))));

        // The forwarded intent has to carry the read grant, or the edit screen could not open a
        // shared content uri.
        assertTrue((edit.getIntent().getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // Only the share entry for posts shows the IG auto-fit row; the profile photo entry hides
        // it.
        assertEquals(View.GONE, dialogView(edit, R.id.ig_auto_fit_container).getVisibility());
        // (600,250) falls in the upper right quarter of the letterboxed photo.
        assertEquals(GREEN, square(edit).getPixel(600, 250));
    }

    @Test
    public void viewLoadsThePreviewAtViewSizeTurnedByItsExifOrientation() throws Exception {
        grant();
        // The JPEG is stored at 2600x1300, and its EXIF tag says it must be turned 90 degrees.
        Uri uri = photo("turned.jpg", 2600, 1300, Bitmap.CompressFormat.JPEG);
        ExifInterface exif = new ExifInterface(uri.getPath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();
        EditActivity edit = loaded(AppHost.start(new Intent(Intent.ACTION_VIEW, uri).setClass(app, EditActivity.class)));

        Bitmap preview = BitmapService.get().get(uri).getPreviewBitmap();
        // With a sample size of 3, 2600x1300 decodes to about 866x433. The 90 degree turn swaps
        // the sides, giving 433 wide by 866 high.
        assertEquals("433x866", preview.getWidth() + "x" + preview.getHeight());
        assertEquals(3, BitmapService.get().get(uri).getPreviewBitmapInSampleSize());
        Bitmap square = square(edit);
        // After a quarter turn clockwise, the red top left quarter moves to the right half. So
        // x=400 is red and x=300 is blue, which was the bottom left quarter.
        assertNear(RED, square.getPixel(400, 100));   // the top left quarter is turned to the top right
        assertNear(BLUE, square.getPixel(300, 100));
    }

    @Test
    public void eachBackgroundTypeFillsAroundThePhoto() throws Exception {
        Uri uri = photo("bg.png", 800, 400, Bitmap.CompressFormat.PNG);
        EditActivity edit = viewLoaded(uri);

        // Each pick opens the background dialog through the FAB if needed, clicks the row and
        // idles.
        pick(edit, R.id.gradient_container);
        GradientDrawerSettings gradient = (GradientDrawerSettings) settings(uri).getDrawerSettings();
        // The default gradient angle of 270 runs from left to right. The start colour is at the
        // left edge, and the end colour at x=687 on the right.
        assertEquals(270, gradient.getAngle());
        assertNear(gradient.getStartColor(), square(edit).getPixel(0, 2));
        assertNear(gradient.getEndColor(), square(edit).getPixel(687, 2));
        click(edit, R.id.action_rotate);
        // Rotating moves the angle from 270 to 0, so the gradient now ends at the bottom, at
        // y=687.
        assertEquals(0, ((GradientDrawerSettings) settings(uri).getDrawerSettings()).getAngle());
        assertNear(gradient.getEndColor(), square(edit).getPixel(2, 687));
        click(edit, R.id.start_color);
        // Start colour first selects which end to set, then black is applied to it; (2,0) at the
        // top now shows black.
        click(edit, R.id.black_color);
        assertNear(Color.BLACK, square(edit).getPixel(2, 0));
        click(edit, R.id.done);

        pick(edit, R.id.crop_container);
        click(edit, R.id.done);
        // The crop fills the square with the photo's middle: for 800x400 that is x from
        // (800-400)/2=200 to 600, over the full height.
        assertEquals(new Rect(200, 0, 600, 400), settings(uri).getCropRectangle());
        assertEquals(RED, square(edit).getPixel(2, 2));
        assertEquals(YELLOW, square(edit).getPixel(685, 685));

        pick(edit, R.id.stretch_container);
        Bitmap square = square(edit);
        // In stretch mode all four corners of the square show the four quarters, so the photo
        // fills the whole square with no background left.
        assertEquals(Arrays.asList(RED, GREEN, BLUE, YELLOW), Arrays.asList(square.getPixel(2, 2),
                square.getPixel(685, 2), square.getPixel(2, 685), square.getPixel(685, 685)));
        // Stretching leaves nothing to scale, so the scale item is not shown.
        assertFalse(edit.findViewById(R.id.bottom_bar_item_scale).isShown());
    }

    @Test
    public void colourSwatchesAndTheTweakDialog() throws Exception {
        Uri uri = photo("colour.png", 800, 400, Bitmap.CompressFormat.PNG);
        EditActivity edit = viewLoaded(uri);
        pick(edit, R.id.solid_color_container);
        MatchingColors matching = settings(uri).getMatchingColors();
        // Swatch order: black, white, then the four matching colours taken from the photo.
        assertEquals(Arrays.asList(Color.BLACK, Color.WHITE, matching.getFirstColor(), matching.getSecondColor(), matching.getThirdColor(),
                matching.getFourthColor()), Arrays.asList(swatchColour(edit, R.id.black_color), swatchColour(edit, R.id.white_color),
                swatchColour(edit, R.id.first_color), swatchColour(edit, R.id.second_color), swatchColour(edit, R.id.third_color),
                swatchColour(edit, R.id.fourth_color)));
        click(edit, R.id.black_color);
        assertEquals(Color.BLACK, square(edit).getPixel(2, 2));

        // Clicking the colour that is already selected opens the tweak dialog instead of selecting
        // it again.
        click(edit, R.id.black_color);
        AlertDialog tweak = (AlertDialog) dialog(edit, ColorTweakDialogFragment.class).getDialog();
        assertNotNull(tweak.findViewById(R.id.valuebar));
        assertNotNull(tweak.findViewById(R.id.saturation_bar));
        ((ColorPicker) tweak.findViewById(R.id.picker)).setColor(0xFF00C8FF);
        // The positive button applies the picked colour to the background and also keeps it on the
        // user_color swatch.
        tweak.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.idle();
        assertEquals(0xFF00C8FF, square(edit).getPixel(2, 2));
        assertEquals(0xFF00C8FF, swatchColour(edit, R.id.user_color));
    }

    @Test
    public void aRotationRestoresTheDialogsPreviewAndThePickedColours() throws Exception {
        // read from the restored fragments before the new screen dismisses the dialog and puts its bottom bar back
        EditActivity edit = viewLoaded(photo("rotate.png", 800, 400, Bitmap.CompressFormat.PNG));
        ActivityController<EditActivity> rotated = rotate(edit);
        // rotate() returns a controller that is created but not started, so the restored fragments
        // can be read before the new screen resumes.
        DialogFragment restoredDialog = dialog(rotated.get(), BackgroundTypeDialogFragment.class);
        edit = loaded(rotated.start().resume().visible().get());
        // the restored dialog keeps the quartered preview, it does not quarter it again
        assertEquals(200, ((Bitmap) restoredDialog.getArguments().getParcelable("bitmap")).getWidth());

        pick(edit, R.id.solid_color_container);
        click(edit, R.id.black_color);
        rotated = rotate(edit);
        ColorPickFragment colours = (ColorPickFragment) rotated.get().getSupportFragmentManager().findFragmentById(R.id.bottom_fragment_container);
        edit = loaded(rotated.start().resume().visible().get());
        // The colour picked before the rotation has to survive in the restored bottom-bar
        // fragment.
        assertEquals(Color.BLACK, colours.getSelectedColor());

        pick(edit, R.id.gradient_container);
        click(edit, R.id.start_color);
        click(edit, R.id.black_color);
        rotated = rotate(edit);
        Fragment gradient = rotated.get().getSupportFragmentManager().findFragmentById(R.id.bottom_fragment_container);
        // The controller is only started, not resumed. The restored fragment's private startColor
        // is read by reflection while it is still the restored value.
        rotated.start();
        Field startColor = GradientPickFragment.class.getDeclaredField("startColor");
        startColor.setAccessible(true);
        assertEquals(Color.BLACK, startColor.getInt(gradient));
    }

    @Test
    public void blurStrengthRedrawsTheBlurredPhotoBehindIt() throws Exception {
        Uri uri = photo("blur.png", 800, 400, Bitmap.CompressFormat.PNG);
        EditActivity edit = viewLoaded(uri);
        pick(edit, R.id.blur_container);
        SeekBar seekBar = edit.findViewById(R.id.action_mode_seekbar);
        // The blur starts at 100 percent.
        assertEquals(100, seekBar.getProgress());
        Bitmap square = square(edit);
        Bitmap blurred = blurred(edit);
        // The blur works on a new bitmap, not on the shared preview.
        assertNotSame(BitmapService.get().get(uri).getPreviewBitmap(), blurred);
        // the preview is blurred, and its middle square is stretched behind the photo
        assertEquals(BitmapService.get().get(uri).getPreviewBitmap().getWidth(), blurred.getWidth());
        // The preview is 800 wide and its middle square starts at x=(800-400)/2=200. So blurred
        // pixel (201,1) is the one stretched to the square's top left corner.
        assertEquals(blurred.getPixel(201, 1), square.getPixel(2, 2));
        assertEquals(RED, square.getPixel(100, 250));

        seekBar.setProgress(30);
        AppHost.idle();
        // Drawing the square makes the drawer produce a new blur for the new strength before it is
        // read.
        square(edit);
        assertEquals(30, ((BlurDrawerSettings) settings(uri).getDrawerSettings()).getBlurRadiusInPercents());
        Bitmap reblurred = blurred(edit);
        assertNotSame(blurred, reblurred);
        // Set as default and then done store 30 as the user's default blur radius.
        click(edit, R.id.set_as_default);
        click(edit, R.id.done);
        assertEquals(30, userSettings().getDefaultBlurRadius());
        click(edit, R.id.bottom_bar_item_scale);
        ((SeekBar) edit.findViewById(R.id.action_mode_seekbar)).setProgress(80);
        click(edit, R.id.done);
        square(edit);
        // Scaling does not change the blur strength, so the drawer keeps the same blurred bitmap
        // rather than blurring again.
        assertSame(reblurred, blurred(edit));
    }

    @Test
    public void scaleAndRotateInTheirActionModes() throws Exception {
        Uri uri = photo("scale.png", 800, 400, Bitmap.CompressFormat.PNG);
        EditActivity edit = viewLoaded(uri);
        click(edit, R.id.bottom_bar_item_scale);
        ((SeekBar) edit.findViewById(R.id.action_mode_seekbar)).setProgress(50);
        click(edit, R.id.set_as_default);
        click(edit, R.id.done);
        // Scale 50 is saved for this photo and, through set as default, as the default scale.
        assertEquals(50, settings(uri).getScaleFactor());
        assertEquals(50, userSettings().getDefaultScale());
        int background = ((ColorDrawerSettings) settings(uri).getDrawerSettings()).getColor();
        // At half scale the photo shrinks about the middle. (510,425) falls in its yellow quarter,
        // and (300,480) falls in the background below it.
        assertEquals(YELLOW, square(edit).getPixel(510, 425));
        assertEquals(background, square(edit).getPixel(300, 480));

        click(edit, R.id.bottom_bar_item_rotate);
        ((SeekBar) edit.findViewById(R.id.action_mode_seekbar)).setProgress(75);
        AppHost.idle();
        // The test expects a seek bar progress of 75 to give a rotation of 90 degrees.
        assertEquals(90, settings(uri).getRotationAngle());
        // Turned 90 degrees about the middle, the yellow quarter comes under (300,480), where the
        // background showed before.
        assertEquals(YELLOW, square(edit).getPixel(300, 480));   // turned about the middle
        click(edit, android.support.v7.appcompat.R.id.action_mode_close_button);
        // Closing the action mode without done drops the rotation back to 0, and the background
        // shows at (300,480) again.
        assertEquals(0, settings(uri).getRotationAngle());
        assertEquals(background, square(edit).getPixel(300, 480));
    }

    @Test
    public void cropStoresItsRectangleAndTheCanvasFollowsWithIgAutoFitForInstagramOnly() throws Exception {
        grant();
        Uri uri = photo("crop.png", 800, 600, Bitmap.CompressFormat.PNG);
        Intent send = new Intent(Intent.ACTION_SEND).setType("image/png").putExtra(Intent.EXTRA_STREAM, uri);
        EditActivity edit = loaded(AppHost.follow(AppHost.start(send.setClass(app, ShareForInstagramActivity.class))));
        // Turns IG auto-fit on, and the next row saves the background type as the default; both
        // end up in the stored user settings.
        dialogView(edit, R.id.ig_auto_fit_container).performClick();
        dialogView(edit, R.id.use_by_default_container).performClick();
        pick(edit, R.id.solid_color_container);
        assertTrue(userSettings().isIgAutoFitOn());
        assertEquals("color", userSettings().getDefaultBackgroundType());
        // A 4:3 photo from the post share entry with auto-fit on is still shown square.
        assertEquals(AspectRatio.SQUARE, settings(uri).getAspectRatio());
        click(edit, R.id.done);

        click(edit, R.id.bottom_bar_item_crop);
        Spinner ratios = edit.findViewById(R.id.aspect_ratio_spinner);
        String[] entries = app.getResources().getStringArray(R.array.crop_ratios);
        assertEquals(entries.length, ratios.getCount());
        // The spinner entries come from the crop_ratios array, and the 1.91:1 entry is found by
        // its text.
        ratios.setSelection(Arrays.asList(entries).indexOf("1.91:1"));
        AppHost.idle();
        click(edit, R.id.done);
        Rect crop = settings(uri).getCropRectangle();
        assertEquals(1.91, (double) crop.width() / crop.height(), 0.01);
        assertEquals(AspectRatio.LANDSCAPE, settings(uri).getAspectRatio());
        View square = edit.findViewById(R.id.edit_square_iv);
        // After a 1.91:1 crop the aspect ratio becomes LANDSCAPE, and the view drops to 360 px
        // high.
        assertEquals(360, square.getHeight());
        // (686,1), near the top right corner, is green because the landscape crop reaches to the
        // photo's top right quarter.
        assertEquals(GREEN, square(edit).getPixel(686, 1));

        // with auto-fit stored on, an Instagram post opens fitted; a profile photo stays square, cropped 4:5 too
        Uri post = photo("post.png", 2000, 1000, Bitmap.CompressFormat.PNG);
        loaded(AppHost.follow(AppHost.start(new Intent(send).putExtra(Intent.EXTRA_STREAM, post))));
        // With auto-fit stored on, a new 2:1 photo from the post share entry opens as LANDSCAPE
        // straight away.
        assertEquals(AspectRatio.LANDSCAPE, settings(post).getAspectRatio());
        Uri profile = photo("profile.png", 500, 1000, Bitmap.CompressFormat.PNG);
        EditActivity profileEdit = loaded(AppHost.follow(AppHost.start(
                new Intent(send).putExtra(Intent.EXTRA_STREAM, profile).setClass(app, ShareForProfilePhotoActivity.class))));
        assertEquals(AspectRatio.SQUARE, settings(profile).getAspectRatio());
        click(profileEdit, R.id.bottom_bar_item_crop);
        ((Spinner) profileEdit.findViewById(R.id.aspect_ratio_spinner)).setSelection(Arrays.asList(entries).indexOf("4:5"));
        AppHost.idle();
        click(profileEdit, R.id.done);
        assertEquals(0.8, (double) settings(profile).getCropRectangle().width() / settings(profile).getCropRectangle().height(), 0.01);
        // The profile photo entry keeps the canvas SQUARE even after a 4:5 crop.
        assertEquals(AspectRatio.SQUARE, settings(profile).getAspectRatio());
    }

    @Test
    public void saveGoesToTheSaveScreenAfterTheFullScreenAdFails() throws Exception {
        grant();
        // Two saved photos stand for a regular user for whom the pro offer is due.
        savedPhotos(2);   // a regular user, and the pro offer is due when the ad fails
        Uri uri = photo("save.png", 800, 400, Bitmap.CompressFormat.PNG);
        Intent send = new Intent(Intent.ACTION_SEND).setType("image/png").putExtra(Intent.EXTRA_STREAM, uri);
        EditActivity edit = loaded(AppHost.follow(AppHost.start(send.setClass(app, ShareForInstagramActivity.class))));
        // Two seconds of main-looper time pass, so the full-screen ad's load has run (and, in this
        // setup, failed) before save is pressed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));   // the interstitial is loading
        click(edit, R.id.bottom_bar_item_save);
        Intent pro = shadowOf(edit).getNextStartedActivity();
        assertEquals(PurchaseProActivity.class.getName(), pro.getComponent().getClassName());
        // Cancelling the pro offer still leads on to the save screen.
        shadowOf(edit).receiveResult(pro, Activity.RESULT_CANCELED, null);
        assertSaveScreen(shadowOf(edit).getNextStartedActivity(), uri);

        // the pro offer was made once: straight on after the failed ad
        click(edit, R.id.bottom_bar_item_save);
        assertSaveScreen(shadowOf(edit).getNextStartedActivity(), uri);
    }

    @Test
    public void proButtonAndSettingsMenu() throws Exception {
        // Three saved photos make the pro button show up once loading has finished.
        savedPhotos(3);
        EditActivity edit = viewLoaded(photo("pro.png", 800, 400, Bitmap.CompressFormat.PNG));
        AppHost.settle(() -> edit.findViewById(R.id.bottom_bar_item_pro).isShown());
        click(edit, R.id.bottom_bar_item_pro);
        assertEquals(PurchaseProActivity.class.getName(), shadowOf(edit).getNextStartedActivity().getComponent().getClassName());
        shadowOf(edit).clickMenuItem(R.id.menu_settings);
        assertEquals(GlobalAppSettingsActivity.class.getName(), shadowOf(edit).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void loadErrorsOfferTheirWayOut() throws Exception {
        EditActivity missing = errorShown(Uri.fromFile(new File(app.getCacheDir(), "gone.png")));
        // A file that is missing gives the generic load error, and its action opens a chooser for
        // picking another photo.
        assertEquals(app.getString(R.string.error_message_load_image), snackbar(missing, android.support.design.R.id.snackbar_text));
        click(missing, android.support.design.R.id.snackbar_action);
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(missing).getNextStartedActivity().getAction());

        Uri full = Uri.parse("content://media/external/images/media/1");
        shadowOf(app.getContentResolver()).registerInputStreamSupplier(full, () -> {
            // The supplier cannot declare IOException, so sneaky throws it unchecked. The ENOSPC
            // text leads the app to the no-space message and the storage settings action.
            throw EditJobsTest.<RuntimeException>sneaky(new IOException("write failed: ENOSPC (No space left on device)"));
        });
        EditActivity noSpace = errorShown(full);
        assertEquals(app.getString(R.string.error_message_load_image_no_space), snackbar(noSpace, android.support.design.R.id.snackbar_text));
        click(noSpace, android.support.design.R.id.snackbar_action);
        assertEquals(Settings.ACTION_INTERNAL_STORAGE_SETTINGS, shadowOf(noSpace).getNextStartedActivity().getAction());

        Uri denied = Uri.parse("content://media/external/images/media/2");
        byte[] png = Files.readAllBytes(new File(photo("later.png", 800, 400, Bitmap.CompressFormat.PNG).getPath()).toPath());
        // A one-item array, so the lambda can read a flag the test flips later: the first opens
        // throw SecurityException, later ones return the PNG bytes.
        boolean[] asked = {false};
        shadowOf(app.getContentResolver()).registerInputStreamSupplier(denied, () -> {
            if (!asked[0]) {
                throw new SecurityException("Permission Denial: opening provider");
            }
            return new ByteArrayInputStream(png);
        });
        EditActivity edit = AppHost.start(new Intent(Intent.ACTION_VIEW, denied).setClass(app, EditActivity.class));
        // The denied open makes the screen ask for WRITE_EXTERNAL_STORAGE. The test waits until
        // that request has been recorded.
        AppHost.settle(() -> shadowOf(edit).getLastRequestedPermission() != null);
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(edit).getLastRequestedPermission().requestedPermissions[0]);
        asked[0] = true;
        grant();
        // Robolectric does not answer the request itself, so the grant is passed straight to
        // onRequestPermissionsResult with the recorded request code. The screen then loads the
        // photo again.
        edit.onRequestPermissionsResult(shadowOf(edit).getLastRequestedPermission().requestCode,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
        AppHost.settle(() -> BitmapService.get().get(denied).getPreviewBitmap() != null);
        assertEquals(RED, square(loaded(edit)).getPixel(100, 250));
    }

    // --- helpers

    private void grant() {
        // Grants storage read and write, so loading from file uris takes the plain path without
        // asking for permission.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /** A photo of four quarters: red, green / blue, yellow. */
    private Uri photo(String name, int width, int height, Bitmap.CompressFormat format) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        int[] colours = {RED, GREEN, BLUE, YELLOW};
        for (int i = 0; i < 4; i++) {
            paint.setColor(colours[i]);
            // Quarter i spans columns i%2 and rows i/2. For 800x400 and i=3 (yellow) the rectangle
            // is (400,200) to (800,400).
            canvas.drawRect(i % 2 * width / 2, i / 2 * height / 2, (i % 2 + 1) * width / 2, (i / 2 + 1) * height / 2, paint);
        }
        File file = new File(app.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Written at quality 100 so the PNG colours come back exact. A JPEG can shift them,
            // which is why the JPEG checks use assertNear.
            bitmap.compress(format, 100, out);
        }
        return Uri.fromFile(file);
    }

    private EditActivity viewLoaded(Uri uri) throws Exception {
        grant();
        return loaded(AppHost.start(new Intent(Intent.ACTION_VIEW, uri).setClass(app, EditActivity.class)));
    }

    /** Saves the screen's state and builds it anew from that state, as a rotation does (created, not started). */
    private static ActivityController<EditActivity> rotate(EditActivity edit) {
        Bundle state = new Bundle();
        InstrumentationRegistry.getInstrumentation().callActivityOnSaveInstanceState(edit, state);
        // Builds a new activity from the same intent and the saved Bundle; it is created only, and
        // the caller starts it.
        return Robolectric.buildActivity(EditActivity.class, edit.getIntent()).create(state);
    }

    private static EditActivity loaded(EditActivity edit) throws Exception {
        // Waits until the edit screen's progress bar is no longer visible, which means the photo
        // has loaded.
        AppHost.settle(() -> edit.findViewById(R.id.progress_bar).getVisibility() != View.VISIBLE);
        return edit;
    }

    private EditActivity errorShown(Uri uri) throws Exception {
        EditActivity edit = AppHost.start(new Intent(Intent.ACTION_VIEW, uri).setClass(app, EditActivity.class));
        // Waits until the snackbar's action view exists. snackbar() returns null until then, so it
        // can serve as the settle check.
        AppHost.settle(() -> snackbar(edit, android.support.design.R.id.snackbar_action) != null);
        return edit;
    }

    private static String snackbar(Activity activity, int id) {
        // Searched from the decor view so the snackbar is found wherever it is attached in the
        // window.
        TextView text = activity.getWindow().getDecorView().findViewById(id);
        return text == null ? null : text.getText().toString();
    }

    private static ImageSettingsModel settings(Uri uri) {
        return ImageSettingsService.get().get(uri);
    }

    private static UserSettings userSettings() {
        // Built anew on each call over the shared preferences, so it always reads what is stored
        // now.
        return new UserSettings(SharedPrefsHelper.get());
    }

    private static void savedPhotos(int count) {
        AppSettings appSettings = new AppSettings(SharedPrefsHelper.get());
        // Only counts up to count; a counter already at or above it is left as it is.
        while (appSettings.getSavedFilesNumber() < count) {
            appSettings.increaseSavedFilesNumber();
        }
    }

    private static void assertSaveScreen(Intent save, Uri uri) {
        assertEquals(SaveActivity.class.getName(), save.getComponent().getClassName());
        // The save screen gets the photo's uri under "squaredroid_uri" and forInstagram set to
        // true.
        assertEquals(uri, save.getParcelableExtra("squaredroid_uri"));
        assertTrue(save.getBooleanExtra("forInstagram", false));
    }

    /** The square view drawn on a canvas of its own size, as the screen draws it. */
    private static Bitmap square(EditActivity edit) {
        View view = edit.findViewById(R.id.edit_square_iv);
        // Uses the view's laid-out size, so it needs a view that has been measured; a zero width
        // or height makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    private static Bitmap blurred(EditActivity edit) throws ReflectiveOperationException {
        BlurDrawer drawer = (BlurDrawer) ((FixedAspectRatioPictureImageView) edit.findViewById(R.id.edit_square_iv)).getImageDrawer();
        Field blur = BlurDrawer.class.getDeclaredField("blurBitmapRef");
        blur.setAccessible(true);
        // The drawer holds the blur only weakly. get() returns null once the bitmap has been
        // collected.
        return ((WeakReference<Bitmap>) blur.get(drawer)).get();
    }

    private static DialogFragment dialog(EditActivity edit, Class<?> type) {
        // Dialogs are looked up by a tag equal to their class's simple name. The result is null
        // when none is shown.
        return (DialogFragment) edit.getSupportFragmentManager().findFragmentByTag(type.getSimpleName());
    }

    private static View dialogView(EditActivity edit, int id) {
        // Reads views from the background dialog's own window, which a lookup on the activity
        // would not reach.
        return dialog(edit, BackgroundTypeDialogFragment.class).getDialog().findViewById(id);
    }

    /** Picks a background type in the dialog (the FAB opens it when it is not there). */
    private static void pick(EditActivity edit, int container) {
        if (dialog(edit, BackgroundTypeDialogFragment.class) == null) {
            click(edit, R.id.fab);
        }
        dialogView(edit, container).performClick();
        AppHost.idle();
    }

    private static void click(Activity activity, int id) {
        // Searched from the decor view so action-mode views such as the close button and snackbar
        // actions can be found. The idle afterwards runs the click's queued work.
        activity.getWindow().getDecorView().findViewById(id).performClick();
        AppHost.idle();
    }

    private static int swatchColour(Activity activity, int id) {
        // Expects a plain ColorDrawable background on the swatch; any other drawable makes the
        // cast fail.
        return ((android.graphics.drawable.ColorDrawable) activity.findViewById(id).getBackground()).getColor();
    }

    private static void assertNear(int expected, int actual) {
        // Sums the absolute differences of the red, green and blue channels and ignores alpha. For
        // example, FF0000 against F00A05 gives 15+10+5=30, which is under 40 and passes.
        int diff = Math.abs(Color.red(expected) - Color.red(actual)) + Math.abs(Color.green(expected) - Color.green(actual))
                + Math.abs(Color.blue(expected) - Color.blue(actual));
        assertTrue(Integer.toHexString(expected) + " vs " + Integer.toHexString(actual), diff < 40);
    }

    @SuppressWarnings("unchecked")
    private static <E extends Throwable> E sneaky(Throwable e) throws E {
        // The cast is erased at run time, so the original Throwable is thrown unchanged. The
        // compiler treats the call as throwing the inferred type E, here RuntimeException.
        throw (E) e;
    }
}
