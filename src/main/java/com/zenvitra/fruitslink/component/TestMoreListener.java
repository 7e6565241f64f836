/*
 * Debug preference action in SettingsActivity: tapping it opens LocalMoreActivity over the
 * settings screen and returns true, so the click counts as handled.
 */
package com.zenvitra.fruitslink.component;

import android.content.Intent;
import android.preference.Preference;

// 测试本地更多页面
class TestMoreListener implements Preference.OnPreferenceClickListener {

	final SettingsActivity activity;

	TestMoreListener(SettingsActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		activity.startActivity(new Intent(activity, LocalMoreActivity.class));
		return true;
	}
}
