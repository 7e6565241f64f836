/*
 * Runs the exit dialog. Every button press is logged as exit_event; view, rate, share and more are
 * dispatched to the application or AdHelper, while quit, cancel and back only log. onCreate
 * chooses which of the rate, share and more buttons to show from Google availability, the rating
 * flag and network state. It then takes the next ad item and shows its cached banner when the
 * configured hour window allows. A missing banner clears the entry and queues a task for it.
 */
package com.zenvitra.fruitslink.component;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.analytics.config.ConfigReader;
import com.zenvitra.fruitslink.AdHelper;
import com.zenvitra.fruitslink.AppSettings;
import com.zenvitra.fruitslink.BaseApplication;
import com.zenvitra.fruitslink.ad.AdItem;
import com.zenvitra.fruitslink.core.AdScheduler;
import com.zenvitra.fruitslink.core.AdTask;
import com.zenvitra.fruitslink.util.ConfigListener;
import com.zenvitra.fruitslink.util.ImageCache;
import com.zenvitra.fruitslink.util.Utils;
import com.weltazo.fruitslink.R;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 处理退出逻辑的Activity<br>
 */
public class QuitActivity extends Activity implements ConfigListener {

	/**
	 * Static, so it lasts for the process and advances by one on each onCreate: the first dialog
	 * asks for item 0, the next for item 1, and so on.
	 */
	private static int exitCount = 0;

	private BaseApplication app;

	private AdItem adEntry;

	final void handleAction(String button) {
		// 根据不同的按钮来选择不同的处理逻辑
		// 增加退出页面的系统日志文件的记录
		Map params = app.getEventParams();
		params.put("action", button);
		// Without an ad, pname records the button instead, e.g. no-ad[view].
		params.put("pname", (adEntry == null) ? "no-ad[" + button + "]"
				: adEntry.pname);
		ConfigReader.onEvent(this, "exit_event", params);
		// add for statistics......

		if ("view".equals(button)) {
			app.showAd(this, adEntry);
		} else if ("rate".equals(button)) {
			AdHelper.rateApp(this);
		} else if ("share".equals(button)) {
			AdHelper.shareGame(this);
		} else if ("more".equals(button)) {
			AdHelper.openMoreGames(this);
		} else if ("quit".equals(button)) {
		} else if ("cancel".equals(button)) {
		} else if ("back".equals(button)) {
			// 与cancel基本一致，恢复程序的执行
		}
	}

	private boolean shouldShowBanner(){
		boolean flag = false;
		String cfg = ConfigReader.getConfigParams(this, "logic_basic");
		Map map = Utils.parseParamMap(cfg);
		// parseParamMap returns an empty map rather than null, so a missing setting gives null
		// here, and isInTimeWindow returns false for it.
		String bannerTime = (String) map.get("banner_time");
		// The value 0000 means any hour; any other value is read as hour ranges such as 8-10,20.
		if ("0000".equals(bannerTime) ||Utils.isInTimeWindow(bannerTime))
			flag = true;
		return flag;
	}
	@Override
	public void configureChanged(List appList) {
		//Nothing to do...
	}

	@Override
	public void configureChanged(JSONObject json) {
		//Nothing to do...
	}

	@Override
	public void onBackPressed() {
		// The press is logged before super.onBackPressed closes the activity.
		handleAction("back");
		super.onBackPressed();
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		app = (BaseApplication) getApplication();
		setContentView(R.layout.quit);

		findViewById(R.id.btn_quit_yes).setOnClickListener(
				new QuitConfirmListener(this));
		findViewById(R.id.btn_quit_no).setOnClickListener(
				new QuitCancelListener(this));
		findViewById(R.id.popimg).setOnClickListener(new QuitViewListener(this));
		findViewById(R.id.btn_quit_share).setOnClickListener(
				new QuitShareListener(this));
		findViewById(R.id.btn_quit_rate).setOnClickListener(
				new QuitRateListener(this));
		findViewById(R.id.btn_quit_more).setOnClickListener(
				new QuitMoreListener(this));

		boolean netConnected = Utils.isNetworkConnected(this);

		// With Google active and the app not yet rated, online shows only rate of these three
		// buttons and offline only share. Every other case hides rate, and shows more when online
		// or share when offline.
		if (AppSettings.isGoogleActive()) {
			if (AppSettings.isRateApp()) {
				// 已经使用了评分
				findViewById(R.id.btn_quit_rate).setVisibility(View.GONE);
				if (netConnected) {
					// 网络可以链接
					findViewById(R.id.btn_quit_share).setVisibility(View.GONE);
					findViewById(R.id.btn_quit_more).setVisibility(View.VISIBLE);
				} else {
					// 网络不可链接
					findViewById(R.id.btn_quit_share)
							.setVisibility(View.VISIBLE);
					findViewById(R.id.btn_quit_more).setVisibility(View.GONE);
				}
			} else {
				if (netConnected) {
					// 网络能够连接
					findViewById(R.id.btn_quit_rate)
							.setVisibility(View.VISIBLE);
					findViewById(R.id.btn_quit_share).setVisibility(View.GONE);
					findViewById(R.id.btn_quit_more).setVisibility(View.GONE);
				} else {
					// 网络不能够连接
					findViewById(R.id.btn_quit_rate).setVisibility(View.GONE);
					findViewById(R.id.btn_quit_share)
							.setVisibility(View.VISIBLE);
					findViewById(R.id.btn_quit_more).setVisibility(View.GONE);
				}

			}
		} else {
			findViewById(R.id.btn_quit_rate).setVisibility(View.GONE);
			if (netConnected) {
				findViewById(R.id.btn_quit_share).setVisibility(View.GONE);
				findViewById(R.id.btn_quit_more).setVisibility(View.VISIBLE);
			} else {
				// 网络不可链接
				findViewById(R.id.btn_quit_share).setVisibility(View.VISIBLE);
				findViewById(R.id.btn_quit_more).setVisibility(View.GONE);
			}
		}

		findViewById(R.id.quit_tip).setOnClickListener(
				new QuitSecretClickListener(this));

		// 根据已经下载的信息来显示图片
		adEntry = app.getAdItemAt(exitCount++);
		if (adEntry != null) {
			// 检查缓存的图片是否有效
			String bannerImage = adEntry.iconKey + "_banner.png";
			Bitmap bitmap = ImageCache.getBitmap(ImageCache.md5(bannerImage));
			if (bitmap == null) {
				// Clearing the entry makes a later view press log no-ad[view] and pass null to
				// showAd; a task built from the banner name is queued on the scheduler.
				adEntry = null;

				AdTask newTask = AdScheduler.createTask(bannerImage);
				app.getScheduler().enqueue(newTask);
			} else {
				// Outside the hour window the image is not set, but adEntry is kept, so view still
				// opens this ad.
				if (shouldShowBanner()) {
					// 显示到屏幕上
					ImageView popImg = (ImageView) findViewById(R.id.popimg);
					popImg.setVisibility(View.VISIBLE);
					popImg.setImageBitmap(bitmap);
				}
			}
		}

	}
}
