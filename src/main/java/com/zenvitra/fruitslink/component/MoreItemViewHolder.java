/*
 * Holds the three child views of one inflated list row, stored as the row's tag so recycled rows
 * skip the lookups.
 */
package com.zenvitra.fruitslink.component;

import android.widget.ImageView;
import android.widget.TextView;

// 列表项View
class MoreItemViewHolder {

	final MoreActivity activity;

	MoreItemViewHolder(MoreActivity activity) {
		super();
		this.activity = activity;
	}

	ImageView icon;
	TextView name;
	TextView desc;
}
