/*
 * Banner view that, while its activity has window focus, loads an ad image every 10 seconds and
 * shows it with one of eight entry animations. Timer threads only pick an ad and post messages;
 * BannerHandler then runs showBanner, startFocusCheck and stopAds on its own thread. With no ad
 * name it cycles through the application's ads by bannerIndex. With a name it shows that ad until
 * its package is installed, then switches to cycling.
 */
package com.zenvitra.fruitslink.ext.banner;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.analytics.config.ConfigReader;
import com.zenvitra.fruitslink.BaseApplication;
import com.zenvitra.fruitslink.ad.AdItem;
import com.zenvitra.fruitslink.util.ImageCache;
import com.zenvitra.fruitslink.util.Log2;
import com.zenvitra.fruitslink.core.AdScheduler;
import com.zenvitra.fruitslink.core.AdTask;
import com.weltazo.fruitslink.R;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;

public class BannerView extends RelativeLayout {
	private ImageView imageView;
	private String adName, imageUrl;
	/**
	 * The ad chosen for display; loadBanner sets it before posting message 1000, and showBanner
	 * and the click listener read it.
	 */
	AdItem banner;
	private int measuredWidth;
	private int measuredHeight;
	/**
	 * Position in the app's ad list. It advances after each shown image, each skipped ad and each
	 * 404, so the list and the animation choice both rotate.
	 */
	int bannerIndex;
	private Timer focusTimer;
	private float density;
	/**
	 * Shared by all banners: maps an ad's package name, or the given ad name, to TRUE once its
	 * image download answered 404.
	 */
	static Map loadFailures = new HashMap();
	Activity activity;
	Timer loadTimer;
	Handler handler;
	/**
	 * Eight entry animations built once by the static initializer; showBanner picks bannerIndex
	 * modulo 8.
	 */
	private static Animation[] animations = new Animation[8];
	
	public BannerView(Activity a, String name, String imageUrl) {
		super(a);
		adName = name;
		this.imageUrl = imageUrl;
		handler = new BannerHandler(this);
		this.activity = a;
		this.density = getResources().getDisplayMetrics().density;
		Log2.logDebug("fDensity:" + density);
		// A 320x50 dp slot converted to pixels; at density 2.0 that is 640x100.
		LayoutParams params = new LayoutParams((int)(320 * density), (int)(50 * density));
		imageView = new ImageView(getContext());
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		addView(imageView, params);
		setBackgroundColor(Color.TRANSPARENT);
		handler.sendEmptyMessage(1002); //启动定时器
		setOnClickListener(new BannerClickListener(this));
	}
	
