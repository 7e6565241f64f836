package com.weltazo.fruitslink;

import android.view.View;
import android.view.animation.Animation;

/**
 * 渐出动画监听
 */
class FadeOutListener implements Animation.AnimationListener {

	private final View view;
	final GameStartActivity activity;

	FadeOutListener(GameStartActivity activity, View view) {
		this.activity = activity;
		this.view = view;
	}

	/**
	 * Hides the view when the fade ends, so it does not reappear at full opacity.
	 */
	public void onAnimationEnd(Animation arg0) {
		this.view.setVisibility(View.INVISIBLE);
	}

	public void onAnimationRepeat(Animation arg0) {
	}

	public void onAnimationStart(Animation arg0) {
	}

}
