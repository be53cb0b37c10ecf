/*
 * Lazily creates one shared ImageSettingsService behind a synchronized accessor, so concurrent
 * first calls still end with a single instance.
 */
package com.torvibex.sharpsquare.business.service;

import android.net.Uri;

import com.torvibex.sharpsquare.business.model.BaseService;
import com.torvibex.sharpsquare.business.model.ImageSettingsModel;

public class ImageSettingsService extends BaseService<ImageSettingsModel> {
	private static ImageSettingsService SERVICE;

	public synchronized static ImageSettingsService get() {
		if (SERVICE == null) {
			SERVICE = new ImageSettingsService();
		}
		return SERVICE;
	}

	@Override
	public ImageSettingsModel createModel(Uri uri) {
		return new ImageSettingsModel();
	}
}
