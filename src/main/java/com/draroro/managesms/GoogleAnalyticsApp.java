/*
 * Creates one Tracker per TrackerName on first request, named after the enum constant, and keeps
 * it in the map for later calls; synchronized so two callers cannot both create one for a name.
 */
package com.draroro.managesms;

import android.app.Application;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import java.util.HashMap;

/**
 * The application: hands out one analytics tracker per tracker name.
 */
public class GoogleAnalyticsApp extends Application {

	public enum TrackerName {
		APP_TRACKER
	}

	private final HashMap<TrackerName, Tracker> trackers = new HashMap<TrackerName, Tracker>();

	public synchronized Tracker getTracker(TrackerName trackerName) {
		if (!trackers.containsKey(trackerName))
			trackers.put(trackerName, GoogleAnalytics.getInstance(this).newTracker(trackerName.name()));
		return trackers.get(trackerName);
	}
}
