/*
 * Builds one row per File: a square of size by size, then the file name. When thumbnails are on,
 * the frame is extracted synchronously inside getView each time the row is drawn. The placeholder
 * is shown when thumbnails are off or when extraction returns null, as it does for a file it
 * cannot read as video.
 */
package com.video.zombievideo.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.video.zombievideo.R;

import java.io.File;
import java.util.ArrayList;

/**
 * My videos: one row a file of the shared list, its first frame (where one can be had, and when
 * thumbnails are asked for) and its name.
 */
public class CustomGridMyVideo extends CustomGenericAdapter<File> {
	private final boolean showThumbnail;

	public CustomGridMyVideo(Context context, ArrayList<File> files, boolean showThumbnail) {
		// The size is fixed from the screen width at construction. On a 1080 px wide screen, rows
		// are 270 px tall and the name is indented 270/8 = 33 px.
		super(context, files, context.getResources().getDisplayMetrics().widthPixels / 4);
		this.showThumbnail = showThumbnail;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		File file = arrayList.get(position);
		LinearLayout row = new LinearLayout(context);
		row.setGravity(Gravity.CENTER_VERTICAL);
		row.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size));
		ImageView thumbnail = new ImageView(context);
		thumbnail.setScaleType(ImageView.ScaleType.CENTER_CROP);
		thumbnail.setLayoutParams(new LinearLayout.LayoutParams(size, size));
		Bitmap frame = showThumbnail
				? ThumbnailUtils.createVideoThumbnail(file.getPath(), MediaStore.Images.Thumbnails.MINI_KIND)
				: null;
		if (frame != null) {
			thumbnail.setImageBitmap(frame);
		} else {
			thumbnail.setImageResource(R.drawable.image_placeholder);
		}
		row.addView(thumbnail);
		TextView name = new TextView(context);
		name.setText(file.getName());
		name.setTextColor(Color.BLACK);
		name.setPadding(size / 8, 0, 0, 0);
		row.addView(name);
		return row;
	}
}
