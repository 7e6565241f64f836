/*
 * Shows a full-screen interstitial ad image and turns taps into skip or open. The static builders
 * read the logic_interstitial config, pick an AdItem and a cached image, and pack the package
 * name, image name, duration and tap rectangles into an Intent. Any failed check makes them return
 * null, and a cache miss also queues a download. readIntent unpacks those extras, or for a widget
 * launch picks the next item by a stored counter, into the fields that onCreate and onTouchEvent
 * use. Tap rectangles live in a 320 by 480 reference frame scaled to the screen.
 */
package com.zenvitra.fruitslink.component;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.analytics.config.ConfigReader;
import com.zenvitra.fruitslink.AdHelper;
import com.zenvitra.fruitslink.AppSettings;
import com.zenvitra.fruitslink.BaseApplication;
import com.zenvitra.fruitslink.ad.AdItem;
import com.zenvitra.fruitslink.util.ConfigListener;
import com.zenvitra.fruitslink.util.ImageCache;
import com.zenvitra.fruitslink.util.Log2;
import com.zenvitra.fruitslink.util.Utils;
import com.zenvitra.fruitslink.core.AdScheduler;
import com.zenvitra.fruitslink.core.AdTask;
import com.zenvitra.fruitslink.ext.banner.GifImageView;

import java.io.File;
import java.io.FileInputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONObject;

/**
 * 插屏广告页面：显示广告图片，按点击区域打开广告或跳过
 */
public class SplashActivity extends Activity implements ConfigListener {

    /**
     * The ad being shown; it stays null when readIntent finds no matching item, and that makes
     * readIntent finish the activity.
     */
    private AdItem adItem;

    /**
     * Image name whose md5 is the ImageCache key: '<iconKey>_portrait.jpg',
     * '<iconKey>_landscape.jpg' or a configured image URL.
     */
    private String adImage;

    /**
     * Default tap rectangles in the 320 by 480 frame, as left, top, right, bottom, used when the
     * intent carries no usable ok or no array: a 38 by 38 skip box near the top right and a 126 by
     * 48 open box at the bottom left.
     */
    private Rect noArea = new Rect(274, 5, 312, 43);
    private Rect okArea = new Rect(6, 424, 132, 472);

    /**
     * Auto-close delay in milliseconds; zero or less, such as the widget path's -1, means onCreate
     * starts no timer.
     */
    private int duration = 6 * 1000;

    /**
     * Two-digit year, month and day; the fixed width makes string comparison with the config's end
     * value follow calendar order.
     */
    private static DateFormat dateFormat = new SimpleDateFormat("yyMMdd");

    /**
     * adView is the image view built in onCreate; scaleX and scaleY convert screen pixels into the
     * 320 by 480 frame and are set in onCreate before any touch arrives.
     */
    private View adView;
    private float scaleX;
    private float scaleY;

    /**
     * Used in loop and widget mode: skip is the top 64-unit strip across the full 320 width, open
     * spans 100 to 476 vertically, and taps between 64 and 100 hit neither.
     */
    public static int defaultNoArea[] = new int[]{0, 0, 320, 64};
    public static int defaultOkArea[] = new int[]{0, 100, 320, 476};

    /**
     * 底部标签是否被点击了
     */
    private boolean fromWidget = false;

