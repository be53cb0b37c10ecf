/*
 * Shows a list of ResolveInfos as one-line rows, loading each app's label and icon through the
 * PackageManager when a row is bound. The icon is sized to 32dp and placed to the left of the
 * text, so no custom layout is needed.
 */
package com.torvibex.core.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * Rows of apps, each the app's icon and label; for lists and spinners. Items are the ResolveInfos.
 */
public class AppAdapter extends BaseAdapter {

	private final List<ResolveInfo> apps;
	private final PackageManager packageManager;
	private final LayoutInflater inflater;
	private final int iconSize;

	public AppAdapter(Context context, List<ResolveInfo> apps) {
		this.apps = apps;
		packageManager = context.getPackageManager();
		inflater = LayoutInflater.from(context);
		// 32dp in pixels, for example 96 at density 3.
		iconSize = Math.round(32 * context.getResources().getDisplayMetrics().density);
	}

	@Override
	public int getCount() {
		return apps.size();
	}

	@Override
	public ResolveInfo getItem(int position) {
		return apps.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Reuses the recycled row when one is given; simple_list_item_1 is a single TextView,
		// which the cast relies on.
		TextView row = (TextView) (convertView != null
				? convertView
				: inflater.inflate(android.R.layout.simple_list_item_1, parent, false));
		ResolveInfo app = getItem(position);
		row.setText(app.loadLabel(packageManager));
		Drawable icon = app.loadIcon(packageManager);
		// setCompoundDrawables draws the drawable at its bounds, so the bounds are set to the icon
		// size here.
		icon.setBounds(0, 0, iconSize, iconSize);
		row.setCompoundDrawables(icon, null, null, null);
		row.setCompoundDrawablePadding(iconSize / 2);
		return row;
	}
}
