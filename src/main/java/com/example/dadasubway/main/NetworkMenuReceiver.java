/*
 * One receiver, registered in the fragment's onCreate, handles connectivity changes and the
 * activity's menu open and close broadcasts. When Wi-Fi connects it calls resumeDownloadIfNeeded,
 * which starts a download only when no valid video is stored. When Wi-Fi drops it stops an
 * unfinished download. The menu broadcasts fade the text panel, and on the page whose index the
 * intent carries they also slide it.
 */
package com.example.dadasubway.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

class NetworkMenuReceiver extends BroadcastReceiver {
	final VideoItemFragment fragment;

	NetworkMenuReceiver(VideoItemFragment vif) {
		fragment = vif;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// Wi-Fi states other than CONNECTED and DISCONNECTED, such as CONNECTING, are ignored.
		if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
			ConnectivityManager cm = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo wifiInfo = cm
					.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			NetworkInfo.State wifiState = wifiInfo.getState();
			if (wifiState != null
					&& wifiState == NetworkInfo.State.CONNECTED) {
				Toast.makeText(context, "Wi-Fi已连接", Toast.LENGTH_SHORT).show();
				fragment.resumeDownloadIfNeeded();
			} else if (wifiState != null
					&& wifiState == NetworkInfo.State.DISCONNECTED) {
				Toast.makeText(context, "Wi-Fi已断开", Toast.LENGTH_SHORT).show();
				fragment.pauseDownloadOnWifiLoss();
			}
		} else if (MainActivity.MENU_OPENED_ACTION.equals(intent.getAction())) {
			// An intent without the index extra yields -1, so only the fade runs unless
			// fragmentIndex itself is -1.
			fragment.animateOut(intent.getIntExtra(
					"currentFragementIndex", -1));
		} else if (MainActivity.MENU_CLOSED_ACTION.equals(intent.getAction())) {
			fragment.animateIn(intent.getIntExtra(
					"currentFragementIndex", -1));
		}
	}
}