	private static void initAnimations() {
		AnimationSet set = new AnimationSet(true);
		// Scales from 0 to 1.4 in x and 0 to 0.6 in y about the centre while turning from -45° to
		// 0°, accelerating over 300 ms.
		ScaleAnimation animScale = new ScaleAnimation(0.0f, 1.4f, 0, 0.6f, Animation.RELATIVE_TO_SELF, 0.5f ,Animation.RELATIVE_TO_SELF, 0.5f);
		animScale.setDuration(300l);
		animScale.setFillAfter(false);
		RotateAnimation animRotate = new RotateAnimation(-45.0f, 0.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		animRotate.setDuration(300l);
		animRotate.setFillAfter(false);
		set.setInterpolator(new AccelerateInterpolator());
		set.addAnimation(animScale);
		set.addAnimation(animRotate);
		animations[0] = set;
		animations[1] = new ScaleAnimation(0.0f, 1.0f, 1.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f ,Animation.RELATIVE_TO_SELF, 0.5f);
		animations[1].setDuration(300l);
		animations[2] = new ScaleAnimation(1.0f, 1.0f, 0.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f ,Animation.RELATIVE_TO_SELF, 0.5f);
		animations[2].setDuration(300l);
		animations[3] = new AlphaAnimation(0.0f, 1.0f);
		animations[3].setDuration(300l);
		// Entries 4 and 5 slide in from one view height below and above; 6 and 7 slide in from one
		// width to the right and left.
		animations[4] = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,Animation.RELATIVE_TO_SELF, 0.0f,Animation.RELATIVE_TO_SELF, 1.0f,Animation.RELATIVE_TO_SELF, 0.0f);
		animations[4].setDuration(300l);
		animations[5] = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,Animation.RELATIVE_TO_SELF, 0.0f,Animation.RELATIVE_TO_SELF,-1.0f,Animation.RELATIVE_TO_SELF, 0.0f);
		animations[5].setDuration(300l);
		animations[6] = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 1.0f,Animation.RELATIVE_TO_SELF, 0.0f,Animation.RELATIVE_TO_SELF, 0.0f,Animation.RELATIVE_TO_SELF, 0.0f);
		animations[6].setDuration(300l);
		animations[7] = new TranslateAnimation(Animation.RELATIVE_TO_SELF,-1.0f,Animation.RELATIVE_TO_SELF, 0.0f,Animation.RELATIVE_TO_SELF, 0.0f,Animation.RELATIVE_TO_SELF, 0.0f);
		animations[7].setDuration(300l);
	}
	
	/**
	 * Adds the ad's package name to the app's event parameters, logs a banner_event, then has the
	 * application display the ad.
	 */
	final void reportClick() {
		BaseApplication app = (BaseApplication)activity.getApplication();
		Map params = app.getEventParams();
		params.put("pname", banner.pname);
		ConfigReader.onEvent(activity, "banner_event", params);
		app.showAd(activity, banner);
	}
	
	final void showBanner() {
		// Applies the size recorded by the latest onMeasure; before any measure pass both values
		// are 0.
		getLayoutParams().width = measuredWidth;
		getLayoutParams().height = measuredHeight;
		setLayoutParams(getLayoutParams());
		String imageName = null;
		// The cache key is the MD5 of the image file name, the same key loadBanner checked before
		// posting 1000.
		if (banner.iconKey != null) {
			imageName = banner.iconKey + "_banner.png";
			imageName = ImageCache.md5(imageName);
		}
		// A non-empty URL from the constructor overrides the image-prefix cache key while the
		// named ad shows.
		if (!TextUtils.isEmpty(imageUrl)) {
			imageName = ImageCache.md5(imageUrl);
		}
		
		Bitmap bitmap = ImageCache.getBitmap(imageName);
		// With no cached bitmap, nothing is shown and bannerIndex does not move.
		if (bitmap != null) {
			imageView.setBackgroundResource(R.drawable.ad_bg);
			imageView.setImageBitmap(bitmap);
			Log2.logDebug("iAnim:" + (bannerIndex % animations.length));
			// For example, bannerIndex 10 picks animation 10 % 8 = 2, the vertical stretch; the
			// increment then moves the list on to the next ad.
			imageView.startAnimation(animations[bannerIndex % animations.length]);
			bannerIndex++;
		}
	}

	/**
	 * Runs on the load timer's thread. It picks an ad and either posts 1000 when its image is
	 * cached or queues a download whose reply returns as message 1001.
	 */
	final void loadBanner() {
		BaseApplication app = (BaseApplication)getContext().getApplicationContext();
		String imageName = null;
		String imageUrl = null;
		if (TextUtils.isEmpty(adName)) {
			AdItem banner = app.getAdItemAt(bannerIndex);
			if (banner != null && banner.iconKey != null) {
				imageName = banner.iconKey + "_banner.png";
				imageName = ImageCache.md5(imageName);
				Bitmap bitmap = ImageCache.getBitmap(imageName);
				if (bitmap != null) {
					this.banner = banner;
					handler.sendEmptyMessage(1000);
				} else {
					//如果之前已经尝试过下载，失败后就不要再尝试了，直接循环下一张图片
					Boolean failed = (Boolean)loadFailures.get(banner.pname);
					if (Boolean.TRUE.equals(failed)) {
						bannerIndex++;
					} else {
						// The reply carries the package name, so a 404 can be recorded against it
						// in loadFailures.
						Message msg = handler.obtainMessage(1001);
						msg.obj = banner.pname;
						AdTask task = AdScheduler.createTask(banner.iconKey + "_banner.png", msg);
						app.getScheduler().enqueue(task);
					}
				}
			} else {
				// An ad without an image, or none at all, is passed over.
				bannerIndex++;
			}
		} else {
			if (app.isInstalled(adName)) {
				// With the name and its image URL cleared, the next tick rotates through ads.
				adName = null;
				this.imageUrl = null;
			} else {
				AdItem banner = app.findAdItem(adName);
				if (banner != null) {
					if (banner.iconKey != null) {
						// The local imageUrl first gets the icon file name; a non-empty
						// constructor URL then replaces it, as in showBanner.
						imageUrl = banner.iconKey + "_banner.png";
						imageName = ImageCache.md5(imageUrl);
					}
					if (!TextUtils.isEmpty(this.imageUrl)) {
						imageUrl = this.imageUrl;
						imageName = ImageCache.md5(imageUrl);
					}
					
					// With neither an icon key nor a URL there is no image name, and this tick
					// does nothing.
					if (imageName != null) {
						Bitmap bitmap = ImageCache.getBitmap(imageName);
						if (bitmap != null) {
							this.banner = banner;
							handler.sendEmptyMessage(1000);
						} else {
							if (!TextUtils.isEmpty(imageUrl)) {
								// Failures for a named ad are keyed by that name, the same key
								// BannerHandler writes from msg.obj.
								Boolean failed = (Boolean)loadFailures.get(adName);
								if (!Boolean.TRUE.equals(failed)) { //图片没下载失败
									Message msg = handler.obtainMessage(1001);
									msg.obj = adName;
									AdTask task = AdScheduler.createTask(imageUrl, msg);
									app.getScheduler().enqueue(task);
								} else {
									Log2.logDebug(imageUrl + " is not exists so stop ad now....");
									// A named ad whose image is known to be missing stops the
									// whole banner instead of rotating.
									handler.sendEmptyMessage(1003);
								}
							}
						}
					}
				}
			}
		}
	}
	
	/**
	 * Triggered by message 1002 from the constructor; the first check runs at once.
	 */
	final void startFocusCheck() {
		//每1秒检查一次
		focusTimer = new Timer();
		focusTimer.schedule(new FocusCheckTask(this), 0L, 1000L);
	}
	
	final synchronized void startLoadTimer() {
		// Keeps at most one load timer, since the focus check calls this every second while
		// focused, and none once stopAds has cancelled the focus check.
		if (loadTimer == null && focusTimer != null) {
			Log2.logDebug("start ad...");
			loadTimer = new Timer();
			// The zero delay loads an ad as soon as focus is gained, then repeats at a fixed
			// 10-second rate.
			loadTimer.scheduleAtFixedRate(new AdLoadTask(this), 0L, 10000L);
		}
	}
	
	/**
	 * Shares the banner's lock with startLoadTimer and the focus pause, so no timer is restarted
	 * while being cleared. Afterwards the banner holds no image view.
	 */
	final synchronized void stopAds() {
		Log2.logDebug("stop ad");
		
		if (focusTimer != null) {
			focusTimer.cancel();
			focusTimer = null;
		}
		
		if (loadTimer != null) {
			loadTimer.cancel();
			loadTimer = null;
		}
		removeAllViews();
		System.gc();
	}
	
	static {
		// Built once when the class loads and shared by every banner instance.
		initAnimations();
	}
	
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// The activity's window is gone, finishing or not, so the timers stop.
		handler.sendEmptyMessage(1003);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Size recorded for showBanner, which writes it back into the layout params.
		measuredWidth = MeasureSpec.getSize(widthMeasureSpec);
		measuredHeight = MeasureSpec.getSize(heightMeasureSpec);
		Log2.logDebug("iWidth:" + measuredWidth + ",iHeight:" + measuredHeight);
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
