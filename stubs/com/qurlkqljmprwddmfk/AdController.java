/*
 * Stand-in for the LeadBolt ad network: it logs what it is asked and shows nothing.
 */
package com.qurlkqljmprwddmfk;

import android.content.Context;
import android.util.Log;

public class AdController {

	private final String sectionId;

	public AdController(Context context, String sectionId) {
		this.sectionId = sectionId;
	}

	public void loadIcon() {
		Log.i("AdController", "loadIcon section=" + sectionId);
	}

	public void loadNotification() {
		Log.i("AdController", "loadNotification section=" + sectionId);
	}
}
