/*
 * Lazily creates one shared BitmapService behind a synchronized accessor; its createModel ignores
 * the Uri and returns a fresh, empty BitmapModel on every call.
 */
package com.torvibex.sharpsquare.business.service;

import android.net.Uri;

import com.torvibex.sharpsquare.business.model.BaseService;
import com.torvibex.sharpsquare.business.model.BitmapModel;

public class BitmapService extends BaseService<BitmapModel> {
	private static BitmapService SERVICE;

	public synchronized static BitmapService get() {
		if (SERVICE == null) {
			SERVICE = new BitmapService();
		}
		return SERVICE;
	}

	@Override
	public BitmapModel createModel(Uri uri) {
		return new BitmapModel();
	}
}
