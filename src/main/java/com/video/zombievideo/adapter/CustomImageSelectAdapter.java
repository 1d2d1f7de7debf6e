/*
 * Fills each grid cell with an ImageView of size by size that Glide loads from the image's path,
 * centre-cropped, with a placeholder shown until the image arrives. The ImageView itself is the
 * cell, so it carries AbsListView params for its grid parent. A fresh view is made on every call.
 */
package com.video.zombievideo.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.video.zombievideo.R;
import com.video.zombievideo.model.Image;

import java.util.ArrayList;

/** The picker's image grid: a square thumbnail a cell. */
public class CustomImageSelectAdapter extends CustomGenericAdapter<Image> {

	public CustomImageSelectAdapter(Context context, ArrayList<Image> images, int size) {
		super(context, images, size);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView thumbnail = new ImageView(context);
		thumbnail.setScaleType(ImageView.ScaleType.CENTER_CROP);
		thumbnail.setLayoutParams(new AbsListView.LayoutParams(size, size));
		Glide.with(context).load(arrayList.get(position).path).placeholder(R.drawable.image_placeholder)
				.centerCrop().into(thumbnail);
		return thumbnail;
	}
}
