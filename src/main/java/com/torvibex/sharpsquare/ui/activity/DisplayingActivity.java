/*
 * Shows the editing screen for one picture. The picture comes either from a content Uri in the
 * incoming intent or from a file path, and is loaded in the background. The user changes rotation,
 * border size, crop and background through action modes and dialogs. Loading, rendering and saving
 * each run as async tasks whose callback objects are built with this activity. The progress bar's
 * visibility serves as the busy flag: while it is shown, menu actions are swallowed and the edit
 * icons are dimmed. Saving runs in order: onSaveRequested reads EXIF from filePath and starts a
 * render, then saveImage writes the rendered bitmap, and whether shareIntent is set decides
 * between save only and save and share.
 */
package com.torvibex.sharpsquare.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.torvibex.sharpsquare.R;
import com.torvibex.sharpsquare.ui.fragment.dialog.ProDialog;
import com.torvibex.sharpsquare.ui.fragment.dialog.ShareDialog;
import com.torvibex.sharpsquare.ui.fragment.dialog.edit.BackgroundTypeDialog;
import com.torvibex.sharpsquare.ui.fragment.dialog.edit.CropDialog;
import com.torvibex.sharpsquare.ui.fragment.dialog.edit.ImageSizeDialog;
import com.torvibex.sharpsquare.ui.fragment.dialog.edit.ShadowDialog;
import com.torvibex.sharpsquare.ui.widget.SquarePictureImageView;
import com.torvibex.sharpsquare.util.App;
import com.torvibex.sharpsquare.util.AnalyticsTracker;
import com.torvibex.sharpsquare.util.ExifData;
import com.torvibex.sharpsquare.util.drawer.BlurDrawer;
import com.torvibex.sharpsquare.util.drawer.ColorDrawer;
import com.torvibex.sharpsquare.util.drawer.GradientDrawer;
import com.torvibex.sharpsquare.util.drawer.TileDrawer;
import com.torvibex.sharpsquare.util.task.ImageLoadTask;
import com.torvibex.sharpsquare.util.task.RenderImageTask;
import com.torvibex.sharpsquare.util.task.SaveImageTask;
import com.torvibex.sharpsquare.util.task.UriLoadTask;

import org.bitbucket.torvibex.ads.AdRequestFactory;
import org.bitbucket.torvibex.ui.dialog.share.ShareAppsDialog;
import org.bitbucket.torvibex.util.FileUtils;
import org.bitbucket.torvibex.util.ScreenUtils;
import org.bitbucket.torvibex.util.Toaster;

import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * Besides being the screen, the activity is the listener for long clicks on the toolbar icons,
 * picked colors, background drawer changes, save requests and chosen share targets.
 */
