// Stand-in for the Facebook Audience Network ad service: no ad is ever filled.
package com.facebook.ads;

/** Stand-in: banner sizes. */
public enum AdSize {
	BANNER_HEIGHT_50
}
