/*
 * Lists the app's saved .mp4 and .gif files from the output folder in a full-screen ListView under
 * a title bar with a back icon and the folder path. LoadFile scans the folder on a worker thread
 * and passes each match back through progress updates. Each match is added at the front of
 * listDirectionCurrent, and the adapter is told to refresh. Tapping a row hands the file to an
 * outside viewer, and onDestroy walks the view tree to let go of drawables.
 */
package com.video.zombievideo;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AbsSpinner;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.video.zombievideo.adapter.CustomGridMyVideo;
import com.video.zombievideo.lib.Util;

import java.io.File;
import java.util.ArrayList;

public class MyVideoActivity extends Activity {
	/**
	 * Display size in pixels, read in onCreate; title and list sizes derive from it.
	 */
	public static int width, height;
	/**
	 * Backing list shared by the adapter and LoadFile; it is changed only on the UI thread.
	 */
	public ArrayList<File> listDirectionCurrent = new ArrayList<File>();
	FrameLayout layoutRoot, layoutTitle;



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.myvideo_layout);
		Display display = ((WindowManager) getSystemService(WINDOW_SERVICE))
				.getDefaultDisplay();
		width = display.getWidth();
		height = display.getHeight();
		// Cleared first so a fresh scan does not add to entries already in the list.
		listDirectionCurrent.clear();
		layoutRoot = findViewById(R.id.layout_grid);
		layoutTitle = findViewById(R.id.layoutTitle);
		init();
		initGrid();

	}

	public void init() {
		// Back icon: a square 4% of the height, at 3% of the width and 1.5% of the height; at
		// 1080×1920 that is 76 px at (32, 28).
		final ImageView imageBack = Util.createImageViewNOCENTER(this,
				(int) (width * 0.03), (int) (height * 0.015),
				(int) (height * 0.04), (int) (height * 0.04));
		imageBack.setBackgroundResource(R.drawable.icon_back);
		layoutTitle.addView(imageBack);

		final TextView textDescribe = Util.createTextView(this,
				(int) (width * 0.09), (int) (height * 0.018),
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		textDescribe.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
		textDescribe.setTextColor(Color.WHITE);
		// Shows the output folder to the user, since the files live there.
		textDescribe.setText(" Video at:" + AppUtil.getPath_Out_Put());
		layoutTitle.addView(textDescribe);

		// Both the icon and the path text close the screen on release, each with a highlight while
		// pressed.
		imageBack.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN: {
					imageBack.setBackgroundColor(Color.parseColor("#e6f131"));

					break;
				}
				case MotionEvent.ACTION_UP: {
					imageBack.setBackgroundColor(Color.parseColor("#ffffff"));
					finish();
					break;
				}
				}
				return true;
			}
		});
		textDescribe.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN: {
					textDescribe.setTextColor(Color.parseColor("#e6f131"));

					break;
				}
				case MotionEvent.ACTION_UP: {
					textDescribe.setTextColor(Color.parseColor("#ffffff"));
					finish();
					break;
				}
				}
				return true;
			}
		});
	}

	/**
	 * Clears and refreshes before rescanning, so the list empties at once and then fills again as
	 * LoadFile finds files.
	 */
	public void update() {

		listDirectionCurrent.clear();
		adapter.notifyDataSetChanged();
		File root = new File(AppUtil.getPath_Out_Put());
		new LoadFile(root).execute();
	}

	public void doThing(View v) {
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Runs after super.onDestroy and drops drawable references from every view under
		// layoutRoot.
		unbindDrawables(layoutRoot);
	}

	/**
	 * Clears each background's callback and each ImageView's image, then recurses into child views
	 * before removing them.
	 */
	protected void unbindDrawables(View view) {
		if (view != null) {
			if (view.getBackground() != null) {
				view.getBackground().setCallback(null);
			}
			if (view instanceof ImageView) {
				ImageView imageView = (ImageView) view;
				imageView.setImageDrawable(null);
			}
			// AdapterView children come from the adapter and the class does not support
			// removeAllViews, so such views are skipped.
			if (view instanceof ViewGroup && !(view instanceof AdapterView)) {
				for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {

					unbindDrawables(((ViewGroup) view).getChildAt(i));

				}
				if (!(view instanceof AbsSpinner)
						&& !(view instanceof AbsListView)) {
					((ViewGroup) view).removeAllViews();
				}
			}
		}
	}

	public CustomGridMyVideo adapter;

	public void initGrid() {
		ListView mListView = new ListView(this);
		// The list is full width and height minus height/18 and height/15, with integer division.
		// At 1920 px that is 1920 - 106 - 128 = 1686 px.
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width,
				height- height / 18 - height / 15);
		params.gravity = Gravity.CENTER;
		// A top margin of 1% of the height: 19 px at 1920.
		params.topMargin = (int) (0.01 * height);
		mListView.setLayoutParams(params);
		layoutRoot.addView(mListView);

		File root = new File(AppUtil.getPath_Out_Put());
		// The adapter wraps listDirectionCurrent itself, so each LoadFile insert shows up after
		// notifyDataSetChanged.
		adapter = new CustomGridMyVideo(this, listDirectionCurrent, true);
		mListView.setAdapter(adapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                             @Override
                                             public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                                                 try {
                                                     Intent intent = new Intent(Intent.ACTION_VIEW);
                                                     // The file goes out as a content uri that the viewer
                                                     // may read, a gif as an image. If no activity can
                                                     // open it, or any other error occurs, a toast shows
                                                     // the output folder instead.
                                                     File file = listDirectionCurrent.get(position);
                                                     intent.setDataAndType(FileProvider.getUriForFile(MyVideoActivity.this, getPackageName() + ".fileprovider", file),
                                                             file.getName().endsWith(".gif") ? "image/gif" : "video/*");
                                                     intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                                     startActivity(intent);
                                                 } catch (Exception e) {
                                                     Toast.makeText(MyVideoActivity.this, "Find Video In "+ AppUtil.getPath_Out_Put(), Toast.LENGTH_SHORT).show();
                                                 }

                                             }
                                         }
		);

		// The scan starts only after the adapter is set, since onProgressUpdate calls it.
		new LoadFile(root).execute();

	}

	/**
	 * Publishes each matching file as progress. It scans the directory given to the constructor,
	 * not the execute arguments.
	 */
	public class LoadFile extends AsyncTask<File, File, Void> {


		File root;

		public LoadFile(File dir) {
			root = dir;
		}

		@Override
		protected void onProgressUpdate(File... values) {
			super.onProgressUpdate(values);
			// Index 0 puts each new file at the top, so rows appear in the reverse of listFiles
			// order.
			listDirectionCurrent.add(0, values[0]);
			adapter.notifyDataSetChanged();
		}

		@Override
		protected Void doInBackground(File... arg0) {
			// Null when the path is not a readable directory; then nothing is published and the
			// list stays empty.
			File[] listF = root.listFiles();
			if (listF != null && listF.length > 0) {
				for (int i = 0; i < listF.length; i++) {
					// A substring test, so a name containing .mp4 or .gif anywhere matches, not
					// just at the end.
					if ((listF[i].getName().contains(".mp4") || listF[i]
							.getName().contains(".gif"))) {
						publishProgress(listF[i]);

					}
				}

			}

			return null;

		}
	}
}
