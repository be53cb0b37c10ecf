/*
 * Read-only access to the image a screen edits: its preview bitmap, its Uri and its image
 * settings, plus whether it can be shown yet.
 */
package com.torvibex.sharpsquare.base;

import android.graphics.Bitmap;
import android.net.Uri;

import com.torvibex.core.arch.mvp.model.BaseModelManager;
import com.torvibex.sharpsquare.business.model.ImageSettingsModel;

/**
 * What every screen's model gives about the one image it works on.
 */
public interface BaseAppModelManager extends BaseModelManager {

	Bitmap getPreviewBitmap();

	Uri getUri();

	ImageSettingsModel getImageSettings();

	/**
	 * True once a preview bitmap is there to show.
	 */
	boolean isReadyForDisplaying();
}
