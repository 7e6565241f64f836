package com.zenvitra.fruitslink;

/**
 * 
 * description : App used settings and developer key. it is a constant class
 */
public class AppConfig {

	/**
	 * All fields here are public static and not final, so they can be reassigned at run time.
	 * loadBanner does this to adUnitId.
	 */
	public static int codeA = 0x53;
	public static int codeB = 0x33;
	public static int codeC = 0x55;
	public static int codeD = 0x35;
	public static int codeE = 0x31;
	public static int codeF = 0x51;

	public static String version = "1.0.5";

	public static String previousVersion = "1.0.0";

	public static int maxCount = 100;

	/**
	 * The days ordered from Sunday to Saturday.
	 */
	public static String[] dayNames = new String[] { "Sun", "Mon", "Tue", "Wed",
			 "Thur", "Fri", "Sat" };

	/**
	 * the google ad unit id. replaced by the remote "gid" value in {@link AdHelper#loadBanner loadBanner}
	 */
	public static String adUnitId = "YOUR_AD_UNIT_ID";
	
	public static String appId = "YOUR_APP_ID";
	public static String appKey = "YOUR_APP_KEY";

	public static String appWallUrl = "http://ad.leadboltads.net/show_app_wall?section_id=YOUR_SECTION_ID";

}
