package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Google Analytics tracker: each hit, with the screen name set before it, is kept
 * by the GoogleAnalytics stand-in.
 */
public class Tracker {

	private final GoogleAnalytics analytics;
	private String screenName;

	Tracker(GoogleAnalytics analytics) {
		this.analytics = analytics;
	}

	public void setScreenName(String screenName) {
		this.screenName = screenName;
	}

	public void send(Map<String, String> hit) {
		Map<String, String> kept = new HashMap<String, String>(hit);
		if (screenName != null) {
			kept.put("&cd", screenName);
		}
		synchronized (analytics) {
			analytics.hits.add(kept);
		}
	}
}
