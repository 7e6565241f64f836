/*
 * Opens the ad behind a tapped more-games row: the position indexes appList directly, the same
 * list the adapter draws from, and the item goes to reportAndOpen.
 */
package com.zenvitra.fruitslink.component;

import android.view.View;
import android.widget.AdapterView;

import com.zenvitra.fruitslink.ad.AdItem;

class MoreItemClickListener implements AdapterView.OnItemClickListener {

	final MoreActivity activity;

	MoreItemClickListener(MoreActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		AdItem adItem = (AdItem) activity.appList.get(position);
		activity.reportAndOpen(adItem);
	}
}
