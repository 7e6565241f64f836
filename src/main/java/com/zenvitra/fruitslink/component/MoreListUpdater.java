/*
 * Replaces the activity's appList contents with the given items, refreshes feature visibility and
 * redraws the list; clearing and refilling keeps the same list object that the adapter reads.
 */
package com.zenvitra.fruitslink.component;

import java.util.List;

class MoreListUpdater implements Runnable {

	final MoreActivity activity;

	private final List adItems;

	MoreListUpdater(MoreActivity activity, List adItems) {
		super();
		this.activity = activity;
		this.adItems = adItems;
	}

	@Override
    public void run() {
        activity.appList.clear();
        activity.appList.addAll(adItems);
        activity.updateFeatureVisibility();
        activity.adapter.notifyDataSetChanged();
    }

}