public class DisplayingActivity extends BaseActivity implements View.OnLongClickListener,
        com.torvibex.sharpsquare.ui.fragment.dialog.ColorPickListener, com.torvibex.sharpsquare.util.drawer.ImageDrawerListener,
        com.torvibex.sharpsquare.util.drawer.ImageActionListener, org.bitbucket.torvibex.ui.dialog.share.ShareIntentListener
{

    boolean exitConfirmed;
    /**
     * Created with the ad unit id in onCreate, but only loaded when the base class reports that
     * ads are enabled.
     */
    InterstitialAd interstitialAd;
    /**
     * Analytics tracker
     */
    AnalyticsTracker analyticsTracker;
    /**
     * Here is our main image to display and interact on
     */
    SquarePictureImageView squarePictureImageView;
    /**
     * Passed unchanged to the render task, together with the view's rotation, scale, drawer and
     * source rect.
     */
    Bitmap srcBitmap;
    /**
     * Intent to share the saved image with; {@code null} when the image is only saved
     */
    Intent shareIntent;
    SeekBar seekBar;
    TextView seekBarInfoText; // we will use this one to show current seekbar progress
    /**
     * Holds the most recent mode returned by the startActionMode override, which every edit action
     * below goes through.
     */
    ActionMode actionMode;
    ViewGroup actionModeSeekBarContainer;
    ViewGroup bottomBarItemsContainer;
    FloatingActionButton fab;
    /**
     * Static and shared by all instances. onCreate replaces it with a handler for the creating
     * thread, and onPause and the buy-pro click remove the pending hideBlockerRunnable from it.
     */
    static Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Posted 2500 ms after the buy-pro button is made visible, and removed on pause or when that
     * button is tapped.
     */
    private Runnable hideBlockerRunnable = new HideBlockerRunnable(this);

    /**
     * Path of the source image, read by loadImage, by the EXIF read in onSaveRequested and by the
     * render task.
     */
    private String filePath;

    private ProgressBar progressBar;

    private AdView adView;

    /**
     * Launches this screen with the image path stored under the "filePath" extra.
     */
    public static void start(Context context, String filePath)
    {
        Intent intent = new Intent(context, DisplayingActivity.class);
        intent.putExtra("filePath", filePath);
        context.startActivity(intent);
    }

    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_display);
        // Rebinds the static handler to the looper of the thread running onCreate.
        handler = new Handler();
        // Clear all open dialogs
        dismissFragment(BackgroundTypeDialog.class.getSimpleName());
        // Each dialog is looked up by its class's simple name as the fragment tag, so only dialogs
        // shown under that tag are closed.
        dismissFragment(ImageSizeDialog.class.getSimpleName());
        dismissFragment(CropDialog.class.getSimpleName());
        dismissFragment(ShadowDialog.class.getSimpleName());
        dismissFragment(ShareDialog.class.getSimpleName());

        // Get UI references
        squarePictureImageView = (SquarePictureImageView) findViewById(R.id.act_displaying_siv_square);
        adView = (AdView) findViewById(R.id.ad_view);
        adView.setAdListener(new com.torvibex.sharpsquare.util.ads.AdEventLogger("DisplayActivity"));
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.admob_id));
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        bottomBarItemsContainer = (ViewGroup) findViewById(R.id.bottom_bar_items_container);
        actionModeSeekBarContainer = (ViewGroup) findViewById(R.id.action_mode_seekbar_container);
        seekBarInfoText = (TextView) findViewById(R.id.action_mode_seekbar_info_text_view);
        seekBar = (SeekBar) findViewById(R.id.action_mode_seekbar);

        fab = (FloatingActionButton) findViewById(R.id.fab);
        findViewById(R.id.action_border).setOnLongClickListener(this);
        findViewById(R.id.action_rotate).setOnLongClickListener(this);
        findViewById(R.id.action_buy_pro).setOnLongClickListener(this);

        // Starts in the idle state: FAB shown, progress bar and blocker hidden, icons at full
        // alpha.
        setLoading(false);


        boolean loadFromUri = false;
        Intent incomingIntent = getIntent();
        // Intent data is tried first; when it is null, the EXTRA_STREAM extra that a share action
        // carries is used instead.
        Uri dataUri = incomingIntent.getData();
        if (dataUri == null)
        {
            dataUri = (Uri) incomingIntent.getExtras().get(Intent.EXTRA_STREAM);
        }

        // With a Uri, the busy state is set before the background UriLoadTask starts, and the
        // file-path route below is skipped.
        if (dataUri != null)
        {
            setLoading(true);
            loadFromUri = true;
            UriLoadCallback uriLoadCallback = new UriLoadCallback(this);
            new UriLoadTask(uriLoadCallback).execute(dataUri);
        }

        if (!loadFromUri)
        {
            parseIntent(getIntent());
            loadImage();
        }
    }

    @Override
    protected final void onAdsEnabled() {
        loadAds();
    }

    @Override
    protected final void onAdsEnabledWithBuyPro() {
        // Same ad loading as onAdsEnabled, plus the buy-pro button, with hideBlockerRunnable
        // scheduled 2500 ms later.
        loadAds();
        // Show buy pro button
        findViewById(R.id.action_buy_pro).setVisibility(View.VISIBLE);
        handler.postDelayed(hideBlockerRunnable, 2500);
    }

    private void loadAds() {
        // Each ad gets its own fresh request from the factory.
        adView.loadAd(AdRequestFactory.create());
        interstitialAd.loadAd(AdRequestFactory.create());
    }

    @Override
    protected final void onAdsDisabled()
    {
        // Hides the whole banner container rather than just the AdView, and hides the buy-pro
        // button as well.
        findViewById(R.id.adViewContainer_ref).setVisibility(View.GONE);
        findViewById(R.id.action_buy_pro).setVisibility(View.GONE);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        adView.resume();
    }

    @Override
    public void onPause()
    {
        adView.pause();
        if (handler != null)
        {
            // The pending runnable is dropped so it cannot run while paused, and nothing here
            // reposts it on resume.
            handler.removeCallbacks(hideBlockerRunnable);
        }
        super.onPause();
    }

    @Override
    public void onDestroy()
    {
        try
        {
            // Any exception from destroying the banner is swallowed, so the reset below and
            // super.onDestroy still run.
            adView.destroy();
        } catch (Exception ignore)
        {
        }

        // Reset the background drawer settings
        GradientDrawer.startColor = 0;
        // These drawer settings are static and outlive the activity. Zeroing the colors and angle
        // and setting the blur radius back to 25 makes the next screen start from those defaults.
        GradientDrawer.endColor = 0;
        GradientDrawer.angle = 0;
        ColorDrawer.color = 0;
        BlurDrawer.radius = 25;

        super.onDestroy();
    }

    @Override
    public ActionMode startActionMode(ActionMode.Callback callback)
    {
        // Calls the framework first and keeps whatever mode it returns, which may be null.
        actionMode = super.startActionMode(callback);
        return actionMode;
    }

    /**
     * Here we'll use extra long clicks for image controls to show positions names
     *
     * @param view view we clicked
     * @return true if we consume click; false otherwise
     */
    @Override
    public boolean onLongClick(View view)
    {
        boolean consume = true;
        switch (view.getId())
        {
            case (R.id.action_border):
                Toaster.show(R.string.set_image_borders_size_normal);
                break;
            case (R.id.action_rotate):
                Toaster.show(R.string.rotate_action);
                break;
            case (R.id.action_buy_pro):
                Toaster.show(R.string.buy_pro_version);
                break;
            // Any other view is left unconsumed, so normal long-click handling applies.
            default:
                consume = false;
        }

        return consume;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.menu_activity_display, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu)
    {
        // Returning false while loading keeps the menu from showing. setLoading calls
        // invalidateOptionsMenu, so this is checked again on every busy change.
        return !isLoading();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        boolean isConsumed;
        // While busy, every item is reported as handled without acting, so no save or share can
        // start during a load or a save.
        if (isLoading())
        {
            isConsumed = true;
        } else
        {
            switch (item.getItemId())
            {
                case R.id.menu_act_display_save_image:
                    App.getInstance().getTracker().logEvent("Save");
                    // A null shareIntent means save only. updateShareDialog, onSaveRequested and
                    // saveImage all branch on it.
                    shareIntent = null;
                    updateShareDialog();
                    isConsumed = true;
                    break;
                case R.id.menu_act_display_instagram:
                    App.getInstance().getTracker().logEvent("Save and share to Instagram");
                    Intent instagramIntent;
                    // If the target app has a launch intent, a SEND intent pinned to its package
                    // is built. Otherwise a VIEW intent opens its store page.
                    if (App.getInstance().getPackageManager().getLaunchIntentForPackage("com.instagram.android") != null)
                    {
                        instagramIntent = new Intent();
                        instagramIntent.setPackage("com.instagram.android");
                        instagramIntent.setAction(Intent.ACTION_SEND);
                        instagramIntent.setType("image/*");
                        // API 21 and up open the send target as a new document. Older versions use
                        // the flag that clears it from the task on reset.
                        if (Build.VERSION.SDK_INT >= 21)
                        {
                            instagramIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
                        } else
                        {
                            instagramIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
                        }
                    } else
                    {
                        instagramIntent = new Intent(Intent.ACTION_VIEW);
                        instagramIntent.setData(Uri.parse("http://play.google.com/store/apps/details?id=com.instagram.android"));
                    }
                    shareIntent = instagramIntent;
                    updateShareDialog();
                    isConsumed = true;
                    break;
                case R.id.menu_act_display_share_image:
                    App.getInstance().getTracker().logEvent("Share");
                    String[] appsToFilter = {
                            App.getInstance().getPackageName(),
                            "com.instagram.android",
                            "com.studio8apps.instasizenocrop",
                            "com.jsdev.instasize",
                            "com.jsdev.instasizelegacy",
                            "com.mp4android.instasquaremaker",
                            "com.photosquarer.squareimage",
                            "com.baiwang.instasquare.activity",
                            "com.devnamic.square",
                            "com.wisesharksoftware.instasize",
                            "com.nbdapps.nocrop",
                            "com.usmann.whitagramforandroid",
                            "nl.m17.verticalapp.whitagram",
                            "com.artyapphouse.squareit"
                    };
                    Arrays.sort(appsToFilter, String.CASE_INSENSITIVE_ORDER);
                    ShareAppsDialog.show(getSupportFragmentManager(), "image/*", appsToFilter);
                    isConsumed = true;
                    break;
                default:
                    isConsumed = super.onOptionsItemSelected(item);
            }
        }

        return isConsumed;
    }

    /**
     * Action: Background type
     *
     * @param view view clicked
     */
    public void onBackgroundTypeButtonClick(@SuppressWarnings("unused") View view)
    {
        App.getInstance().getTracker().logEvent("Background type");
        // The dialog opens with the current static ColorDrawer color as its starting value.
        BackgroundTypeDialog.show(getSupportFragmentManager(), ColorDrawer.color);
    }

    /**
     * Action: Rotate
     *
     * @param view view clicked
     */
    public void onRotateImageButtonClick(@SuppressWarnings("unused") View view)
    {

        App.getInstance().getTracker().logEvent("Rotate image");
        startActionMode(new RotateActionCallback(this));
    }

    /**
     * Action: Borders
     *
     * @param view view clicked
     */
    public void onBorderSizeButtonClick(@SuppressWarnings("unused") View view)
    {
        App.getInstance().getTracker().logEvent("Change image size");
        startActionMode(new BorderActionCallback(this));
    }

    /**
     * Action: Crop
     *
     * @param view view clicked
     */
    public void onCropButtonClick(@SuppressWarnings("unused") View view)
    {
        App.getInstance().getTracker().logEvent("Crop");
        startActionMode(new CropActionCallback(this));
    }

    public void onBuyProButtonClick(@SuppressWarnings("unused") View view)
    {
        // The pending blocker-hiding runnable is cancelled before the pro dialog opens.
        handler.removeCallbacks(hideBlockerRunnable);
        App.getInstance().getTracker().logEvent("PRO on photo edit screen");
        ProDialog.show(getSupportFragmentManager());
    }

    private void dismissFragment(String tag)
    {
        // Looks up a fragment by tag and, if one is found, casts it to a support DialogFragment
        // and dismisses it with state loss allowed. A fragment under one of these tags must
        // therefore be a dialog.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(tag);
        if (fragment != null)
        {
            ((android.support.v4.app.DialogFragment) fragment).dismissAllowingStateLoss();
        }
    }

    private void updateShareDialog()
    {
        // The boolean tells the dialog whether a share target is set, that is, save and share
        // rather than save only.
        ShareDialog.show(getSupportFragmentManager(), shareIntent != null);
    }


    public final void setLoading(boolean loading)
    {
        // The busy state switches several things together: FAB hidden, progress bar and blocker
        // shown, the four edit icons dimmed to alpha 0x82, and the menu invalidated.
        fab.setVisibility(loading ? View.GONE : View.VISIBLE);
        progressBar.setVisibility(loading ? View.VISIBLE : View.GONE);
        findViewById(R.id.blocker).setVisibility(loading ? View.VISIBLE : View.GONE);

        // ImageView.setImageAlpha exists from API 16; older releases use the int setAlpha instead,
        // with the same values.
        if (Build.VERSION.SDK_INT >= 16)
        {
            ((ImageView) findViewById(R.id.action_crop)).setImageAlpha(loading ? 0x82 : 0xFF);
            ((ImageView) findViewById(R.id.action_border)).setImageAlpha(loading ? 0x82 : 0xFF);
            ((ImageView) findViewById(R.id.action_rotate)).setImageAlpha(loading ? 0x82 : 0xFF);
            ((ImageView) findViewById(R.id.action_buy_pro)).setImageAlpha(loading ? 0x82 : 0xFF);
        } else
        {
            ((ImageView) findViewById(R.id.action_crop)).setAlpha(loading ? 0x82 : 0xFF);
            ((ImageView) findViewById(R.id.action_border)).setAlpha(loading ? 0x82 : 0xFF);
            ((ImageView) findViewById(R.id.action_rotate)).setAlpha(loading ? 0x82 : 0xFF);
            ((ImageView) findViewById(R.id.action_buy_pro)).setAlpha(loading ? 0x82 : 0xFF);
        }

        // Makes onPrepareOptionsMenu run again, so the menu hides or returns with the busy state.
        invalidateOptionsMenu();
    }


    /**
     * Reads the image file path from the intent; finishes the activity if there is none
     *
     * @param intent incoming intent
     */
    private void parseIntent(Intent intent)
    {
        filePath = FileUtils.getFilePath(intent);
        // TextUtils.isEmpty treats a null path and an empty path alike, and both lead to the error
        // toast and finish().
        if (TextUtils.isEmpty(filePath))
        {
            Toaster.show(R.string.cant_load_image);
            finish();
        }
    }

    /**
     * Loads the image from {@link #filePath}, sized by the larger side of the screen.
     */

    final void loadImage()
    {
        // Uses the longer screen side. For example, a 1080x1920 display gives 1920 in either
        // orientation.
        final int targetSize = ScreenUtils.getDisplayMetrics().widthPixels < ScreenUtils.getDisplayMetrics().heightPixels ? ScreenUtils.getDisplayMetrics().heightPixels : ScreenUtils.getDisplayMetrics().widthPixels;
        setLoading(true);
        // The busy state is set before the task starts, and DefaultImageLoadCallback is given this
        // activity to receive the result.
        ImageLoadTask imageLoadTask = new ImageLoadTask(new DefaultImageLoadCallback(this));
        imageLoadTask.execute(filePath, targetSize);
    }

    /**
     * Loads the saved image from the given path, sized by the screen width.
     */
    final void loadSavedImage(String path)
    {
        // Unlike loadImage, this does not switch to the busy state, and it sizes by screen width
        // only. The callback is given the path along with this activity.
        new ImageLoadTask(new SavedImageLoadCallback(this, path))
                .execute(path, ScreenUtils.getDisplayMetrics().widthPixels);
    }

    @Override
    public final void onImageDrawerChanged(com.torvibex.sharpsquare.util.drawer.ImageDrawer imageDrawer)
    {
        // Blur and color drawers open their own adjustment action mode instead of being applied.
        // Any other drawer is set on the view at once, and subclasses follow the same instanceof
        // branches.
        if (imageDrawer instanceof com.torvibex.sharpsquare.util.drawer.BlurDrawer)
        {
            startActionMode(new BlurActionCallback(this));
        } else if (imageDrawer instanceof com.torvibex.sharpsquare.util.drawer.ColorDrawer)
        {
            startActionMode(new ColorActionCallback(this));
        } else
        {
            squarePictureImageView.setImageDrawer(imageDrawer);
        }
    }

    @Override
    public final void onShareIntentPicked(Intent intent)
    {
        // Stores the picked target, possibly null, and reopens the share dialog so that it
        // reflects whether a target is set.
        this.shareIntent = intent;
        updateShareDialog();
    }

    @Override
    public final void onSaveRequested(Bitmap.CompressFormat format, int quality)
    {
        setLoading(true);
        Toaster.showShort(R.string.saving_picture);

        // ExifData starts empty. If the file cannot be opened as EXIF, the IOException is logged
        // and the render still runs with no fields filled.
        ExifData exifData = new ExifData();

        try
        {
            exifData.exifInterface = new ExifInterface(filePath);
            exifData.aperture = exifData.exifInterface.getAttribute(ExifInterface.TAG_APERTURE);
            exifData.dateTime = exifData.exifInterface.getAttribute(ExifInterface.TAG_DATETIME);
            exifData.exposureTime = exifData.exifInterface.getAttribute(ExifInterface.TAG_EXPOSURE_TIME);
            exifData.flash = exifData.exifInterface.getAttribute(ExifInterface.TAG_FLASH);
            exifData.focalLength = exifData.exifInterface.getAttribute(ExifInterface.TAG_FOCAL_LENGTH);
            exifData.gpsAltitude = exifData.exifInterface.getAttribute(ExifInterface.TAG_GPS_ALTITUDE);
            exifData.gpsAltitudeRef = exifData.exifInterface.getAttribute(ExifInterface.TAG_GPS_ALTITUDE_REF);
            exifData.gpsDateStamp = exifData.exifInterface.getAttribute(ExifInterface.TAG_GPS_DATESTAMP);
            exifData.gpsLatitude = exifData.exifInterface.getAttribute(ExifInterface.TAG_GPS_LATITUDE);
            exifData.gpsLatitudeRef = exifData.exifInterface.getAttribute(ExifInterface.TAG_GPS_LATITUDE_REF);
            exifData.gpsLongitude = exifData.exifInterface.getAttribute(ExifInterface.TAG_GPS_LONGITUDE);
            exifData.gpsLongitudeRef = exifData.exifInterface.getAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF);
            exifData.gpsProcessingMethod = exifData.exifInterface.getAttribute(ExifInterface.TAG_GPS_PROCESSING_METHOD);
            exifData.gpsTimeStamp = exifData.exifInterface.getAttribute(ExifInterface.TAG_GPS_TIMESTAMP);
            exifData.iso = exifData.exifInterface.getAttribute(ExifInterface.TAG_ISO);
            exifData.make = exifData.exifInterface.getAttribute(ExifInterface.TAG_MAKE);
            exifData.model = exifData.exifInterface.getAttribute(ExifInterface.TAG_MODEL);
            exifData.orientation = exifData.exifInterface.getAttribute(ExifInterface.TAG_ORIENTATION);
            exifData.whiteBalance = exifData.exifInterface.getAttribute(ExifInterface.TAG_WHITE_BALANCE);
        } catch (IOException e)
        {
            e.printStackTrace();
            App.getInstance().getTracker().logError("Read EXIF", e);
        }

        // The last argument is true only when the share target's package equals, ignoring case,
        // the one pinned by the share menu item.
        RenderCompleteCallback renderCompleteCallback = new RenderCompleteCallback(this, format, quality, exifData);
        RenderImageTask imageTask = new RenderImageTask(renderCompleteCallback);
        imageTask.execute(filePath,
                squarePictureImageView.getRotationDegree(),
                squarePictureImageView.getScaleFactor(),
                squarePictureImageView.getImageDrawer(),
                squarePictureImageView.getSrcRect(),
                srcBitmap,
                shareIntent != null && "com.instagram.android".equalsIgnoreCase(shareIntent.getPackage()));
    }

    /**
     * Saves the rendered bitmap and reports the chosen format and background to analytics.
     */
    final void saveImage(Bitmap.CompressFormat format, int quality, Bitmap bitmap, ExifData exifData)
    {
        // Analytics parameters describe the format and the background type. Drawer settings are
        // read from the static fields that hold the current values.
        Map<String, String> params = new HashMap<>();
        params.put("Format", format.name());
        com.torvibex.sharpsquare.util.drawer.ImageDrawer imageDrawer = squarePictureImageView.getImageDrawer();
        if (imageDrawer instanceof ColorDrawer)
        {
            params.put("Color", colorToString(ColorDrawer.color));
            params.put("BG type", "Color");
        } else if (imageDrawer instanceof GradientDrawer)
        {
            params.put("Start gradient color", colorToString(GradientDrawer.startColor));
            params.put("End gradient color", colorToString(GradientDrawer.endColor));
            params.put("BG type", "Gradient");
        } else if (imageDrawer instanceof BlurDrawer)
        {
            params.put("Blur radius", String.valueOf(BlurDrawer.radius));
            params.put("BG type", "Blur");
        } else if (imageDrawer instanceof TileDrawer)
        {
            params.put("BG type", "Tile");
        }
        // Quality is only recorded for JPEG.
        if (format == Bitmap.CompressFormat.JPEG)
        {
            params.put("Quality", String.valueOf(quality));
        }
        // The share flag is fixed here and passed both to the callback and to the task, so it
        // governs this write.
        boolean share = shareIntent != null;
        new SaveImageTask(new SaveCompleteCallback(this, params, share, exifData))
                .execute(bitmap, format, quality, share);
    }

    /**
     * Fully transparent, opaque black and opaque white get names. Anything else keeps its six RGB
     * hex digits and drops the alpha, so 0xFF336699 and 0x05336699 both become "#336699".
     */
    private static String colorToString(int color)
    {
        String result;
        if (color == 0)
        {
            result = "Transparent";
        } else if (color == 0xFF000000)
        {
            result = "Black";
        } else if (color == 0xFFFFFFFF)
        {
            result = "White";
        } else
        {
            // Masking with 0xFFFFFF before %06X keeps leading zeros. For example, 0xFF0000FF
            // becomes "#0000FF".
            result = String.format("#%06X", color & 0xFFFFFF);
        }

        return result;
    }

    private boolean isLoading()
    {
        // Visibility of the progress bar is the only busy flag, and setLoading sets it.
        return progressBar.getVisibility() == View.VISIBLE;
    }

    @Override
    public final void onColorPicked(int color)
    {
        // A picked color goes straight into a new ColorDrawer on the view, bypassing
        // onImageDrawerChanged and its color action mode.
        squarePictureImageView.setImageDrawer(new com.torvibex.sharpsquare.util.drawer.ColorDrawer(color));
    }
}
