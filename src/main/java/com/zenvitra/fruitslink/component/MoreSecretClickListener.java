/*
 * Opens SettingsActivity on every tenth click of a more-games view; the counter is never reset, so
 * this happens at clicks 10, 20, 30 and so on.
 */
package com.zenvitra.fruitslink.component;

import android.content.Intent;
import android.view.View;

class MoreSecretClickListener implements View.OnClickListener {

	final MoreActivity activity;

	MoreSecretClickListener(MoreActivity activity) {
		super();
		this.activity = activity;
	}

	private int clickCounter;

	@Override
	public void onClick(View v) {
		clickCounter++;
		if (clickCounter % 10 == 0) {
			// 进入设置界面
			Intent intent = new Intent(activity, SettingsActivity.class);
			activity.startActivity(intent);
		}
	}
}
