/*
 * Lists the application's ad items in a ListView and reports each chosen item before opening it.
 * onCreate first checks for a widget launch: when started from the widget with no items, the
 * activity opens the more-games target and finishes. appList is read from the application once in
 * onCreate, and the feature header is shown only when that list has entries. Configuration
 * callbacks either hand a new list to MoreListUpdater on the UI thread, or compare the remote data
 * version with the stored one, queue a download task when they differ and refresh the ads.
 */
package com.zenvitra.fruitslink.component;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.analytics.config.ConfigReader;
import com.zenvitra.fruitslink.AdHelper;
import com.zenvitra.fruitslink.AppSettings;
import com.zenvitra.fruitslink.BaseApplication;
import com.zenvitra.fruitslink.ad.AdItem;
import com.zenvitra.fruitslink.core.AdScheduler;
import com.zenvitra.fruitslink.core.AdTask;
import com.zenvitra.fruitslink.util.ConfigListener;
import com.zenvitra.fruitslink.util.Log2;
import com.zenvitra.fruitslink.util.Utils;
import com.weltazo.fruitslink.R;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 更多的页面
 * 
 */
public class MoreActivity extends Activity implements ConfigListener {

	private ListView listView;

	List appList;

	MoreListAdapter adapter;

	Handler handler = new MoreIconHandler(this);

	private View featureView;

	public void checkWidgetLaunch() {
		Intent intent = getIntent();
		BaseApplication app = (BaseApplication) getApplication();
		boolean fromWidget = false;
		// The extra is read only when present; a null intent or a missing extra counts as a normal
		// launch.
		if (intent != null && intent.hasExtra("widget")) {
			fromWidget = intent.getBooleanExtra("widget", false);
		}
		Log2.logDebug("------------MoreActivity From Widget:" + fromWidget);
		if (fromWidget) {
			List appList = app.getAdItems();
			if (appList == null || appList.size() == 0) {
				AdHelper.openMoreGames(this);
				finish();
			}
		}
	}

	@Override
	public void configureChanged(List list) {
		// 数据配置的变化
		Log2.logInfo("configureChanged..." + list);
		// The list is passed to MoreListUpdater unchanged. runOnUiThread runs it at once when
		// already on the UI thread and posts it otherwise.
		runOnUiThread(new MoreListUpdater(this, list));
	}

	@Override
	public void configureChanged(JSONObject json) {
		// 检查数据配置文件的版本号是否有变化
		String cfg = ConfigReader.getConfigParams(this, "logic_basic");
		Map map = Utils.parseParamMap(cfg);

		if (map != null && map.size() > 0) {
			String dataVersion = (String) map.get("data_version");
			BaseApplication app = (BaseApplication) getApplication();

			String localVersion = app.getSettings().getDataVersion();
			if (!TextUtils.isEmpty(dataVersion)) {
				Log2.logDebug("dataVersion:" + dataVersion + ",local:" + localVersion);
				if (!localVersion.equals(dataVersion)) {
					String dataUrl = (String) map.get("data_url");
					// Unlike the local page, this check compares the localhost placeholder
					// case-sensitively, after trimming.
					if (!TextUtils.isEmpty(dataUrl)
							&& !"http://localhost".equals(dataUrl.trim())) {
						// 如果数据版本号有不同，且数据地址是有效的地址
						AdTask newTask = AdScheduler.createTask(dataUrl,
								dataVersion);
						app.getScheduler().enqueue(newTask);
					}

				}
			}

		}

		if (json != null) {
			runOnUiThread(new MoreAdRefresher(this));
		}
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 判断是否是从widget中启动 如果是,没有need to display的元素，直接转入到more
		checkWidgetLaunch();
		AdHelper.onCreate(this);

		setContentView(R.layout.more);

		// Must be set before updateFeatureVisibility, which reads this field; a null or empty list
		// hides the feature header.
		appList = ((BaseApplication) getApplication()).getAdItems();

		listView = (ListView) findViewById(R.id.list);
		featureView = findViewById(R.id.feature_games);
		updateFeatureVisibility();

		listView.setOnItemClickListener(new MoreItemClickListener(this));
		featureView.setOnClickListener(new MoreSecretClickListener(this));
		adapter = new MoreListAdapter(this);
		listView.setAdapter(adapter);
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

	final void updateFeatureVisibility() {
		if (appList == null || appList.size() == 0) {
			featureView.setVisibility(View.GONE);
		} else {
			featureView.setVisibility(View.VISIBLE);
		}
	}

	@SuppressWarnings("deprecation")
	final void reportAndOpen(AdItem item) {
		BaseApplication app = (BaseApplication) getApplication();
		// add for statistics......
		Map params = app.getEventParams();
		String loc = AppSettings.getCountryName();
		params.put("location", TextUtils.isEmpty(loc) ? "unknown" : loc);

		params.put("pname", (item == null) ? "no-ad" : item.pname);
		ConfigReader.onEvent(this, "more_event", params);
		app.showAd(this, item);
	}

	@Override
	public void onResume() {
		super.onResume();
		AdHelper.onResume(this);
		AdHelper.showBanner(this, (LinearLayout) findViewById(R.id.ad_area));
	}
}
