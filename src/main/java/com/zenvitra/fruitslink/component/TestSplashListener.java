/*
 * Debug preference action that asks SplashActivity for its widget-ad intent and, when one is
 * returned, points it at SplashActivity explicitly and starts it; a null intent makes the tap do
 * nothing, though it is still reported as handled.
 */
package com.zenvitra.fruitslink.component;

import android.content.Intent;
import android.preference.Preference;

// 测试插屏：打开不自动关闭的插屏广告
class TestSplashListener implements Preference.OnPreferenceClickListener {

	final SettingsActivity activity;

	TestSplashListener(SettingsActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		Intent intent = SplashActivity.buildWidgetAdIntent(activity);
		if (intent != null) {
			intent.setClass(activity, SplashActivity.class);
			activity.startActivity(intent);
		}
		return true;
	}
}
