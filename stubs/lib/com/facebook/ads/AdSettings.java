// Stand-in for the Facebook Audience Network ad service: no ad is ever filled.
package com.facebook.ads;

/** Stand-in: test devices change nothing, since no ad is ever filled. */
public class AdSettings {
	public static void addTestDevice(String deviceHash) {
	}
}
