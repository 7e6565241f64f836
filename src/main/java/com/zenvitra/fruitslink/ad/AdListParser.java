/*
 * Turns a JSON object, whose keys are group names and whose values are arrays of app entries, into
 * one list of AdItem objects. Call parse before getApps, which otherwise returns an empty list.
 * parse walks each key and hands its array to parseAppArray, which builds the items, derives
 * missing package names from market links and stamps download addresses.
 */
package com.zenvitra.fruitslink.ad;

import android.text.TextUtils;

import com.zenvitra.fruitslink.util.Log2;
import com.zenvitra.fruitslink.util.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 负责解析广告项的parser
 * 
 */
public class AdListParser {
	private String json;

	private List names; // category name

	private List apps;

	public AdListParser(String json) {
		this.json = json;
		this.names = new ArrayList();
		this.apps = new ArrayList();
	}

	/**
	 * Each element is read on its own, so a malformed entry is skipped without losing the rest.
	 * Only the first non-empty dlink in the array is kept.
	 */
	private void parseAppArray(JSONArray arr, String group) {
		if (arr != null && arr.length() > 0) {
			String dlink = null;
			for (int i = 0; i < arr.length(); i++) {
				try {
					JSONObject o = arr.getJSONObject(i);

					AdItem item = new AdItem();
					item.group = group;
					if (o.has("icon")) {
						item.icon = o.getString("icon");
						item.iconKey = Utils.stripExtension(item.icon);
					}
					if (o.has("name"))
						item.name = o.getString("name");
					if (o.has("desc"))
						item.desc = o.getString("desc");
					if (o.has("pname"))
						item.pname = o.getString("pname");
					if (o.has("url")) {
						item.url = o.getString("url");
						if (TextUtils.isEmpty(item.pname) && item.url != null
								&& item.url.startsWith("market://details?id=")) {
							item.pname = item.url
									.substring("market://details?id=".length());
						}

					}
					if (TextUtils.isEmpty(dlink) && o.has("dlink"))
						dlink = o.getString("dlink");

					if (item.isValid())
						apps.add(item);

				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
			// 统一设置下载地址
			if (!TextUtils.isEmpty(dlink)) {
				// The loop covers every item in apps, including those from groups parsed earlier,
				// and gives each dlink/pname.apk, e.g. D/a.b.apk.
				for (int i = 0; i < apps.size(); i++) {
					AdItem it = (AdItem) apps.get(i);
					it.downloadUrl = dlink + "/" + it.pname + ".apk";
					Log2.logInfo(it.name + " download url=" + it.downloadUrl);

				}
			}
		}

	}

	public List getApps() {
		return apps;
	}

	public void parse() {
		try {
			JSONObject root = new JSONObject(json);
			JSONArray groupNames = root.names();
			if (groupNames != null && groupNames.length() > 0) {
				for (int i = 0; i < groupNames.length(); i++) {
					String groupName = (String) groupNames.get(i);
					if (!TextUtils.isEmpty(groupName)) {
						names.add(groupName);
						// A value that is not an array throws here and ends the whole loop through
						// the outer catch; groups parsed before it stay in apps.
						JSONArray arr = root.getJSONArray(groupName);
						parseAppArray(arr, groupName);
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
