// Stand-in for the Facebook Audience Network ad service: no ad is ever filled.
package com.facebook.ads;

/** Stand-in: the callbacks of an interstitial. */
public interface InterstitialAdListener {
	void onError(Ad ad, AdError error);

	void onAdLoaded(Ad ad);

	void onAdClicked(Ad ad);

	void onLoggingImpression(Ad ad);

	void onInterstitialDisplayed(Ad ad);

	void onInterstitialDismissed(Ad ad);
}
