/*
 * Renders each picker album as a vertical cell. The cell holds a centre-cropped cover of size by
 * size, loaded by Glide with a placeholder shown while it loads, and the album name centred
 * beneath it in black. A new row is built on every getView call and convertView is ignored, so
 * nothing from an earlier row carries over.
 */
package com.video.zombievideo.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.video.zombievideo.R;
import com.video.zombievideo.model.Album;

import java.util.ArrayList;

/** The picker's album list: a row the album's cover and its name. */
public class CustomAlbumSelectAdapter extends CustomGenericAdapter<Album> {

	public CustomAlbumSelectAdapter(Context context, ArrayList<Album> albums, int size) {
		super(context, albums, size);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Album album = arrayList.get(position);
		LinearLayout row = new LinearLayout(context);
		row.setOrientation(LinearLayout.VERTICAL);
		row.setGravity(Gravity.CENTER_HORIZONTAL);
		// The width fills the cell and the height wraps, so a cell is size plus the name's line
		// height tall.
		row.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		ImageView cover = new ImageView(context);
		cover.setScaleType(ImageView.ScaleType.CENTER_CROP);
		cover.setLayoutParams(new LinearLayout.LayoutParams(size, size));
		Glide.with(context).load(album.cover).placeholder(R.drawable.image_placeholder).centerCrop().into(cover);
		row.addView(cover);
		TextView name = new TextView(context);
		name.setText(album.name);
		name.setTextColor(Color.BLACK);
		name.setGravity(Gravity.CENTER);
		row.addView(name);
		return row;
	}
}
