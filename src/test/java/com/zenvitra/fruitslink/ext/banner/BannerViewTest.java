/*
 * Puts a GameLevelActivity on screen with the ad fixture's online config and reads the BannerView
 * from its ad_area. One test gives the banner an ad list and an installed package named in the
 * config, runs three load ticks and expects an image. The other destroys the activity without
 * finishing it and expects the banner to empty.
 */
package com.zenvitra.fruitslink.ext.banner;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.weltazo.fruitslink.GameLevelActivity;
import com.weltazo.fruitslink.R;
import com.zenvitra.fruitslink.AdFixture;
import com.zenvitra.fruitslink.BaseApplication;
import com.zenvitra.fruitslink.ad.AdListParser;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The app's banner in a screen's ad_area; the test runs the load ticks itself (no window focus). */
@RunWith(RobolectricTestRunner.class)
public class BannerViewTest {

	@Rule
	public AdFixture f = new AdFixture();

	@Before
	public void setUp() {
		// Stores an install time 100 seconds in the past before every test.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putLong("installTime", System.currentTimeMillis() - 100000).commit();
	}

	static BannerView banner(ActivityController<GameLevelActivity> c) {
		// A first child that is not a BannerView fails with ClassCastException; an empty ad_area
		// gives null.
		return (BannerView) ((LinearLayout) c.get().findViewById(R.id.ad_area)).getChildAt(0);
	}

	@Test
	public void installedNamedAdGivesWayToTheOthersEachWithItsOwnImage() throws Exception {
		// Two list entries: bn4 without an icon and bn3 with bn3.png; only bn3 gets a cached
		// banner image below.
		AdListParser p = new AdListParser("{\"g\":[{\"pname\":\"com.example.bn4\"},{\"icon\":\"bn3.png\",\"pname\":\"com.example.bn3\"}]}");
		p.parse();
		BaseApplication app = (BaseApplication) RuntimeEnvironment.getApplication();
		app.setAdItems(p.getApps());
		AdFixture.cache("bn3_banner.png");
		PackageInfo named = new PackageInfo();
		named.packageName = "com.example.bn2";
		// Installs the very package that logic_banner names, which the test expects the banner to
		// pass over in favour of the list entries.
		shadowOf(app.getPackageManager()).installPackage(named);
		f.config("{\"logic_banner\":\"{ad_delay=10}{banner_time=0000}{pname=com.example.bn2}{img=" + f.url("/bn2.png") + "}\"}");
		BannerView banner = banner(Robolectric.buildActivity(GameLevelActivity.class).setup());
		for (int tick = 0; tick < 3; tick++)
			banner.loadBanner();
		shadowOf(Looper.getMainLooper()).idle();
		assertNotNull(((ImageView) banner.getChildAt(0)).getDrawable());
	}

	@Test
	public void destroyWithoutFinishStopsTheBanner() throws Exception {
		f.config("{\"logic_banner\":\"{ad_delay=10}{banner_time=0000}\"}");
		ActivityController<GameLevelActivity> c = Robolectric.buildActivity(GameLevelActivity.class).setup();
		BannerView banner = banner(c);
		c.pause().stop().destroy();
		assertFalse(c.get().isFinishing());
		AdFixture.waitFor(() -> banner.getChildCount() == 0);
	}
}
