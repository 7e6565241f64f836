/*
 * On each click of its preference, copies the debug-mode setting into Log2's enabled flag;
 * returning false leaves the click to the default preference handling.
 */
package com.zenvitra.fruitslink.component;

import android.preference.Preference;

import com.zenvitra.fruitslink.AppSettings;
import com.zenvitra.fruitslink.util.Log2;

class SettingsPreferenceListener implements Preference.OnPreferenceClickListener {

	final SettingsActivity activity;

	SettingsPreferenceListener(SettingsActivity activity) {
		super();
		this.activity = activity;
	}

    @Override
    public boolean onPreferenceClick(Preference preference) {
        // 同步调试日志开关
        Log2.enabled = AppSettings.isDebugMode();
        return false;
    }
}
