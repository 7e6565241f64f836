package com.zenvitra.fruitslink.core;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.zenvitra.fruitslink.AppConfig;
import com.zenvitra.fruitslink.AppSettings;
import com.zenvitra.fruitslink.BaseApplication;
import com.zenvitra.fruitslink.ad.AdItem;
import com.zenvitra.fruitslink.util.ImageCache;
import com.zenvitra.fruitslink.util.Log2;
import com.zenvitra.fruitslink.util.Utils;
import com.analytics.config.ConfigReader;
import com.weltazo.fruitslink.R;

import java.util.Map;
import java.util.Random;

/**
 * Builds status-bar notifications from the "logic_push" config. In direct mode the config is shown
 * at once; otherwise eligibility, interval and count limits apply first. A LeadBolt wall
 * notification is the fallback.
 */
public class NotificationHelper{
	private BaseApplication app;
	private NotificationManager notificationManager;
	public static final int notificationIcons[] = {
		android.R.drawable.star_on,
		android.R.drawable.ic_input_add,
		android.R.drawable.btn_star_big_on,
		android.R.drawable.btn_star,
		android.R.drawable.star_big_on};
	private static Random random = new Random();	
	private boolean directMode=false;
	
	public NotificationHelper(Context context){
		app = (BaseApplication)context.getApplicationContext();
		notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
		// Direct mode skips eligibility, interval and count checks, and no notify state is
		// persisted.
		directMode=false;
	}
	
	public NotificationHelper(Context context,boolean direct){
		app = (BaseApplication)context.getApplicationContext();
		notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
		directMode=direct;		
	}
	
