// Plain stand-in for the analytics service: it hands out trackers and sends nothing anywhere.
package com.google.android.gms.analytics;

import android.app.Activity;
import android.content.Context;

public class GoogleAnalytics {

	private static GoogleAnalytics instance;

	/** getInstance; the app's a(activity) on the instance resolves here too. */
	public static synchronized GoogleAnalytics a(Context context) {
		if (instance == null)
			instance = new GoogleAnalytics();
		return instance;
	}

	/** newTracker */
	public Tracker a(String trackingId) {
		return new Tracker();
	}

	/** reportActivityStop: nothing is reported. */
	public void c(Activity activity) {
	}
}
