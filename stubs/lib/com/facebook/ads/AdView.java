// Stand-in for the Facebook Audience Network ad service: no ad is ever filled.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

/** Stand-in: an empty banner view; loadAd fills nothing, so it stays empty. */
public class AdView extends View implements Ad {
	public AdView(Context context, String placementId, AdSize adSize) {
		super(context);
	}

	public void loadAd() {
	}

	public void destroy() {
	}
}