    /**
     * Builds the extras for a timed interstitial or returns null. The checks run in order: config
     * present, end date not passed, an AdItem found, its package not installed, its image cached.
     * A null result means no interstitial this time.
     */
    public static Intent buildAdIntent(Activity activity) {
        String params = ConfigReader.getConfigParams(activity, "logic_interstitial");
        BaseApplication app = (BaseApplication) activity.getApplicationContext();
        Map<String, String> map = Utils.parseParamMap(params);
        if (map.isEmpty()) {
            return null;
        }
        // Equal-length yyMMdd strings compare like dates, so only an end strictly before today
        // stops the ad, and the end day itself still shows it.
        String current = dateFormat.format(new Date());
        String endDate = map.get("end");
        if (endDate != null && !"".equals(endDate) && current.compareTo(endDate) > 0) {
            // 结束日期超过了
            return null;
        }
        boolean loop = Utils.parseBoolean(map.get("loop"), false);
        AdItem adItem = null;
        String pname = map.get("pname");
        if (!TextUtils.isEmpty(pname)) {
            // An unknown pname gets the application's default item for it whatever loop says; loop
            // only matters for a package in the ad list, where the pick rotates by app start
            // count.
            if (app.findAdItem(pname) == null) {
                adItem = app.getDefaultAdItem(pname);
            } else {
                if (loop) {
                    // 循环
                    adItem = app.getAdItemAt(app.getSettings().getAppStarts());
                } else {
                    // 一个app
                    adItem = app.findAdItem(pname);
                }
            }
        }
        // 找广告项目失败
        if (adItem == null) {
            return null;
        }
        if (app.isInstalled(adItem.pname)) {
            // 已经安装了
            return null;
        }
        String adImg = null;
        // The image name follows the caller's requested orientation: for iconKey 'abc' it is
        // 'abc_landscape.jpg' when landscape is requested and 'abc_portrait.jpg' in every other
        // case, unspecified included.
        if (activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            adImg = adItem.iconKey + "_landscape.jpg";
        } else {
            adImg = adItem.iconKey + "_portrait.jpg";
        }
        String imgParam = map.get("flash");
        // The flash value replaces that name only if it starts with the lowercase http scheme and,
        // ignoring case, ends in .jpg, .png or .gif; an https address or any other ending is
        // ignored.
        if (!TextUtils.isEmpty(imgParam) && imgParam.startsWith("http://")) {
            // URL地址，判断地址是否有效
            String imgURLPath = imgParam.toLowerCase();
            boolean isImageUrl = (imgURLPath.endsWith(".jpg")
                || imgURLPath.endsWith(".png") || imgURLPath.endsWith(".gif"));
            if (isImageUrl) {
                adImg = imgParam;
            }
        }
        // 判断图片是否存在
        Bitmap bitmap = ImageCache.getBitmap(ImageCache
            .md5(adImg));
        // On a cache miss the download is queued and no intent is returned, so this call shows
        // nothing even though a valid item was found.
        if (bitmap == null) {
            // 图片不存在，需要下载
            AdTask task = AdScheduler.createTask(adImg);
            app.getScheduler().enqueue(task);
            return null;
        }

        Intent intent = new Intent();
        intent.putExtra("pname", adItem.pname);
        intent.putExtra("adImg", adImg);
        // Duration is configured in seconds and passed on in milliseconds: a config of 10 gives
        // 10000, and the fallback 6 gives 6000.
        int duration = Utils.parseIntOrDefault(map.get("duration"), 6);
        intent.putExtra("duration", duration * 1000);

        // Loop mode ignores the configured yes and no boxes and always uses the wide default
        // rectangles.
        if (loop) {
            intent.putExtra("ok", defaultOkArea);
            intent.putExtra("no", defaultNoArea);
        } else {
            // 处理位置
            String[] values = map.containsKey("yes") ? map.get("yes").split(",") : null;
            if (values != null && values.length >= 4) {
                int[] okAreaPoints = new int[]{Utils.parseIntOrDefault(
                    values[0], 6),
                    Utils.parseIntOrDefault(values[1], 424),
                    Utils.parseIntOrDefault(values[2], 132),
                    Utils.parseIntOrDefault(values[3], 472),};
                intent.putExtra("ok", okAreaPoints);
            }

            values = map.containsKey("no") ? map.get("no").split(",") : null;
            if (values != null && values.length >= 4) {
                int[] noAreaPoints = new int[]{Utils.parseIntOrDefault(
                    values[0], 274),
                    Utils.parseIntOrDefault(values[1], 5),
                    Utils.parseIntOrDefault(values[2], 312),
                    Utils.parseIntOrDefault(values[3], 43),};
                intent.putExtra("no", noAreaPoints);
            }
        }

        return intent;
    }

    /**
     * Name of the user's choice (yes, no or back) sent by reportEvent; it is set just before each
     * reportEvent call except the timer's.
     */
    String action;

    /**
     * Adds action and the package name to the application's event parameter map and sends it as
     * interstitial_event; with no item, pname becomes for example 'no-ad[back]'. Only an open tap
     * passes true, which hands the item to the application's showAd.
     */
    private void reportEvent(boolean isOk) {
        BaseApplication app = ((BaseApplication) getApplication());
        Map<String, String> map = app.getEventParams();
        map.put("action", action);
        if (adItem != null) {
            map.put("pname", adItem.pname);
        } else {
            map.put("pname", "no-ad[" + action + "]");
        }
        ConfigReader.onEvent(this, "interstitial_event", map);
        if (isOk) {
            app.showAd(this, adItem);
        }
    }

