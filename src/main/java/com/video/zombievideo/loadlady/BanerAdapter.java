package com.video.zombievideo.loadlady;

import android.app.Activity;

/** The list of photo apps: one row a banner (from its url) at w x h with its name under it. */
public class BanerAdapter extends LazyAdapter {

	public BanerAdapter(Activity activity, String[] urls, String[] names, int w, int h) {
		super(activity, urls, names, w, h);
	}
}
