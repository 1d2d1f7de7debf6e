// Stand-in for the Facebook Audience Network ad service: no ad is ever filled.
package com.facebook.ads;

/** Stand-in: the error every load reports. */
public class AdError {
	public static final AdError NO_FILL = new AdError(1001, "No fill");

	public final int errorCode;
	public final String errorMessage;

	public AdError(int errorCode, String errorMessage) {
		this.errorCode = errorCode;
		this.errorMessage = errorMessage;
	}
}