    /**
     * 生成不自动关闭的广告Intent
     */
    public static Intent buildWidgetAdIntent(Activity activity) {
        // Works like buildAdIntent except that there is no end-date or installed check, loop picks
        // a random index from 0 to size minus 1 of the full ad list, and duration is -1, so
        // onCreate starts no timer.
        String params = ConfigReader.getConfigParams(activity, "logic_interstitial");
        BaseApplication app = (BaseApplication) activity.getApplicationContext();
        Map<String, String> map = Utils.parseParamMap(params);
        if (map.isEmpty()) {
            return null;
        }
        boolean loop = Utils.parseBoolean(map.get("loop"), false);
        AdItem adItem = null;
        String pname = map.get("pname");
        if (!TextUtils.isEmpty(pname)) {
            if (app.findAdItem(pname) == null) {
                adItem = app.getDefaultAdItem(pname);
            } else {
                if (loop) {
                    // 循环
                    adItem = app.getAdItemAt(new Random().nextInt(app.getAdItems().size()));
                } else {
                    // 一个app
                    adItem = app.findAdItem(pname);
                }
            }
        }
        // 找广告项目失败
        if (adItem == null) {
            return null;
        }
        String adImg = null;
        if (activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            adImg = adItem.iconKey + "_landscape.jpg";
        } else {
            adImg = adItem.iconKey + "_portrait.jpg";
        }
        String imgParam = map.get("flash");
        if (!TextUtils.isEmpty(imgParam) && imgParam.startsWith("http://")) {
            // URL地址，判断地址是否有效
            String imgURLPath = imgParam.toLowerCase();
            boolean isImageUrl = (imgURLPath.endsWith(".jpg")
                || imgURLPath.endsWith(".png") || imgURLPath.endsWith(".gif"));
            if (isImageUrl) {
                adImg = imgParam;
            }
        }
        // 判断图片是否存在
        Bitmap bitmap = ImageCache.getBitmap(ImageCache
            .md5(adImg));
        if (bitmap == null) {
            // 图片不存在，需要下载
            AdTask task = AdScheduler.createTask(adImg);
            app.getScheduler().enqueue(task);
            return null;
        }

        Intent intent = new Intent();
        intent.putExtra("pname", adItem.pname);
        intent.putExtra("adImg", adImg);
        intent.putExtra("duration", -1);

        if (loop) {
            intent.putExtra("ok", defaultOkArea);
            intent.putExtra("no", defaultNoArea);
        } else {
            // 处理位置
            String[] values = map.containsKey("yes") ? map.get("yes").split(",") : null;
            if (values != null && values.length >= 4) {
                int[] okAreaPoints = new int[]{Utils.parseIntOrDefault(
                    values[0], 6),
                    Utils.parseIntOrDefault(values[1], 424),
                    Utils.parseIntOrDefault(values[2], 132),
                    Utils.parseIntOrDefault(values[3], 472)};
                intent.putExtra("ok", okAreaPoints);
            }

            values = map.containsKey("no") ? map.get("no").split(",") : null;
            if (values != null && values.length >= 4) {
                int[] noAreaPoints = new int[]{Utils.parseIntOrDefault(
                    values[0], 274),
                    Utils.parseIntOrDefault(values[1], 5),
                    Utils.parseIntOrDefault(values[2], 312),
                    Utils.parseIntOrDefault(values[3], 43)};
                intent.putExtra("no", noAreaPoints);
            }
        }

        return intent;
    }

