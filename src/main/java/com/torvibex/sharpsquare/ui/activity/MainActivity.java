/*
 * Home screen that lets the user pick a gallery image or take a camera shot and passes the result
 * on for display, alongside a StartupTask and a banner ad. onCreate starts StartupTask only on a
 * fresh launch, and onDestroy cancels it. The panel hooks inherited from BaseActivity hide the
 * extra panel, show a delayed pro promotion, or swap the ad area for a contact entry. Request
 * codes tell onActivityResult whether to resolve a file path, load the URI with LoadImageTask2, or
 * open the camera file.
 */
package com.torvibex.sharpsquare.ui.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.torvibex.sharpsquare.R;
import com.torvibex.sharpsquare.ui.fragment.tracking.ImageSourceTracker;
import com.torvibex.sharpsquare.util.App;
import com.torvibex.sharpsquare.util.ads.AdEventLogger;
import com.torvibex.sharpsquare.util.task.LoadImageTask2;
import com.torvibex.sharpsquare.util.task.StartupTask;

import org.bitbucket.torvibex.ads.AdRequests;
import org.bitbucket.torvibex.util.StorageUtils;
import org.bitbucket.torvibex.util.Toasts;

import java.io.File;
import java.io.IOException;

public class MainActivity extends BaseActivity {
    ImageView additionalIcon;
    /**
     * Created in onCreate and used only to post delayedShowTask, which onPause removes again.
     */
    Handler handler;
    View.OnClickListener proClickListener = new ProClickListener(this);
    View.OnClickListener contactClickListener = new ContactClickListener(this);
    Runnable delayedShowTask = new DelayedShowRunnable(this);
    private RelativeLayout additionalContainer;
    private TextView additionalText;
    private AdView adView;
    /**
     * Set only when onCreate starts a fresh StartupTask, so it stays null after recreation from
     * saved state.
     */
    private StartupTask loadTask;
    private ProgressBar progressBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        handler = new Handler();

        adView = (AdView) findViewById(R.id.ad_view);
        adView.setAdListener(new AdEventLogger(MainActivity.class.getSimpleName()));

        additionalContainer = (RelativeLayout) findViewById(R.id.additional);
        additionalText = (TextView) findViewById(R.id.additional_text);
        progressBar = (ProgressBar) findViewById(R.id.progress);
        additionalIcon = (ImageView) findViewById(R.id.additional_icon);

        // A non-null bundle means the activity is being recreated, so the startup work is not run
        // a second time.
        if (savedInstanceState == null) {
            loadTask = (StartupTask) new StartupTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    @Override
    public void onDestroy() {
        // Any exception from destroying the ad view is swallowed so the task cancel and the super
        // call below still run.
        try {
            adView.destroy();
        } catch (Exception ignored) {
        }

        if (loadTask != null) {
            // cancel(true) allows interrupting the running background work; clearing the field
            // keeps a later call from cancelling it again.
            loadTask.cancel(true);
            loadTask = null;
        }

        super.onDestroy();
    }

    @Override
    public void onPause() {
        adView.pause();

        // Drops a pending panel reveal posted by showProPromo so it does not fire while the
        // activity is paused.
        if (handler != null) handler.removeCallbacks(delayedShowTask);

        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        adView.resume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Puts an entry into the saved state so the bundle handed back on recreation carries data;
        // onCreate starts StartupTask only when that bundle is null.
        outState.putByte("HACK_FOR_CORRECT_CLEANUP", (byte) 0);
    }

    @Override
    protected final void showLoadResult(String result, boolean success) {
        // After the base handling, the spinner is replaced by the panel icon and text.
        super.showLoadResult(result, success);

        progressBar.setVisibility(View.GONE);
        additionalIcon.setVisibility(View.VISIBLE);
        additionalText.setVisibility(View.VISIBLE);
    }

    @Override
    protected final void hideAdditionalPanel() {
        adView.loadAd(AdRequests.build());
        additionalContainer.setVisibility(View.INVISIBLE);
    }

    @Override
    protected final void showProPromo() {
        adView.loadAd(AdRequests.build());
        additionalContainer.setOnClickListener(proClickListener);
        additionalIcon.setImageResource(R.drawable.ic_pro);
        additionalText.setText(R.string.buy_pro_version);
        // The panel content is set now, but delayedShowTask runs 2500 ms later; onPause cancels it
        // if the user leaves first.
        handler.postDelayed(delayedShowTask, 2500L);
    }

    @Override
    protected final void showContactDeveloper() {
        // The ad container and ad view are hidden and the ad disabled so the contact panel takes
        // the ad's place; unlike the other two hooks, this one requests no ad.
        findViewById(R.id.adViewContainer_ref).setVisibility(View.GONE);
        adView.setVisibility(View.GONE);
        adView.setEnabled(false);
        additionalContainer.setOnClickListener(contactClickListener);
        additionalIcon.setImageResource(R.drawable.ic_send_email);
        additionalText.setText(R.string.contact_developer);
    }

    public void onClickChoosePhotoButton(View pView) {
        App.getInstance().getAnalytics().trackEvent("Gallery selection");

        Intent intent = new Intent();

        intent.setAction(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");

        // Before KitKat the result is resolved to a path, from KitKat on it is loaded via the URI
        int requestCode;
        if (Build.VERSION.SDK_INT < 19) {
            requestCode = 4242;
        } else {
            requestCode = 4444;
        }

        // The chosen request code tells onActivityResult which of its two gallery branches to
        // take.
        startActivityForResult(Intent.createChooser(intent, getString(R.string.pick_image_from)),
                requestCode);
    }

    public void onClickTakeCameraShotButton(View pView) {
        App.getInstance().getAnalytics().trackEvent("Take a photo");

        // The empty file is created first at the fixed path; if that fails, the camera is never
        // launched.
        File tempPhotoFile = new File(getTempPhotoPath());
        try {
            tempPhotoFile.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
            App.getInstance().getAnalytics().trackError("Creating camera file", e);
            return;
        }

        Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // EXTRA_OUTPUT makes the camera app write the photo into that file, which the 4532 result
        // branch then opens by the same path.
        i.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempPhotoFile));

        try {
            // Without a camera app this throws ActivityNotFoundException, and the user gets a
            // toast instead of a crash.
            startActivityForResult(i, 4532);
        } catch (ActivityNotFoundException ex) {
            App.getInstance().getAnalytics().trackError("Opening camera file", ex);
            Toasts.showMessage(R.string.camera_activity_not_found);
        }
    }

