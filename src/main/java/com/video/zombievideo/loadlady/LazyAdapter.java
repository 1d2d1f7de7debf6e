/*
 * An adapter over two parallel arrays. getCount uses urls and getView reads both arrays at the
 * same position, so names must be at least as long as urls. Every getView call builds a new
 * vertical cell w wide. The cell holds a w x h ImageView, which Glide fills from the url, and a
 * centred black name below it. BanerAdapter reuses this behaviour unchanged.
 */
package com.video.zombievideo.loadlady;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

/** The grid of other apps: one cell an app, its icon (from its url) at w x h and its name under it. */
public class LazyAdapter extends BaseAdapter {
	private final Activity activity;
	private final String[] urls;
	private final String[] names;
	private final int w, h;

	public LazyAdapter(Activity activity, String[] urls, String[] names, int w, int h) {
		this.activity = activity;
		this.urls = urls;
		this.names = names;
		this.w = w;
		this.h = h;
	}

	@Override
	public int getCount() {
		return urls.length;
	}

	@Override
	public Object getItem(int position) {
		// The item is the icon's url string.
		return urls[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LinearLayout cell = new LinearLayout(activity);
		cell.setOrientation(LinearLayout.VERTICAL);
		cell.setGravity(Gravity.CENTER_HORIZONTAL);
		// AbsListView params because the parent is a list or grid; the height wraps the icon plus
		// the name.
		cell.setLayoutParams(new AbsListView.LayoutParams(w, ViewGroup.LayoutParams.WRAP_CONTENT));
		ImageView icon = new ImageView(activity);
		icon.setLayoutParams(new LinearLayout.LayoutParams(w, h));
		// Glide loads asynchronously, bound to the activity's lifecycle.
		Glide.with(activity).load(urls[position]).into(icon);
		cell.addView(icon);
		TextView name = new TextView(activity);
		name.setText(names[position]);
		name.setTextColor(Color.BLACK);
		name.setGravity(Gravity.CENTER);
		cell.addView(name);
		return cell;
	}
}
