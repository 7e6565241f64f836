/*
 * Debug preference action that opens MoreActivity over the settings screen; returning true marks
 * the click as consumed, so no default handling follows.
 */
package com.zenvitra.fruitslink.component;

import android.content.Intent;
import android.preference.Preference;

// 测试服务器下发的更多页面
class TestServerMoreListener implements Preference.OnPreferenceClickListener {

	final SettingsActivity activity;

	TestServerMoreListener(SettingsActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		activity.startActivity(new Intent(activity, MoreActivity.class));
		return true;
	}
}
