/*
 * Builds the result screen in code on top of the record layout. A pink title bar holds a back
 * arrow and the saved path. Below it is either a Glide GIF or a looping VideoView, both width by
 * width and centred. The KEY_TYPE extra chooses between them and defaults to 0, so a missing type
 * plays the file as a video. Back, from the arrow or the system key, starts the menu and finishes
 * this screen instead of returning down the stack.
 */
package com.video.zombievideo;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import com.bumptech.glide.Glide;
import com.video.zombievideo.lib.Util;

/**
 * Shows and plays the file the export saved (KEY_LINK_VIDEO; KEY_TYPE 0 a video, 1 a gif). The
 * export cleared the task, so back returns to the menu.
 */
public class SaveActivity extends Activity {
	VideoView videoView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.layout_record);
		int width = getResources().getDisplayMetrics().widthPixels;
		int height = getResources().getDisplayMetrics().heightPixels;
		String link = getIntent().getStringExtra("KEY_LINK_VIDEO");
		int type = getIntent().getIntExtra("KEY_TYPE", 0);

		FrameLayout layoutRoot = findViewById(R.id.layoutRoot);
		layoutRoot.setBackgroundColor(Color.BLACK);

		// The title bar takes 7% of the screen height and the back arrow 4.5%, placed 1% of the
		// width in from the left. On a 1920 px tall screen these are 134 px and 86 px.
		FrameLayout layoutTitle = Util.createLayerTop(this, 0, 0, width, (int) (height * 0.07));
		layoutTitle.setBackgroundColor(Color.parseColor("#cf365d"));
		layoutRoot.addView(layoutTitle);
		ImageView back = Util.createImageViewLeft(this, (int) (width * 0.01), 0,
				(int) (height * 0.045), (int) (height * 0.045));
		back.setBackgroundResource(R.drawable.icon_back_white);
		layoutTitle.addView(back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		TextView path = Util.createTextViewCenter(this, 0, 0, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		path.setTextColor(Color.WHITE);
		path.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
		path.setText("Saved: " + link);
		layoutTitle.addView(path);

		if (type == 1) {
			ImageView gif = Util.createImageView(this, 0, 0, width, width);
			layoutRoot.addView(gif);
			Glide.with(this).load(link).asGif().into(gif);
		} else {
			videoView = new VideoView(this);
			videoView.setLayoutParams(new FrameLayout.LayoutParams(width, width, android.view.Gravity.CENTER));
			layoutRoot.addView(videoView);
			// Looping is set in the prepared callback because the MediaPlayer only exists once the
			// view has prepared the file. The start call that follows may run before preparation,
			// and playback begins once it is ready.
			videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer mp) {
					mp.setLooping(true);
				}
			});
			videoView.setVideoPath(link);
			videoView.start();
		}
	}

	@Override
	public void onBackPressed() {
		// The menu is started explicitly rather than by popping the stack, so leaving this screen
		// by either route lands on MenuActivity.
		startActivity(new Intent(this, MenuActivity.class));
		finish();
	}
}
