// Plain stand-in for the analytics tracker: it keeps the screen name and the hits it is given.
package com.google.android.gms.analytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Tracker {

	String screenName;
	final List<Map<String, String>> hits = new ArrayList<Map<String, String>>();

	/** setScreenName */
	public void a(String screenName) {
		this.screenName = screenName;
	}

	/** send */
	public void a(Map<String, String> hit) {
		Map<String, String> sent = new HashMap<String, String>(hit);
		sent.put("screen", screenName);
		hits.add(sent);
	}
}
