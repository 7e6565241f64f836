package com.zenvitra.fruitslink.core;

import android.content.Context;
import android.content.Intent;
import android.os.Message;

import com.cfsic.KMAWF126038.Airpush;
import com.analytics.config.ConfigReader;
import com.zenvitra.fruitslink.AppConfig;
import com.zenvitra.fruitslink.AppSettings;
import com.zenvitra.fruitslink.util.Log2;
import com.zenvitra.fruitslink.util.Utils;
import com.qurlkqljmprwddmfk.AdController;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Hands AdTasks to GameService. Tasks created before a service is registered wait in the static
 * pending list.
 */
public class AdScheduler{
	private Context context;
	private static GameService service=null;
	private static List pendingTasks=new ArrayList();
	
	public AdScheduler(Context context){
		this.context=context.getApplicationContext();
	}
	public static AdTask createTask(String url){
		return createTask(url,(Message)null);
	}
	public static AdTask createTask(String url,Message message){
		AdTask task=new AdTask();
		task.type=5;
		task.args=new Object[]{url,message};
		return task;
	}

	public static AdTask createTask(String url,String packageName){
		AdTask task=new AdTask();
		// Type codes in use here: 3 LeadBolt, 4 url and package, 5 url and Message, 6 dialog, 7
		// dialog queue, 8 icon.
		task.type=4;
		task.args=new Object[]{url,packageName};
		return task;
	}
	

	/**
	 * Schedules LeadBolt tasks according to the "ad_logic" config.
	 * @param appContext
	 */
	public void scheduleLeadbolt(Context appContext,boolean packageAdded){
		long adDelay=0;
		int adCount=0;
		int adInterval=0;
		AdTask task=null;

		String val = ConfigReader.getConfigParams(appContext,"ad_logic");
		Map ads = Utils.parseParamMap(val);
		if(!ads.isEmpty()){
			String leadboltIconStr=(String)ads.get("leadbolt_icon");
			boolean icon="on".equalsIgnoreCase(leadboltIconStr);
			if(icon){
				AdController leadbolt = new AdController(appContext.getApplicationContext(),AppConfig.appId);
				leadbolt.loadIcon();
			}
			// ad_delay is read as a long and defaults to 172800 s (48 h). The interval is int
			// seconds times 1000, so values above 2,147,483 overflow.
			adDelay=Utils.parseLongOrDefault((String)ads.get("ad_delay"), 172800)*1000;
			adCount=Utils.parseIntOrDefault((String)ads.get("leadbolt_count"), 0);
			adInterval=Utils.parseIntOrDefault((String)ads.get("leadbolt_interval"), 3600)*1000;
			long installTime = AppSettings.getInstallTime();
			long currentTime = System.currentTimeMillis();
			if(adCount>0&&(currentTime-installTime)>adDelay){
				long lastTime = AppSettings.getLeadboltLastTime();
				// A last time of 0 means no earlier run. The daily reset is skipped, and the
				// interval check passes.
				if(lastTime>0){
					if(Utils.isNewDay(lastTime)){
						AppSettings.setLeadboltCount(0);	
					}
				}
				int exeCount=AppSettings.getLeadboltCount();
				if(exeCount<adCount&&(currentTime-lastTime)>adInterval){
						task=new AdTask();
						task.type=3;
						if(packageAdded){
							// After a package is added the run waits a fixed 240 s; otherwise
							// leadbolt_delay applies, defaulting to 120 s.
							task.time=System.currentTimeMillis()+240 * 1000;
						}else{
							task.time=System.currentTimeMillis()+Utils.parseIntOrDefault((String)ads.get("leadbolt_delay"), 120)* 1000;
						}
						enqueue(task);
						//记录执行了，避免重复
						AppSettings.setLeadboltCount(exeCount+1);
						AppSettings.setLeadboltLastTime(System.currentTimeMillis());
				}
			}else if(adCount<0){
				// A negative count queues a task on every call, with no cap and no saved state.
				task=new AdTask();
				task.type=3;
				if(packageAdded){
					task.time=System.currentTimeMillis()+240 * 1000;
				}else{
					task.time=System.currentTimeMillis()+Utils.parseIntOrDefault((String)ads.get("leadbolt_delay"), 120)* 1000;
				}
				enqueue(task);
			}
		}
	}
	
	public void setService(GameService service){
		if(service!=null){
			//设置scheduler
			service.setScheduler(this);
			//把pending队列放到service中
			synchronized(pendingTasks){
				for(Iterator iter=pendingTasks.iterator();iter.hasNext();){
					service.addTask((AdTask)iter.next());
				}
				pendingTasks.clear();
				
				AdScheduler.service=service;
			}
		}else{
			AdScheduler.service=service;
		}
	}
	
