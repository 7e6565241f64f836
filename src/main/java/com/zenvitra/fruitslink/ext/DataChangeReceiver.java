/*
 * Reacts to broadcasts by checking whether any network is connected and, if so, asking the
 * application's scheduler to schedule three kinds of ad work. Two of them are told whether the
 * broadcast was a package addition.
 */
package com.zenvitra.fruitslink.ext;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.zenvitra.fruitslink.BaseApplication;
import com.zenvitra.fruitslink.util.Log2;

public class DataChangeReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Log2.logDebug("action:" + intent.getAction());
		//判断网络是否连接
		ConnectivityManager connMgr = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null array counts the same as no CONNECTED entry: internet stays false and nothing is
		// scheduled.
		NetworkInfo[] networks = connMgr.getAllNetworkInfo();
		boolean internet = false;
		if (networks != null) {
			for (NetworkInfo info : networks) {
				if (info.getState() == NetworkInfo.State.CONNECTED) {
					internet = true;
					break;
				}
			}
		}
		// The instanceof check guards the cast below, so with any other Application class the
		// receiver only logs.
		if (internet && context.getApplicationContext() instanceof BaseApplication) {
			BaseApplication app = (BaseApplication)context.getApplicationContext();
			boolean isPackageAdd = Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction());
			Log2.logDebug(Intent.ACTION_PACKAGE_ADDED + ":" + isPackageAdd);
			app.getScheduler().scheduleAirpush(context, false, true);
			app.getScheduler().scheduleLeadbolt(context, isPackageAdd);
			app.getScheduler().scheduleDialogTask(context, isPackageAdd);
		}
	}
}
