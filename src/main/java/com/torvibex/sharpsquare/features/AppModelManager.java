/*
 * Gathers the image settings, file and bitmap models for one Uri from the three singleton
 * services. State is saved and restored through each model in the same fixed order. Display
 * readiness depends only on whether a preview bitmap is present. loadPreviewBitmap starts an
 * asynchronous load bounded by the display size and times it through analytics. It stores the
 * result in the bitmap model before passing it on to the caller.
 */
package com.torvibex.sharpsquare.features;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;

import com.torvibex.core.analytics.AnalyticsFacade;
import com.torvibex.core.util.DisplayUtil;
import com.torvibex.sharpsquare.base.BaseAppModelManager;
import com.torvibex.sharpsquare.business.model.BitmapModel;
import com.torvibex.sharpsquare.business.model.FileModel;
import com.torvibex.sharpsquare.business.model.ImageSettingsModel;
import com.torvibex.sharpsquare.business.model.async.LoadViewSizeBitmapTask;
import com.torvibex.sharpsquare.business.model.async.callback.LoadBitmapCallback;
import com.torvibex.sharpsquare.business.service.BitmapService;
import com.torvibex.sharpsquare.business.service.FileService;
import com.torvibex.sharpsquare.business.service.ImageSettingsService;
import com.torvibex.sharpsquare.features.settings.UserSettings;

public class AppModelManager implements BaseAppModelManager {

	protected UserSettings userSettings;
	protected AnalyticsFacade analytics;

	protected ImageSettingsModel imageSettings;
	protected FileModel fileModel;
	protected BitmapModel bitmapModel;

	public AppModelManager(UserSettings userSettings, AnalyticsFacade analytics, Uri uri) {
		this.userSettings = userSettings;
		this.analytics = analytics;
		// All three models are requested with the same Uri, though only FileService's createModel
		// uses it to build the model.
		imageSettings = ImageSettingsService.get().get(uri);
		fileModel = FileService.get().get(uri);
		bitmapModel = BitmapService.get().get(uri);
	}

	@Override
	public Bitmap getPreviewBitmap() {
		return bitmapModel.getPreviewBitmap();
	}

	@Override
	public Uri getUri() {
		return fileModel.getImageUri();
	}

	@Override
	public ImageSettingsModel getImageSettings() {
		return imageSettings;
	}


	@Override
	public boolean isReadyForDisplaying() {
		// Stays false until a preview bitmap has been set on the bitmap model, for example by a
		// successful loadPreviewBitmap.
		return bitmapModel.getPreviewBitmap() != null;
	}

	@Override
	public void saveState(Bundle outState) {
		// Restore uses the same order as save, so any model that depends on keys written by an
		// earlier one finds them.
		imageSettings.saveState(outState);
		fileModel.saveState(outState);
		bitmapModel.saveState(outState);
	}

	@Override
	public void restoreState(Bundle state) {
		imageSettings.restoreState(state);
		fileModel.restoreState(state);
		bitmapModel.restoreState(state);
	}

	protected void loadPreviewBitmap(final LoadBitmapCallback callback) {
		analytics.trackTimedEventStart("time_load_preview");
		int previewWidth = DisplayUtil.getDisplayMetrics().widthPixels;
		int previewHeight = DisplayUtil.getDisplayMetrics().heightPixels;
		// The larger screen side bounds the load; a 1080x1920 display gives 1920.
		int dimen = Math.max(previewHeight, previewWidth);
		new LoadViewSizeBitmapTask(new LoadBitmapCallback() {
			@Override
			public void onBitmapLoaded(Bitmap bitmap, int inSampleSize) {
				analytics.trackTimedEventEnd("time_load_preview");
				// Storing before the callback means getPreviewBitmap and isReadyForDisplaying
				// already see the new bitmap when the caller is notified.
				bitmapModel.setPreviewBitmap(bitmap);
				bitmapModel.setPreviewBitmapInSampleSize(inSampleSize);
				callback.onBitmapLoaded(bitmap, inSampleSize);
			}

			@Override
			public void onException(Exception exception) {
				// On failure the timed event is not ended and the bitmap model keeps its previous
				// preview.
				callback.onException(exception);
			}

		}).execute(fileModel.getImageUri(), dimen);
	}

}
