/*
 * Lets the user choose a crop region of an image, saves the cropped result and shows a banner ad.
 * onCreate resolves the file path, sets the output size to the screen's shorter side, shows a
 * blocking progress overlay and starts an asynchronous image load. The done button copies the EXIF
 * data, reads the crop rectangle and starts an asynchronous save at the same output size. The skip
 * button opens the displaying screen with the original path instead. The ad view is paused,
 * resumed and destroyed along with the activity.
 */
package com.torvibex.sharpsquare.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.RectF;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;

import com.edmodo.cropper.CropImageView;
import com.google.android.gms.ads.AdView;
import com.torvibex.sharpsquare.R;
import com.torvibex.sharpsquare.core.ads.BaseAdActivity;
import com.torvibex.sharpsquare.util.App;
import com.torvibex.sharpsquare.util.AdRequestFactory;
import com.torvibex.sharpsquare.util.CropAdListener;
import com.torvibex.sharpsquare.util.ExifHelper;
import com.torvibex.sharpsquare.util.analytics.AnalyticsTracker;
import com.torvibex.sharpsquare.util.task.CropSaveTask;
import com.torvibex.sharpsquare.util.task.ImageLoadTask;

import java.io.IOException;

public class CropActivity extends BaseAdActivity {

    public static final String TAG = CropActivity.class.getSimpleName();

    public static void start(final Context context, final String filePath) {
        final Intent intent = new Intent(context, CropActivity.class);
        intent.putExtra("filePath", filePath);
        context.startActivity(intent);
    }

    private AdView adView;
    private ProgressBar progressBar;
    private String filePath;
    CropImageView cropImageView;
    /**
     * Side length in pixels that is passed to both the load task and the save task, so the loaded
     * image and the saved crop use the same size.
     */
    int outputSize;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop);

        filePath = App.getFilePath(getIntent(), false);
        if (TextUtils.isEmpty(filePath)) {
            App.showToast(R.string.cant_load_image);
            finish();
        }

        adView = (AdView) findViewById(R.id.adView);
        adView.setAdListener(new CropAdListener(this));

        progressBar = (ProgressBar) findViewById(R.id.act_crop_progress);
        cropImageView = (CropImageView) findViewById(R.id.act_crop_image_view);

        final Display display = getWindowManager().getDefaultDisplay();
        // The shorter side of the default display, so a 1080x1920 screen gives 1080.
        outputSize = Math.min(display.getWidth(), display.getHeight());

        // The overlay blocks input until showLoading(false) is called, and menu selections are
        // ignored while it is visible.
        showLoading(true);

        ImageLoadListener imageLoadListener = new ImageLoadListener(this);
        ImageLoadTask imageLoadTask = new ImageLoadTask(imageLoadListener);
        imageLoadTask.execute(filePath, outputSize);
    }

    private void openDisplaying(final String filePath) {
        DisplayingActivity.start(this, filePath);
        finish();
    }

    /**
     * Toggles the progress bar and the blocker view together, because onOptionsItemSelected treats
     * the progress bar's visibility as the busy state.
     */
    public final void showLoading(boolean show) {
        progressBar.setVisibility(show ? View.VISIBLE : View.GONE);
        findViewById(R.id.blocker).setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    protected final void showAd() {
        // Every load builds a new request from the factory, and refreshAd does the same.
        adView.loadAd(AdRequestFactory.create());
    }

    @Override
    protected final void refreshAd() {
        adView.loadAd(AdRequestFactory.create());
    }

    @Override
    protected final void hideAd() {
        // The ad is disabled as well as hidden.
        adView.setVisibility(View.GONE);
        adView.setEnabled(false);
    }

    @Override
    public void onDestroy() {
        // The ad view is released before the superclass tears down the activity.
        adView.destroy();
        super.onDestroy();
    }

    // Menu actions are swallowed while loading is in progress.
    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        return progressBar.getVisibility() == View.VISIBLE || super.onOptionsItemSelected(item);
    }

    /**
     * Records an analytics event and then moves to the displaying screen with the uncropped file,
     * finishing this activity.
     */
    public void onCropSkipClick(final View view) {
        AnalyticsTracker.getInstance()
                .trackEvent("\u041e\u0431\u0440\u0435\u0437\u043a\u0430. \u041f\u0440\u043e\u043f\u0443\u0441\u0442\u0438\u0442\u044c");
        openDisplaying(filePath);
    }

    @Override
    public void onPause() {
        adView.pause();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        adView.resume();
    }

    public void onCropOkClick(final View view) {
        AnalyticsTracker.getInstance()
                .trackEvent("\u041e\u0431\u0440\u0435\u0437\u043a\u0430. \u0413\u043e\u0442\u043e\u0432\u043e");
        // EXIF data is read from the original file before cropping, and the helper is handed to
        // the save listener.
        final ExifHelper exifHelper = new ExifHelper();

        try {
            exifHelper.load(filePath);
            exifHelper.save();
        } catch (IOException e) {
            e.printStackTrace();
            AnalyticsTracker.getInstance().trackError("\u0427\u0442\u0435\u043d\u0438\u0435 EXIF", e);
        }

        // The crop rectangle is read before the overlay covers the view.
        final RectF actualCropRect = cropImageView.getActualCropRect();
        showLoading(true);
        CropSaveListener cropSaveListener = new CropSaveListener(this, exifHelper);
        CropSaveTask cropSaveTask = new CropSaveTask(cropSaveListener);
        // The task gets the same path and output size that the image load used.
        cropSaveTask.execute(filePath, actualCropRect, outputSize);
    }

}