    /**
     * 根据Intent等上下文获取数据
     */
    public void readIntent() {
        // Fills adItem, adImage, duration and both rectangles from the launch intent; fields the
        // intent does not supply keep their initial values. If no item or no image results, the
        // activity is finished, and a widget launch opens more games instead.
        Intent intent = this.getIntent();
        BaseApplication application = (BaseApplication) this.getApplicationContext();
        if (intent != null) {
            if (intent.hasExtra("widget")) {
                // 从底部标签点击进入
                fromWidget = intent.getBooleanExtra("widget", false);
            }
            Log2.logInfo("from widget:" + fromWidget);
            // Widget launches step through the ad list by a persisted counter: a negative stored
            // count is seeded from the index extra, and otherwise it grows by one per launch, so a
            // stored 4 shows the item at index 5.
            if (fromWidget) {
                // 获取当前点击计数
                int count = AppSettings.getWidgetClickCount();
                if (count < 0) {
                    if (intent.hasExtra("index")) {
                        count = intent.getIntExtra("index", 0);
                        AppSettings.setWidgetClickCount(count);
                    }
                } else {
                    count++;
                    AppSettings.setWidgetClickCount(count);
                }
                this.adItem = application.getAdItemAt(count);
                if (adItem != null) {
                    // Widget ads always use the portrait image and never queue a download; an
                    // uncached image clears adImage, so the check at the end finishes the
                    // activity.
                    this.adImage = adItem.iconKey + "_portrait.jpg";
                    Bitmap bitmap = ImageCache.getBitmap(ImageCache
                        .md5(this.adImage));
                    if (bitmap == null) {
                        this.adImage = null;
                    }
                }
                this.duration = -1;
                this.noArea = new Rect(defaultNoArea[0], defaultNoArea[1],
                    defaultNoArea[2], defaultNoArea[3]);
                this.okArea = new Rect(defaultOkArea[0], defaultOkArea[1],
                    defaultOkArea[2], defaultOkArea[3]);
            } else {
                // Intent values override the field defaults one at a time; an unknown pname falls
                // back to the default item, and an area array shorter than four is ignored.
                if (intent.hasExtra("pname")) {
                    String pname = intent.getStringExtra("pname");
                    this.adItem = application.findAdItem(pname);
                    if (this.adItem == null) {
                        this.adItem = application.getDefaultAdItem(pname);
                    }
                }
                if (intent.hasExtra("adImg")) {
                    this.adImage = intent.getStringExtra("adImg");
                }
                if (intent.hasExtra("duration")) {
                    this.duration = intent.getIntExtra("duration", 6 * 1000);
                }
                if (intent.hasExtra("ok")) {
                    int[] points = intent.getIntArrayExtra("ok");
                    if (points != null && points.length >= 4) {
                        this.okArea = new Rect(points[0], points[1], points[2],
                            points[3]);
                    }
                }
                if (intent.hasExtra("no")) {
                    int[] points = intent.getIntArrayExtra("no");
                    if (points != null && points.length >= 4) {
                        this.noArea = new Rect(points[0], points[1], points[2],
                            points[3]);
                    }
                }
            }
            if (this.adItem != null) {
                Log2.logInfo("adItem:" + this.adItem.pname);
            }
            Log2.logInfo("duration:" + this.duration);
            Log2.logInfo("adImg:" + this.adImage);
            Log2.logInfo("ok:" + this.okArea.left + "," + this.okArea.top
                + "," + this.okArea.right + "," + this.okArea.bottom);
            Log2.logInfo("no:" + this.noArea.left + "," + this.noArea.top + ","
                + this.noArea.right + "," + this.noArea.bottom);
        }
        if (this.adItem == null || this.adImage == null) {
            // 未读取到有效数据，直接结束
            this.finish();
            if (fromWidget) {
                // 打开更多游戏
                AdHelper.openMoreGames(this);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back counts as an exit without opening the ad; it is reported before the default
        // handling closes the activity.
        action = "back";
        reportEvent(false);
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // readIntent must run first because the layout, the timer and the tap test all read the
        // fields it sets; if it calls finish, the rest of onCreate still runs, since finish only
        // asks the system to close the activity.
        readIntent();
        LinearLayout wrapper = new LinearLayout(SplashActivity.this);
        wrapper.setGravity(Gravity.CENTER);
        wrapper.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
            LinearLayout.LayoutParams.FILL_PARENT));
        // The same md5 name serves as the ImageCache key and as the GIF's file name under
        // AppSettings.dataDir.
        String adImageId = ImageCache.md5(this.adImage);
        // Only a name ending in .gif with the flash feature on is played as an animated GIF; any
        // exception while opening or decoding it falls through to the static image below.
        if (adImage != null
            && adImage.toLowerCase().endsWith(".gif") && AppSettings.isFlashFeature()) {
            // 是GIF图片
            GifImageView gifImg = new GifImageView(this);
            // 支持GIF
            String gifPath = AppSettings.dataDir
                + File.separator + adImageId;
            try {
                gifImg.setGifImage(new FileInputStream(gifPath));
                adView = gifImg;
                LinearLayout.LayoutParams adViewParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
                wrapper.addView(adView, adViewParams);
            } catch (Exception e) {
                e.printStackTrace();
                adView = null;
            }
        }
        // adView is still null when the GIF branch was skipped or failed, so a failed GIF still
        // ends up shown as a static image.
        if (adView == null) {
            // 当做普通图片
            Bitmap adBitmap = ImageCache
                .getBitmap(adImageId);
            adView = new ImageView(SplashActivity.this);
            LinearLayout.LayoutParams adViewParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
            wrapper.addView(adView, adViewParams);
            adView.setBackgroundDrawable(new BitmapDrawable(adBitmap));
        }
        this.setContentView(wrapper);

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // The reference frame is 320 by 480, so a 720 by 1280 screen gives scaleX 2.25 and scaleY
        // about 2.67.
        scaleX = dm.widthPixels / 320f;
        scaleY = dm.heightPixels / 480f;

        // Only a positive duration arms the timer; on expiry the close is reported as not opened.
        if (duration > 0) {
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                public void run() {
                    // A skip, an open or the back key has already reported and finished.
                    if (isFinishing())
                        return;
                    reportEvent(false);
                    SplashActivity.this.finish();
                }
            }, duration);
        }

        // AdHelper is told of each lifecycle step this activity goes through: create, resume,
        // pause and destroy.
        AdHelper.onCreate(this);
    }

    @Override
    public void onDestroy() {
        // Drops the ad state before the platform teardown and the AdHelper notification.
        action = "";
        adItem = null;
        adImage = null;
        super.onDestroy();
        AdHelper.onDestroy(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        AdHelper.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        AdHelper.onResume(this);
        // Fullscreen is set again on every resume, so it applies each time the activity comes back
        // to the front.
        this.getWindow()
            .setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        // Only the touch down is tested, so a tap reports once.
        if (event.getAction() != MotionEvent.ACTION_DOWN)
            return super.onTouchEvent(event);
        // Touch pixels are scaled back into the 320 by 480 frame: at scale 2, a tap at (600, 40)
        // becomes (300, 20), which lies inside the default skip box of 274 to 312 by 5 to 43.
        int x = (int) (event.getX() / scaleX);
        int y = (int) (event.getY() / scaleY);
        // noArea is tested first, so a point inside both rectangles counts as a skip.
        if (noArea.contains(x, y)) {
            // 跳过广告
            action = "no";
            reportEvent(false);
            SplashActivity.this.finish();
        } else if (okArea.contains(x, y)) {
            // 打开广告
            action = "yes";
            reportEvent(true);
            SplashActivity.this.finish();
        }
        // Taps outside both boxes get only the default touch handling.
        return super.onTouchEvent(event);
    }

    @Override
    public void configureChanged(List configData) {
    }

    @Override
    public void configureChanged(JSONObject configData) {
        // 判断数据是否有更新
        String params = ConfigReader
            .getConfigParams(this, "logic_basic");
        Map<String, String> map = Utils.parseParamMap(params);
        if (map == null || map.size() <= 0) {
            return;
        }
        String dataVersion = map.get("data_version");
        BaseApplication app = (BaseApplication) getApplication();
        String localVersion = app.getSettings().getDataVersion();
        if (!TextUtils.isEmpty(dataVersion)) {
            Log2.logDebug("dataVersion:" + dataVersion + ",local:"
                + localVersion);
            // Versions are compared by string equality, so any difference, older or newer, starts
            // a download.
            if (!localVersion.equals(dataVersion)) {
                String dataUrl = map.get("data_url");
                if (!TextUtils.isEmpty(dataUrl)
                    && !"http://localhost".equalsIgnoreCase(dataUrl.trim())) {
                    AdTask adTask = AdScheduler.createTask(dataUrl,
                        dataVersion);
                    app.getScheduler().enqueue(adTask);
                }
            }
        }
    }
}
