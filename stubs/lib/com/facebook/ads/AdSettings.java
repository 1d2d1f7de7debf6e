// Stand-in for the Facebook Audience Network ad service: no ad is ever filled.
package com.facebook.ads;

import java.util.ArrayList;
import java.util.List;

/** Stand-in: keeps the test devices it is told of, and nothing else. */
public class AdSettings {
	private static final List<String> testDevices = new ArrayList<String>();

	public static void addTestDevice(String deviceHash) {
		testDevices.add(deviceHash);
	}
}
