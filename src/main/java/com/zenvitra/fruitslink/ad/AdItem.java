/*
 * Plain holder for one ad-list entry, filled field by field; an entry counts as usable only when
 * its package name is non-empty.
 */
package com.zenvitra.fruitslink.ad;

import android.text.TextUtils;

/**
 * One entry of the downloaded ad list.
 */
public class AdItem {
	public String group;
	public String icon;
	public String iconKey;
	public String name;
	public String desc;
	public String pname;
	public String url;
	public String downloadUrl;

	/**
	 * Only items that name a package are kept.
	 */
	public boolean isValid() {
		return !TextUtils.isEmpty(pname);
	}
}
