package com.welvitec.enterprise.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.welvitec.enterprise.application.HdcApplication;

public class NetworkUtil {

	/** Whether an active network is connected, read from the system each time. */
	public static boolean isNetworkOk() {
		ConnectivityManager cm = (ConnectivityManager) HdcApplication.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * Called by NetworkStateReceiver before it re-broadcasts "net_state_changed". Nothing is cached,
	 * since isNetworkOk() reads the state live.
	 */
	public static void notifyNetStateChanged() {
	}
}
