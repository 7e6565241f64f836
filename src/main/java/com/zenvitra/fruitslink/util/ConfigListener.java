/*
 * Callbacks for configuration changes, delivered as a JSON object or as a list of apps.
 */
package com.zenvitra.fruitslink.util;

import java.util.List;

import org.json.JSONObject;

/**
 * 这里需要接受 可能的多种形式的配置信息changed
 */
public interface ConfigListener {

	public void configureChanged(JSONObject json);

	public void configureChanged(List appList);

}
