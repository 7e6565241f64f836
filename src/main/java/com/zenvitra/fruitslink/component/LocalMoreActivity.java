/*
 * Shows a page bundled in the app's assets inside a WebView with JavaScript enabled, and registers
 * the activity itself with that page under the name Android, so page scripts can reach its public
 * methods. launchShopDetails logs an analytics event and opens the store entry for a package name
 * through the application's showAd. On a configuration change, the activity compares the remote
 * data version with the stored one and queues a download task when they differ, then posts a
 * refresh to the UI thread. Lifecycle calls are forwarded to AdHelper, and each resume places a
 * banner in ad_area.
 */
package com.zenvitra.fruitslink.component;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;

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
 * 放在assets下面的更多页面的浏览器
 * 
 * 
 */
public class LocalMoreActivity extends Activity implements ConfigListener {

	private View title;

	private WebView myWebView;

	private BaseApplication app;

	public void launchShopDetails(String pname) {
		// 显示游戏的详情页面
		AdItem item = new AdItem();
		Map params = app.getEventParams();
		item.pname = pname;
		Log2.logDebug("pname:" + pname);
		params.put("pname", pname);
		String loc = AppSettings.getCountryName();
		// An empty country name is logged as unknown, so the event still has a location.
		if (TextUtils.isEmpty(loc))
			loc = "unknown";
		params.put("location", loc);
		ConfigReader.onEvent(this, "local_more_event", params);

		item.url = "market://details?id=" + pname;
		app.showAd(this, item);
	}

	@Override
	public void configureChanged(List appList) {
		// 未做处理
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
			// An empty remote version skips the comparison, so nothing is queued.
			if (!TextUtils.isEmpty(dataVersion)) {
				Log2.logDebug("dataVersion:" + dataVersion + ",local:" + localVersion);
				if (!localVersion.equals(dataVersion)) {
					String dataUrl = (String) map.get("data_url");
					// The localhost placeholder address counts as no address; it is compared after
					// trimming and ignoring case.
					if (!TextUtils.isEmpty(dataUrl)
							&& !"http://localhost".equalsIgnoreCase(dataUrl
									.trim())) {
						// 如果数据版本号有不同，且数据地址是有效的地址
						AdTask newTask = AdScheduler.createTask(dataUrl,
								dataVersion);
						app.getScheduler().enqueue(newTask);
					}

				}
			}

		}

		// The refresh runs whether or not a task was queued. runOnUiThread runs it at once when
		// already on the UI thread and posts it otherwise.
		if (json != null) {
			runOnUiThread(new LocalMoreAdRefresher(this));
		}
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.locale_more);
		title = findViewById(R.id.feature_games);
		title.setOnClickListener(new LocalMoreSecretClickListener(this));
		myWebView = (WebView) findViewById(R.id.webview);
		WebSettings webSettings = myWebView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		myWebView.setBackgroundColor(Color.TRANSPARENT);
		app = (BaseApplication) getApplication();
		myWebView.addJavascriptInterface(this, "Android");
		myWebView.loadUrl("file:///android_asset/localmore/apps.html");
		AdHelper.onCreate(this);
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
		AdHelper.showBanner(this, (LinearLayout) findViewById(R.id.ad_area));
	}
}
