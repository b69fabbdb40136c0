// Plain stand-in for the analytics service: it hands out trackers and sends nothing anywhere.
package com.google.android.gms.analytics;

import android.app.Activity;
import android.content.Context;

public class GoogleAnalytics {

	private static GoogleAnalytics instance;

	public static synchronized GoogleAnalytics getInstance(Context context) {
		if (instance == null)
			instance = new GoogleAnalytics();
		return instance;
	}

	/**
	 * The tracking ID is ignored here.
	 */
	public Tracker newTracker(String trackingId) {
		return new Tracker();
	}

	/** Nothing is reported. */
	public void reportActivityStart(Activity activity) {
	}

	/** Nothing is reported. */
	public void reportActivityStop(Activity activity) {
	}
}