	/**
	 * Shows one notification from the parsed config map, ignoring every throttling setting. An
	 * empty map posts nothing.
	 */
	private void showNotification(Map params){
		
		if(params.isEmpty())return;
		
		String id = (String)params.get("id");
		String title = (String)params.get("title");
		String message = (String)params.get("message");
		String action = (String)params.get("action");
		
		Notification notification = new Notification();
		RemoteViews contentView = new RemoteViews(app.getPackageName(),
				R.layout.notification);
		notification.contentView = contentView;
		notification.when = System.currentTimeMillis();
		// nextInt(3) only ever picks the first three entries of notificationIcons.
		notification.icon = notificationIcons[random.nextInt(3)];
		
		String googlePkg="";
		boolean marketLink=false;
		if(action!=null&&action.startsWith("market://details?id=")){
			int start="market://details?id=".length();
			googlePkg = action.substring(start);
			marketLink=true;
		}
		
		// googlePkg stays "" unless the action is a market details link. A matching ad item only
		// swaps the picture, falling back to icon_default when its icon is not cached.
		AdItem ad = app.findAdItem(googlePkg);
		if(ad!=null){
			String name = ImageCache.md5(ad.icon);
			Bitmap gameBmp = ImageCache.getBitmap(name);
			if(gameBmp!=null){
				contentView.setImageViewBitmap(R.id.image, gameBmp);
			}else{
				contentView.setImageViewResource(R.id.image, R.drawable.icon_default);
			}
		}else{
			contentView.setImageViewResource(R.id.image, R.drawable.push_icon);
		}
		
		contentView.setTextViewText(R.id.title, title);
		contentView.setTextViewText(R.id.text, message);
		
		boolean sound = Utils.parseBoolean((String)params.get("sound"),false);
		if(sound){
			notification.defaults |= Notification.DEFAULT_SOUND;
		}
		boolean vibrate = Utils.parseBoolean((String)params.get("vibrate"),false);
		if(vibrate){
			notification.defaults |= Notification.DEFAULT_VIBRATE;
		}
		boolean light = Utils.parseBoolean((String)params.get("light"),false);
		if(light){
			notification.flags |= Notification.FLAG_SHOW_LIGHTS;
		}
		
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		
		Intent intent = new Intent(Intent.ACTION_VIEW,action==null?null:Uri.parse(action));
		if(marketLink&&AppSettings.isGoogleActive()){
			// Setting a component makes the VIEW intent resolve to the market app's launch
			// activity, with the market URI carried as data.
			ComponentName name=app.getPackageManager().getLaunchIntentForPackage(BaseApplication.marketPackage).getComponent();
			intent.setComponent(name);
		}
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		
		// Every notification here uses request code 200. With FLAG_UPDATE_CURRENT, intents equal
		// in action, data and component share one PendingIntent, and it is updated in place.
		PendingIntent pending = PendingIntent.getActivity(app, 200, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		notification.contentIntent = pending;

		// The config id doubles as the notification id, defaulting to 586. Posting the same id
		// replaces a notification that is still visible.
		int nid=Utils.parseIntOrDefault(id, 586);
		notificationManager.notify(nid, notification);
	}

	/**
	 * Has a side effect even when it returns false. A campaign id different from the stored one
	 * resets the last time to -1 and the count to 0, so a new campaign starts with fresh limits.
	 */
	private boolean isEligible(int id,String url,String filters,String when){
		boolean legal=true;
		if(id != AppSettings.getNotifyId()) {
			AppSettings.setNotifyLastTime(-1);
			AppSettings.setNotifyCount(0);
		}
		//market协议广告
		if(url!=null&&url.indexOf("market://")>=0){
			// A market URL is allowed only when Google is active or the device language is not
			// foreign.
			legal=AppSettings.isGoogleActive()||!AppSettings.isForeignLanguage();
			if(!legal){
				return false;
			}
		}
		
		//market://details?id=xxx
		if(url!=null&&url.startsWith("market://details?id=")){
			int start="market://details?id=".length();
			String packageName=url.substring(start);
			legal=!app.isInstalled(packageName);
			if(!legal){
				return false;
			}
		}
		//filter="com.xxx,com.xxx"
		if(filters!=null){
			// Every listed package must be unblocked. An empty filter string splits into no
			// entries and passes.
			String[] pkgs= TextUtils.split(filters, ",");
			for(int i=0;i<pkgs.length;i++){
				legal=!app.isInstalled(pkgs[i]);
				if(!legal){
					return false;
				}
			}
		}
		boolean inWindow=false;
		if(legal){
			inWindow=Utils.isInTimeWindow(when);
		}
		// Every failed check has already returned, so legal is true here and the result equals the
		// time-window check.
		return legal&&inWindow;
	}
	
	/**
	 * Posts at most one configured or ad-item notification per call. needAd marks the cases where
	 * the LeadBolt wall notification is shown instead.
	 */
	public void sendPushNotifications(boolean isReceiver) {
		String title = null;
		String message = null;
		String url = null;
		long lastTime=-1;
		int exeCount = 0;
		int count = 0;
		int delay = 0;
		
		ConfigReader.init(app);
		String value = ConfigReader.getConfigParams(app,"logic_push");
		Map params = Utils.parseParamMap(value);
		
		boolean needAd=false;
		if(this.directMode){
			showNotification(params);
		}else{
			if(!params.isEmpty()) {
				String id = (String)params.get("id");
				title = (String)params.get("title");
				message = (String)params.get("message");
				url = (String)params.get("action");
				String filters=(String)params.get("filter");
				String when=(String)params.get("when");
				
				// The interval is configured in seconds; the default 21600 s gives 21,600,000 ms,
				// i.e. 6 hours.
				delay = Utils.parseIntOrDefault((String)params.get("interval"), 21600) * 1000;
				
				count = Utils.parseIntOrDefault((String)params.get("count"), 0);
				// count > 0 caps how often the same campaign is shown, count < 0 rotates through
				// ad items, and count 0 posts nothing.
				if(count>0){
					// configured notification, at most "count" times
					if(isEligible(Utils.parseIntOrDefault(id, 586),url,filters,when)){
						lastTime = AppSettings.getNotifyLastTime();
						exeCount = AppSettings.getNotifyCount();		
						long current=System.currentTimeMillis();
					
						Log2.logDebug((current-lastTime)/1000
							+",count:"+count
							+",extcount:"+exeCount
							+",interval:"+delay/1000
							);
						// After a reset the last time is -1, so this elapsed check passes on the
						// first run.
						if((current-lastTime)>delay) {
							// Once the campaign has been shown count times, the wall fallback is
							// requested instead.
							if(exeCount<count) {
								Notification notification = new Notification();
								RemoteViews contentView = new RemoteViews(app.getPackageName(),
										R.layout.notification);
								notification.contentView = contentView;
								notification.when = System.currentTimeMillis();
								notification.icon = notificationIcons[random.nextInt(3)];
								
								String googlePkg="";
								boolean marketLink=false;
								if(url!=null&&url.startsWith("market://details?id=")){
									int start="market://details?id=".length();
									googlePkg = url.substring(start);
									marketLink=true;
								}
								
								AdItem ad = app.findAdItem(googlePkg);
								if(ad!=null){
									String name = ImageCache.md5(ad.icon);
									Bitmap gameBmp = ImageCache.getBitmap(name);
									if(gameBmp!=null){
										contentView.setImageViewBitmap(R.id.image, gameBmp);
									}else{
										contentView.setImageViewResource(R.id.image, R.drawable.icon_default);
									}
								}else{
									contentView.setImageViewResource(R.id.image, R.drawable.push_icon);
								}
								
								contentView.setTextViewText(R.id.title, title);
								contentView.setTextViewText(R.id.text, message);
								
								boolean sound = Utils.parseBoolean((String)params.get("sound"),false);
								if(sound){
									notification.defaults |= Notification.DEFAULT_SOUND;
								}
								boolean vibrate = Utils.parseBoolean((String)params.get("vibrate"),false);
								if(vibrate){
									notification.defaults |= Notification.DEFAULT_VIBRATE;
								}
								boolean light = Utils.parseBoolean((String)params.get("light"),false);
								if(light){
									notification.flags |= Notification.FLAG_SHOW_LIGHTS;
								}
								
								notification.flags |= Notification.FLAG_AUTO_CANCEL;
								
								Intent intent = new Intent(Intent.ACTION_VIEW,url==null?null:Uri.parse(url));
								if(marketLink&&AppSettings.isGoogleActive()){
									ComponentName name=app.getPackageManager().getLaunchIntentForPackage(BaseApplication.marketPackage).getComponent();
									intent.setComponent(name);
								}
								intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								
								PendingIntent pending = PendingIntent.getActivity(app, 200, intent, PendingIntent.FLAG_UPDATE_CURRENT);
								notification.contentIntent = pending;
	
								int nid=Utils.parseIntOrDefault(id, 586);
								notificationManager.notify(nid, notification);
								
								needAd = false;
								// State is saved only after notify. Storing nid keeps the counter
								// alive on the next call because isEligible sees the same id.
								AppSettings.setNotifyLastTime(current);
								AppSettings.setNotifyId(nid);
								AppSettings.setNotifyCount(exeCount+1);
							} else {
								needAd = true;
							}
						}else{
							needAd = false;
						}
					}
				}else if(count<0){
					// notification built from an ad item
					AdItem adItem= app.getAdItemAt(AppSettings.getNotifyCount());
					if(adItem==null){
						needAd = true;
					}else{
						title="Free Game of the Day";
						message=adItem.name+" Classic Free! -Play it Now";
						url=adItem.url;
						when=(String)params.get("when");
						if(isEligible(Utils.parseIntOrDefault(id, 586),url,null,when)){
							lastTime = AppSettings.getNotifyLastTime();
							exeCount = AppSettings.getNotifyCount();		
							long current=System.currentTimeMillis();
						
							Log2.logDebug((current-lastTime)/1000
								+",count:"+count
								+",interval:"+delay/1000
								);
							// This branch has no upper limit; it only waits for the interval
							// between items.
							if((current-lastTime)>delay) {
								Notification notification = new Notification();
								RemoteViews contentView = new RemoteViews(app.getPackageName(),
										R.layout.notification);
								notification.contentView = contentView;
								notification.when = System.currentTimeMillis();
								notification.icon = notificationIcons[random.nextInt(3)];
								
								String googlePkg="";
								boolean marketLink=false;
								if(url!=null&&url.startsWith("market://details?id=")){
									int start="market://details?id=".length();
									googlePkg = url.substring(start);
									marketLink=true;
								}
								
								AdItem ad = app.findAdItem(googlePkg);
								if(ad!=null){
									String name = ImageCache.md5(ad.icon);
									Bitmap gameBmp = ImageCache.getBitmap(name);
									if(gameBmp!=null){
										contentView.setImageViewBitmap(R.id.image, gameBmp);
									}else{
										contentView.setImageViewResource(R.id.image, R.drawable.icon_default);
									}
								}else{
									contentView.setImageViewResource(R.id.image, R.drawable.push_icon);
								}
								
								contentView.setTextViewText(R.id.title, title);
								contentView.setTextViewText(R.id.text, message);
								
								boolean sound = Utils.parseBoolean((String)params.get("sound"),false);
								if(sound){
									notification.defaults |= Notification.DEFAULT_SOUND;
								}
								boolean vibrate = Utils.parseBoolean((String)params.get("vibrate"),false);
								if(vibrate){
									notification.defaults |= Notification.DEFAULT_VIBRATE;
								}
								boolean light = Utils.parseBoolean((String)params.get("light"),false);
								if(light){
									notification.flags |= Notification.FLAG_SHOW_LIGHTS;
								}
								
								notification.flags |= Notification.FLAG_AUTO_CANCEL;
								
								Intent intent = new Intent(Intent.ACTION_VIEW,url==null?null:Uri.parse(url));
								if(marketLink&&AppSettings.isGoogleActive()){
									ComponentName name=app.getPackageManager().getLaunchIntentForPackage(BaseApplication.marketPackage).getComponent();
									intent.setComponent(name);
								}
								intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								
								PendingIntent pending = PendingIntent.getActivity(app, 200, intent, PendingIntent.FLAG_UPDATE_CURRENT);
								notification.contentIntent = pending;
	
								int nid=Utils.parseIntOrDefault(id, 586);
								notificationManager.notify(nid, notification);
								
								needAd = false;
								AppSettings.setNotifyLastTime(current);
								AppSettings.setNotifyId(nid);
								AppSettings.setNotifyCount(exeCount+1);
							} else {
								// Interval not yet elapsed: no fallback, wait for a later call.
								needAd = false;
							}
						}else{
							needAd = false;
						}
					}
				}
			}
			
			// The wall fallback reads its own switch and sound, vibrate and light settings from
			// "ad_logic", not "logic_push".
			Map adLogic = Utils.parseParamMap(ConfigReader.getConfigParams(app,"ad_logic"));
			String leadboltWall = (String)adLogic.get("leadbolt_wall");
			if(needAd&&Utils.parseBoolean(leadboltWall, false)){
				Notification notification = new Notification();
				RemoteViews contentView = new RemoteViews(app.getPackageName(),
						R.layout.notification);
				notification.contentView = contentView;
				notification.when = System.currentTimeMillis();
				notification.icon = notificationIcons[random.nextInt(3)];
				contentView.setImageViewResource(R.id.image, R.drawable.icon_default);
				contentView.setTextViewText(R.id.title, "Click to Learn More");
				String appName=app.getString(R.string.app_name);
				contentView.setTextViewText(R.id.text, appName+"(opt-out:opt.leadbolt.com)");
				
				boolean sound = Utils.parseBoolean((String)adLogic.get("sound"),false);
				if(sound){
					notification.defaults |= Notification.DEFAULT_SOUND;
				}
				boolean vibrate = Utils.parseBoolean((String)adLogic.get("vibrate"),false);
				if(vibrate){
					notification.defaults |= Notification.DEFAULT_VIBRATE;
				}
				boolean light = Utils.parseBoolean((String)adLogic.get("light"),false);
				if(light){
					notification.flags |= Notification.FLAG_SHOW_LIGHTS;
				}
				notification.flags |= Notification.FLAG_AUTO_CANCEL;
				
				Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse(AppConfig.appWallUrl));
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				
				PendingIntent pending = PendingIntent.getActivity(app, 200, intent, PendingIntent.FLAG_UPDATE_CURRENT);
				notification.contentIntent = pending;
				// Fixed id 482 keeps the wall notification apart from configured ids, which
				// default to 586.
				notificationManager.notify(482, notification);
				
			}
			
		}
	}
	
}
