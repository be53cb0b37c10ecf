/*
 * Lazily creates one shared FileService behind a synchronized accessor; unlike the bitmap and
 * settings services, it builds each FileModel from the Uri passed in.
 */
package com.torvibex.sharpsquare.business.service;

import android.net.Uri;

import com.torvibex.sharpsquare.business.model.BaseService;
import com.torvibex.sharpsquare.business.model.FileModel;

public class FileService extends BaseService<FileModel> {
	private static FileService SERVICE;

	public synchronized static FileService get() {
		if (SERVICE == null) {
			SERVICE = new FileService();
		}
		return SERVICE;
	}

	@Override
	public FileModel createModel(Uri uri) {
		return new FileModel(uri);
	}
}
