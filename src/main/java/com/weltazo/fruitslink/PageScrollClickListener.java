/*
 * Handles the help screen's buttons: tags 1000 and 1001 scroll the help content 1000 pixels down
 * or up and swap which of the two help buttons is visible, and tag 1002 closes help through
 * hideHelp.
 */
package com.weltazo.fruitslink;

import android.view.View;

class PageScrollClickListener implements View.OnClickListener {

	final GameMainActivity activity;

	PageScrollClickListener(GameMainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		int tag = (Integer) view.getTag();
		switch (tag) {
		case 1000:
			activity.scroller.scrollBy(0, 1000);
			activity.helpLeftButton.setVisibility(View.INVISIBLE);
			activity.helpRightButton.setVisibility(View.VISIBLE);
			break;
		case 1001:
			activity.scroller.scrollBy(0, -1000);
			activity.helpLeftButton.setVisibility(View.VISIBLE);
			activity.helpRightButton.setVisibility(View.INVISIBLE);
			break;
		case 1002:
			activity.hideHelp();
			break;
		}
	}
}
