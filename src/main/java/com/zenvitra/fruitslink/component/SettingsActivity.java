/*
 * Builds the settings screen from the settings XML. It shows version, data-version and
 * detected-location details, and attaches click listeners to the debug and test entries. Lifecycle
 * calls are forwarded to AdHelper, and each resume places a banner in ad_area.
 */
package com.zenvitra.fruitslink.component;

import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.text.TextUtils;
import android.widget.LinearLayout;

import com.zenvitra.fruitslink.AdHelper;
import com.zenvitra.fruitslink.AppConfig;
import com.zenvitra.fruitslink.AppSettings;
import com.zenvitra.fruitslink.BaseApplication;
import com.weltazo.fruitslink.R;

/**
 * 配置设置的页面，包括Debug及测试选项
 * <br/><br/>
 * 显示DataVersion信息
 * 
 * 
 */
public class SettingsActivity extends PreferenceActivity {
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AdHelper.onCreate(this);
		setContentView(R.layout.preference);
		addPreferencesFromResource(R.xml.settings);
		BaseApplication app = (BaseApplication) getApplication();

		// Every key looked up here must exist in the XML, because each result is used without a
		// null check.
		Preference versions = this.findPreference("versions");
		// The title shows previousVersion; the summary shows pv from version and dv from the
		// stored data version.
		versions.setTitle("version=" + AppConfig.previousVersion);
		versions.setSummary("pv=" + AppConfig.version + ", dv=" +app.getSettings().getDataVersion());

		findPreference("debug_mode").setOnPreferenceClickListener(
				new SettingsPreferenceListener(this));

		findPreference("test_push").setOnPreferenceClickListener(
				new TestPushListener(this));
		
		findPreference("test_splash").setOnPreferenceClickListener(
				new TestSplashListener(this));
		findPreference("test_more").setOnPreferenceClickListener(
				new TestMoreListener(this));

		//----------------test location--------start-------------
		Preference loc = this.findPreference("location");
		
		String location = AppSettings.getLocation();
		// With no stored location, the entry keeps the title and summary from the XML.
		if (!TextUtils.isEmpty(location)) {
			loc.setTitle("Your CountryName is " + AppSettings.getCountryName());
			loc.setSummary(location);
		}
		//----------------test location--------end-------------
		//广告测试使用
		findPreference("test_server_more").setOnPreferenceClickListener(new TestServerMoreListener(this));
	}

	@Override
	public void onDestroy() {
		AdHelper.onDestroy(this);
		super.onDestroy();
	}

	@Override
	public void onPause() {
		super.onPause();
		AdHelper.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		AdHelper.onResume(this);
		AdHelper.showBanner(this, (LinearLayout)findViewById(R.id.ad_area));
	}
}
