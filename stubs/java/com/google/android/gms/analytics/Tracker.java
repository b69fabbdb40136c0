// Plain stand-in for the analytics tracker: it takes the screen name and hits and sends nothing.
package com.google.android.gms.analytics;

import java.util.Map;

public class Tracker {

	/** setScreenName */
	public void a(String screenName) {
	}

	/** send */
	public void a(Map<String, String> hit) {
	}
}
