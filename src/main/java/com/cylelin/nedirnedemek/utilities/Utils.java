package com.cylelin.nedirnedemek.utilities;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Utils {

	/**
	 * 0 when there is no connected network, otherwise 1 for Wi-Fi and 2 for any other network.
	 */
	public static int getConnectionStatusAsInt(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Null when there is no default network, so it is checked before isConnected.
		NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
		if (activeNetwork == null || !activeNetwork.isConnected()) {
			return 0;
		}
		return activeNetwork.getType() == ConnectivityManager.TYPE_WIFI ? 1 : 2;
	}

	/**
	 * Today's date as the history list shows it, for example "12.12.2026".
	 */
	public static String getCurrentDate() {
		// Locale.US keeps the digits ASCII on any device; the day is the device's local one.
		return new SimpleDateFormat("dd.MM.yyyy", Locale.US).format(new Date());
	}

	/**
	 * True when none of the three contact form fields is empty.
	 */
	public static boolean isEntryValid(String subject, String name, String email) {
		// Whitespace counts as filled; a null argument throws NullPointerException.
		return subject.length() > 0 && name.length() > 0 && email.length() > 0;
	}
}
