/*
 * Stand-in for the AdMob banner view: a plain grey view of the banner's size that logs what it is
 * asked. It fetches no ads.
 */
package com.google.ads;

import android.app.Activity;
import android.util.Log;
import android.view.View;

public class AdView extends View {

	private final AdSize size;
	private final String unitId;

	public AdView(Activity activity, AdSize size, String unitId) {
		super(activity);
		this.size = size;
		this.unitId = unitId;
		setBackgroundColor(0xFF808080);
	}

	/**
	 * Only logs, whereas AdMob's AdView.loadAd fetches and shows an ad.
	 */
	public void loadAd(AdRequest request) {
		Log.i("AdView", "loadAd unit=" + unitId + " testDevices=" + request.testDevices);
	}

	/** Destroys the view. */
	public void a() {
		Log.i("AdView", "destroy unit=" + unitId);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(size.a(getContext()), size.b(getContext()));
	}
}
