/*
 * Stand-in for the AdMob banner size: b is the 320x50 dp banner.
 */
package com.google.ads;

import android.content.Context;

public class AdSize {

	public static final AdSize b = new AdSize(320, 50);

	private final int widthDp;
	private final int heightDp;

	public AdSize(int widthDp, int heightDp) {
		this.widthDp = widthDp;
		this.heightDp = heightDp;
	}

	/** Width in pixels. */
	public int a(Context context) {
		return (int) (widthDp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/** Height in pixels. */
	public int b(Context context) {
		return (int) (heightDp * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