	public void enqueue(AdTask task){
		// Checked under the lock that setService drains the pending list with.
		synchronized(pendingTasks){
			if(AdScheduler.service!=null){
				AdScheduler.service.addTask(task);
			}else{
				pendingTasks.add(task);
				//start service
				context.startService(new Intent(context,GameService.class));
			}
		}
	}
	
	/**
	 * While the first-time dialog flag is set, starts Airpush notifications or queues
	 * the dialog task; otherwise schedules Airpush according to the "ad_logic" config.
	 * @param appContext
	 * @return true if push notifications were started on the dialog path
	 */
	public boolean scheduleAirpush(Context appContext,boolean dialog,boolean connected){
		String val = ConfigReader.getConfigParams(appContext,"ad_logic");
		Map ads =Utils.parseParamMap(val);
	    // The dialog flag is read from the "firstTime" preferences and defaults to true.
	    boolean showDialog=appContext.getApplicationContext().getSharedPreferences("firstTime", Context.MODE_PRIVATE).getBoolean("showDialog", true);
	    boolean retval = false; 
	    if(showDialog) {
	    	if(dialog) {
	    		int exeCount = AppSettings.getAirpushDialog();
	    		// Airpush starts at most twice on the dialog path, counted across runs. From then
	    		// on a type 7 task is queued.
	    		if(exeCount<2) {
	    			AppSettings.incrementAirpushDialog();
	    			exeCount++; 
	    			Log2.logInfo("start airpush notification for " + exeCount + " times...");
	    			Airpush push = new Airpush(appContext.getApplicationContext());
	    			push.startPushNotification(false);
	    			retval = true;
	    		} else {
	    			AdTask task=new AdTask();
	    			task.type=7;
	    			enqueue(task);
	    		}
	    	} else {
	    		long installTime = AppSettings.getInstallTime();
				long currentTime = System.currentTimeMillis();
				// 2*60*60*1000*24 = 172,800,000 ms (48 h), which fits in an int. An unset install
				// time of 0 never qualifies.
				if(installTime>0&&(currentTime-installTime)>=2*60*60*1000*24){
					Log2.logInfo("app install has 2 days...");
					AdTask task=new AdTask();
	    			task.type=7;
	    			enqueue(task);
				}
	    	}
	    } else {
	    	
	    	if(!ads.isEmpty()){
	    		String airpushIconStr=(String)ads.get("airpush_icon");
	    		boolean icon="on".equalsIgnoreCase(airpushIconStr);
	    		if(icon){
	    			AdTask task=new AdTask();
	    			task.type=8;
					// The icon task always runs 240 s after queuing.
					task.time=System.currentTimeMillis()+240 * 1000;
					enqueue(task);
	    		}
	    			
	    		long adDelay=Utils.parseLongOrDefault((String)ads.get("ad_delay"), 172800)*1000;
	    		int adCount=Utils.parseIntOrDefault((String)ads.get("airpush_count"), 0);
	    		int adInterval=Utils.parseIntOrDefault((String)ads.get("airpush_interval"), 3600)*1000;
	    		long installTime = AppSettings.getInstallTime();
				long currentTime = System.currentTimeMillis();
	    		if(adCount>0&&(currentTime-installTime)>adDelay){
	    			Log2.logDebug("========(current-installTime)>delay=========="+(currentTime-installTime)+","+adDelay);
	    			long lastTime = AppSettings.getAirpushLastTime();
	    			if(lastTime>0){
	    				if(Utils.isNewDay(lastTime)){
	    					Log2.logDebug("========Toolkit.isNextPeriod=========="+(currentTime-lastTime));
	    					AppSettings.setAirpushCount(0);	
	    				}
	    			}
	    			int exeCount=AppSettings.getAirpushCount(); 
	    			if(exeCount<adCount&&(currentTime-lastTime)>adInterval){
	    				Log2.logDebug("exeCount:"+exeCount+",count:"+adCount+","+(currentTime-lastTime)+","+adInterval);
	    				Airpush airpush=new Airpush(appContext.getApplicationContext());
	    				airpush.startPushNotification(false);
	    				//记录执行了，避免重复
	    				AppSettings.setAirpushCount(exeCount+1);
	    				AppSettings.setAirpushLastTime(System.currentTimeMillis());
	    			}
	    		}else if(adCount<0){
	    			// A negative count starts Airpush on every call, with no saved counter.
	    			Airpush airpush=new Airpush(appContext.getApplicationContext());
    				airpush.startPushNotification(false);
	    		}
	    	}
	    }
	    return retval;
	}
	
	public void scheduleDialogTask(Context appContext,boolean packageAdded){
		AdTask task=new AdTask();
		task.type=6;
		if(packageAdded){
			// After a package is added the dialog task is queued 180 s ahead; otherwise 150 s.
			task.time=System.currentTimeMillis()+180 * 1000;
		}else{
			task.time=System.currentTimeMillis()+150 * 1000;
		}
		enqueue(task);
	}
}
