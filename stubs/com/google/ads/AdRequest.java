/*
 * Stand-in for an AdMob ad request: it only keeps the test devices it is given.
 */
package com.google.ads;

import java.util.ArrayList;
import java.util.List;

public class AdRequest {

	final List<String> testDevices = new ArrayList<String>();

	/** Adds a test device. */
	public AdRequest a(String device) {
		testDevices.add(device);
		return this;
	}
}
