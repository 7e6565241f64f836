/*
 * Debug preference action that sends push notifications at once through a NotificationHelper built
 * with an extra true flag, unlike GameService's type 6 task, which builds it without one.
 */
package com.zenvitra.fruitslink.component;

import android.preference.Preference;

import com.zenvitra.fruitslink.core.NotificationHelper;

// 测试推送：立即发送一条推送
class TestPushListener implements Preference.OnPreferenceClickListener {

	final SettingsActivity activity;

	TestPushListener(SettingsActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		new NotificationHelper(activity, true).sendPushNotifications(false);
		return true;
	}
}
