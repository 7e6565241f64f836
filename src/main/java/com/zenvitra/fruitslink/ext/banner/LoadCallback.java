/*
 * Callback reporting whether an ad was clicked and that ad's index.
 */
package com.zenvitra.fruitslink.ext.banner;

public interface LoadCallback {
	public void onResult(boolean isAdClicked, int adIndex);
}
