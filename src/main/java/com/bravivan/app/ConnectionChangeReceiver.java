/*
 * Broadcast receiver that checks the state of every network the ConnectivityManager lists and
 * shows a long toast with the interruption message when none is CONNECTED. The receiving Context
 * is used both for the service lookup and for the toast.
 */
package com.bravivan.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;
import android.widget.Toast;

public class ConnectionChangeReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context app, Intent intent) {
		Log.e("wangluocuowu","1111111111111111111111");
		boolean flag=false;
		ConnectivityManager connectivity = (ConnectivityManager)app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null manager or a null array leaves flag false, so the toast is shown the same as when
		// no network is connected.
		if (connectivity != null) {
			NetworkInfo[] infos = connectivity.getAllNetworkInfo();
			if (infos != null) {
				for (int i = 0; i < infos.length; i++) {
					if (infos[i].getState() == NetworkInfo.State.CONNECTED) {
						System.out.println("------------> Network is ok");
						flag = true;
						break;
					}
				}
			}
		}

		if (!flag) {
			Toast.makeText(app, app.getString(R.string.network_link_interruption), Toast.LENGTH_LONG).show();


			Log.e("wangluocuowu","1111111111111111111111");
		}

	}

}