    public void onClickSettingsButton(View view) {
        App.getInstance().getAnalytics().trackEvent("Settings");

        SettingsActivity.openSettings(this);
    }

    /**
     * Returns the same absolute path on every call, which links the camera launch to its result.
     * The app folder is created if absent; the result of mkdirs is not checked.
     */
    private static String getTempPhotoPath() {
        String path = StorageUtils.getAppFolder();

        File storagePath = new File(path);
        //noinspection ResultOfMethodCallIgnored
        storagePath.mkdirs();

        return new File(storagePath, "TempPhoto.jpg").getAbsolutePath();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results skip every branch and go straight to the base class.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 4242:
                    if (data == null || data.getData() == null) {
                        Toasts.showError(R.string.cant_load_image);
                        break;
                    }

                    Uri uri = data.getData();

                    String scheme = uri.getScheme();
                    // Content from Google apps is not resolved through the media store
                    boolean fromDriveIssue = uri.toString().startsWith("content://com.google.android");

                    String path = null;
                    if ("content".equalsIgnoreCase(scheme) && !fromDriveIssue) {
                        String[] proj = {MediaStore.Images.Media.DATA};
                        Cursor cursor = managedQuery(uri, proj, null, null, null);
                        if (cursor != null && cursor.getCount() > 0) {
                            // Only the first row of the cursor is read.
                            cursor.moveToFirst();

                            int columnIndex = cursor.getColumnIndex(proj[0]);
                            path = cursor.getString(columnIndex);
                        }
                    } else if ("file".equalsIgnoreCase(scheme)) {
                        path = uri.getPath();
                    } else {
                        // Any other scheme is loaded from the URI rather than a file path; break
                        // skips DisplayingActivity.start.
                        handleImageIntent(data);
                        break;
                    }

                    DisplayingActivity.start(this, path);

                    break;
                case 4444:
                    // As under 4242: a picker may answer success with no intent at all.
                    if (data == null) {
                        Toasts.showError(R.string.cant_load_image);
                        break;
                    }
                    handleImageIntent(data);
                    break;
                case 4532:
                    // The camera wrote to the temp file, so the data intent is not read here.
                    DisplayingActivity.start(this, getTempPhotoPath());
                    break;
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    private void handleImageIntent(Intent intent) {
        Uri uri = intent.getData();
        // Falls back to EXTRA_STREAM when the intent has no data URI; with neither, nothing loads.
        if (uri == null) uri = (Uri) intent.getParcelableExtra(Intent.EXTRA_STREAM);
        if (uri == null) {
            Toasts.showError(R.string.cant_load_image);
            return;
        }

        // imageSource is not declared in this class; it is recorded before the load starts.
        ImageSourceTracker.track(imageSource);
        // Loading runs asynchronously, and its outcome goes to a LoadResultCallback bound to this
        // activity.
        LoadImageTask2 loadImageTask = new LoadImageTask2(new LoadResultCallback(this));
        loadImageTask.execute(uri);
    }
}
