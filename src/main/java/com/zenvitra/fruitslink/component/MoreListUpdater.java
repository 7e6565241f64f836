package com.zenvitra.fruitslink.component;

import java.util.List;

class MoreListUpdater implements Runnable {

	final MoreActivity activity;

	private final List myList;

	MoreListUpdater(MoreActivity activity, List myList) {
		super();
		this.activity = activity;
		this.myList = myList;
	}

	@Override
    public void run() {
        // Refills appList in place, so the adapter keeps the same list object, then refreshes it.
        activity.appList.clear();
        activity.appList.addAll((List) myList);
        activity.updateFeatureVisibility();
        activity.adapter.notifyDataSetChanged();
    }

}
