/*
 * Reports whether the device has a connected active network. A missing connectivity service and
 * having no active network both count as not connected.
 */
package com.galreno.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 检查网络是否连通
 */
public class ConnectDirect {

	private final Context context;

	public ConnectDirect(Context context) {
		this.context = context;
	}

	public boolean isConnectingToInternet() {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
