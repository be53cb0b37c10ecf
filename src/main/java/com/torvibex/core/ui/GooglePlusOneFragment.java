/*
 * Shows a Google +1 button and reports to OnGooglePlusOneButtonListener both the click and whether
 * the +1 flow ended with RESULT_OK. The button is found in onViewCreated and initialized in
 * onResume, so its click handler is attached again on every resume. A click starts the +1 activity
 * under request code 135, and handleActivityResult matches that code to report the outcome.
 */
package com.torvibex.core.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.plus.PlusOneButton;
import com.torvibex.core.R;
import com.torvibex.core.arch.ui.fragment.BaseFragmentWithResultDelivery;
import com.torvibex.core.util.GooglePlayUtil;

public class GooglePlusOneFragment extends BaseFragmentWithResultDelivery<OnGooglePlusOneButtonListener> {

	public static final int GOOGLE_PLUS_ONE_REQUEST_CODE = 135;

	private PlusOneButton plusOneButton;

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_google_plus_one, container, false);
	}

	@Override
	public void onViewCreated(final View view, final Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		plusOneButton = (PlusOneButton) findViewById(view, R.id.plus_one_button);
	}

	@Override
	public void onResume() {
		super.onResume();
		plusOneButton.initialize(GooglePlayUtil.getGooglePlayAppUrl(), new PlusOneButton.OnPlusOneClickListener() {
			@Override
			public void onPlusOneClick(final Intent intent) {
				try {
					// The listener hears of the click only if starting the activity did not throw;
					// any exception is printed and the listener is not called.
					startActivityForResult(intent, GOOGLE_PLUS_ONE_REQUEST_CODE);
					listener.onGooglePlusOneClick();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	public void handleActivityResult(int requestCode, int resultCode, final Intent data) {
		if (requestCode == GOOGLE_PLUS_ONE_REQUEST_CODE) {
			if (resultCode == Activity.RESULT_OK) {
				// Any result other than RESULT_OK, including cancellation, is reported as false.
				listener.onGooglePlusOneRecommend(true);
			} else {
				listener.onGooglePlusOneRecommend(false);
			}
		}
	}
}
