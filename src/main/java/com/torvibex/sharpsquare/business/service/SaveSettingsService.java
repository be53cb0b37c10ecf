/*
 * Lazily creates one shared SaveSettingsService behind a synchronized accessor, so concurrent
 * first calls still end with a single instance.
 */
package com.torvibex.sharpsquare.business.service;

import android.net.Uri;

import com.torvibex.sharpsquare.business.model.BaseService;
import com.torvibex.sharpsquare.business.model.SaveSettingsModel;

public class SaveSettingsService extends BaseService<SaveSettingsModel> {
	private static SaveSettingsService SERVICE;

	public synchronized static SaveSettingsService get() {
		if (SERVICE == null) {
			SERVICE = new SaveSettingsService();
		}
		return SERVICE;
	}

	@Override
	public SaveSettingsModel createModel(Uri uri) {
		return new SaveSettingsModel();
	}
}
