package com.google.android.gms.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the Google Analytics service: its trackers keep every hit here, in the order sent,
 * and nothing goes over the network.
 */
public class GoogleAnalytics {

	private static GoogleAnalytics instance;

	public final List<Map<String, String>> hits = new ArrayList<Map<String, String>>();

	public static synchronized GoogleAnalytics getInstance(Context context) {
		if (instance == null) {
			instance = new GoogleAnalytics();
		}
		return instance;
	}

	/**
	 * The config resource is ignored here, unlike the real library.
	 */
	public Tracker newTracker(int configResId) {
		return new Tracker(this);
	}
}
