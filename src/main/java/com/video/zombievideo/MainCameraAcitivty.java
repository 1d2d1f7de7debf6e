/*
 * Shows a menu with two centred buttons. The photo button opens the gallery picker limited to one
 * image, and on return it hands the first picked path to the design screen as the "link" extra.
 * The record button opens the recording screen directly. Button sizes and offsets come from
 * MenuActivity.widthScreen, read once in onCreate.
 */
package com.video.zombievideo;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.video.zombievideo.lib.Util;

/**
 * The edit button's screen: pick a photo (GalleryActivity, one image) to design a video on it in
 * MainDesignActivity, or record a clip in MainRecordActivity.
 */
public class MainCameraAcitivty extends Activity {
	static final int REQUEST_PICK = 2000;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.menu_layout);
		int width = MenuActivity.widthScreen;
		FrameLayout layoutRoot = findViewById(R.id.layoutRoot);
		layoutRoot.setBackgroundColor(Color.WHITE);

		// Both buttons are a third of the width and sit width/4 from the centre. With width 1080,
		// each is 360 px square and shifted 270 px up (this one) or down (record), because a
		// centred view's top margin moves it off centre.
		ImageView photo = Util.createImageView(this, 0, -width / 4, width / 3, width / 3);
		photo.setBackgroundResource(R.drawable.icon_pick_photo);
		layoutRoot.addView(photo);
		photo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent in = new Intent(MainCameraAcitivty.this, GalleryActivity.class);
				in.putExtra("limit", 1);
				startActivityForResult(in, REQUEST_PICK);
			}
		});

		ImageView record = Util.createImageView(this, 0, width / 4, width / 3, width / 3);
		record.setBackgroundResource(R.drawable.icon_record_video);
		layoutRoot.addView(record);
		record.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(MainCameraAcitivty.this, MainRecordActivity.class));
			}
		});
	}

	/** The picker leaves its picks in GalleryActivity.listSelectPath when it closes. */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the request code is checked, not resultCode, so whatever the picker left in its
		// static list decides the outcome. An empty list opens nothing, and only the first path is
		// used.
		if (requestCode == REQUEST_PICK && !GalleryActivity.listSelectPath.isEmpty()) {
			Intent in = new Intent(this, MainDesignActivity.class);
			in.putExtra("link", GalleryActivity.listSelectPath.get(0));
			startActivity(in);
		}
	}
}
