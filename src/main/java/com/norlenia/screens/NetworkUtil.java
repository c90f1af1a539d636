/*
 * Reports the type number of the active network as ConnectivityManager gives it, or
 * TYPE_NOT_CONNECTED when no network is active or the active one is not connected.
 */
package com.norlenia.screens;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Tells whether the device has a connected network, and of which ConnectivityManager type.
 */
public class NetworkUtil {

	/** No ConnectivityManager network type has this value. */
	public static final int TYPE_NOT_CONNECTED = -1;

	public static int getConnectivityStatus(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
		// A network that exists but is not yet connected counts as no network.
		if (activeNetwork != null && activeNetwork.isConnected()) {
			return activeNetwork.getType();
		}
		return TYPE_NOT_CONNECTED;
	}
}
