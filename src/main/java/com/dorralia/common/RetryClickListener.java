package com.dorralia.common;

import android.app.Activity;
import android.view.View;
import android.view.View.OnClickListener;

/**
 * Refreshes the page on a click by recreating its activity, so that its onCreate runs again.
 */
public class RetryClickListener implements OnClickListener {
	private final Activity activity;

	public RetryClickListener(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.recreate();
	}
}
