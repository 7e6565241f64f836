/*
 * Counts clicks on a local more-games view and opens SettingsActivity on every tenth one.
 */
package com.zenvitra.fruitslink.component;

import android.content.Intent;
import android.view.View;

class LocalMoreSecretClickListener implements View.OnClickListener {

	final LocalMoreActivity activity;

	LocalMoreSecretClickListener(LocalMoreActivity activity) {
		super();
		this.activity = activity;
	}

	private int clickCounter;

    @Override
    public void onClick(View v) {
        clickCounter++;
        // The counter is never reset, so the check passes at clicks 10, 20, 30 and so on.
        if (clickCounter % 10 == 0) {
            // 进入设置界面
            Intent intent = new Intent(activity, SettingsActivity.class);
            activity.startActivity(intent);
        }
    }
}
