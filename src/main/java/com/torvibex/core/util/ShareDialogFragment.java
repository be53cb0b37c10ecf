/*
 * Shows a dialog that lists the apps able to receive a send intent of a given MIME type and
 * reports the picked package to its listener. The factories store the title, MIME type, excluded
 * packages, first-order packages and an invites flag in the arguments bundle, and onCreateDialog
 * reads them back. It then queries IntentHelper, sorts the results and can put an invites entry on
 * top. Picking a row only reports the package name; nothing is launched here.
 */
package com.torvibex.core.util;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.support.annotation.StringRes;
import android.support.v7.app.AlertDialog;
import android.widget.ListAdapter;

import com.torvibex.core.R;
import com.torvibex.core.arch.ui.fragment.dialog.BaseDialogFragment;

import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ShareDialogFragment extends BaseDialogFragment<OnShareAppChosenListener> {

	/**
	 * Package name given to the synthetic invites row. The listener receives this value when that
	 * row is picked.
	 */
	public static final String FIREBASE_INVITES_PACKAGE = "com.firebase.invites.hack";

	private static final String ARG_TITLE = "titleId";
	private static final String ARG_MIME_TYPE = "mimeType";
	private static final String ARG_EXCLUDED_PACKAGES = "excludedPackages";
	private static final String ARG_FIRST_ORDER_PACKAGES = "firstOrderPackages";
	private static final String ARG_ADD_FIREBASE_INVITES = "addFirebaseInvites";


	/**
	 * Resolves the string resource when the fragment is created, so the bundle stores text, not an
	 * id.
	 */
	public static ShareDialogFragment newInstance( @StringRes int title,
	                                               String mimeType,
	                                               String[] excludedPackages,
	                                               String[] firstOrderPackages,
	                                               boolean addFirebaseInvites) {
		return newInstance(Strings.getString(title), mimeType, excludedPackages, firstOrderPackages, addFirebaseInvites);
	}


	/**
	 * The values go into the arguments bundle rather than into fields, so they are still there
	 * when the system recreates the fragment.
	 */
	public static ShareDialogFragment newInstance(String title,
	                                              String mimeType,
	                                              String[] excludedPackages,
	                                              String[] firstOrderPackages,
	                                              boolean addFirebaseInvites) {
		Bundle args = new Bundle();
		args.putString(ARG_TITLE, title);
		args.putStringArray(ARG_EXCLUDED_PACKAGES, excludedPackages);
		args.putStringArray(ARG_FIRST_ORDER_PACKAGES, firstOrderPackages);
		args.putString(ARG_MIME_TYPE, mimeType);
		args.putBoolean(ARG_ADD_FIREBASE_INVITES, addFirebaseInvites);

		ShareDialogFragment fragment = new ShareDialogFragment();
		fragment.setArguments(args);
		return fragment;
	}


	/**
	 * Empty arrays mean nothing is excluded and no package is pinned to the top.
	 */
	public static ShareDialogFragment newInstance(String title, String mimeType) {
		return newInstance(title, mimeType, new String[0], new String[0], false);
	}


	public static ShareDialogFragment newInstance(int title, String mimeType) {
		return newInstance(title, mimeType, new String[0], new String[0], false);
	}


	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		final String title = getArguments().getString(ARG_TITLE);
		final String mimeType = getArguments().getString(ARG_MIME_TYPE);
		final String[] excludedPackages = getArguments().getStringArray(ARG_EXCLUDED_PACKAGES);
		String[] firstOrderPackagesArray = getArguments().getStringArray(ARG_FIRST_ORDER_PACKAGES);
		// A missing array becomes an empty list, so contains() in the comparator never runs on
		// null.
		final List<String> firstOrderPackages = firstOrderPackagesArray == null
		                                        ? Collections.<String>emptyList()
		                                        : Arrays.asList(firstOrderPackagesArray);
		final boolean addFirebaseInvites = getArguments().getBoolean(ARG_ADD_FIREBASE_INVITES);
		final List<ResolveInfo> appInfoList = IntentHelper.getPackageList(excludedPackages, mimeType);
		// first order packages go on top, the rest are sorted by package name
		Collections.sort(appInfoList, new Comparator<ResolveInfo>() {
			@Override
			public int compare(ResolveInfo lhs, ResolveInfo rhs) {
				String lhsPackage = lhs.activityInfo.packageName;
				String rhsPackage = rhs.activityInfo.packageName;
				boolean firstOrderLhs = firstOrderPackages.contains(lhsPackage);
				boolean firstOrderRhs = firstOrderPackages.contains(rhsPackage);
				// Example with first-order [b.app] and entries c.app, b.app, a.app: the sorted
				// order is b.app, a.app, c.app. Two first-order packages are ordered by name
				// between themselves, not by their position in the array.
				if (firstOrderLhs && !firstOrderRhs) {
					return -1;
				}
				if (firstOrderRhs && !firstOrderLhs) {
					return 1;
				}
				return lhsPackage.compareTo(rhsPackage);
			}
		});

		// Added after sorting and at index 0, so the invites row sits above even the first-order
		// packages.
		if (addFirebaseInvites) {
			final ResolveInfo firebaseInfo = new ResolveInfo();
			// Every entry needs activityInfo because the click handler reads
			// activityInfo.packageName from it. The name field holds localized label text rather
			// than a class name.
			firebaseInfo.activityInfo = new ActivityInfo();
			firebaseInfo.activityInfo.applicationInfo = new ApplicationInfo();
			firebaseInfo.activityInfo.name = Strings.getString(R.string.invite_with_sms_or_email);
			firebaseInfo.activityInfo.packageName = FIREBASE_INVITES_PACKAGE;
			firebaseInfo.resolvePackageName = FIREBASE_INVITES_PACKAGE;
			appInfoList.add(0, firebaseInfo);
		}

		ListAdapter appAdapter = new AppAdapter(getActivity(), appInfoList);
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(title);
		// which is taken as an index into appInfoList, the same list given to the adapter. The
		// intent is built only to carry the package name out through getPackage().
		builder.setAdapter(appAdapter, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				final Intent shareIntent = IntentHelper.getBaseShareIntent(mimeType);
				shareIntent.setPackage(appInfoList.get(which).activityInfo.packageName);
				// With no listener set, the choice is not reported.
				if (listener != null) {
					listener.onShareAppChosen(shareIntent.getPackage());
				}
			}
		});

		return builder.create();
	}

}
