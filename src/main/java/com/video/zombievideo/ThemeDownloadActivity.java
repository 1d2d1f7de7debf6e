/*
 * Lists the server effects that are not yet installed and installs one per tap.
 * LoadInforThemeEffect runs on start and fills listData, which the anonymous adapter reads
 * directly. A tap runs DownloadEffect, which fetches into a temporary "_MA" folder, renames it to
 * the effect's folder, and on success drops the entry from listData and refreshes the list. Each
 * tap starts its own task, and a non-cancelable progress dialog covers the screen while a task
 * runs.
 */
package com.video.zombievideo;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.video.zombievideo.adapter.CustomGenericAdapter;
import com.video.zombievideo.lib.Util;
import com.video.zombievideo.model.EffectInfor;
import com.video.zombievideo.model.LoadInforThemeEffect;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

/**
 * The server's effects not yet in the effects folder (LoadInforThemeEffect fills the list and
 * shows it); a tap downloads one into AppUtil.getPath_Ani_Theme + "/" + link, and it leaves the
 * list.
 */
public class ThemeDownloadActivity extends Activity {
	/**
	 * Public and static, so it outlives the activity and points at the adapter made by the most
	 * recent onCreate.
	 */
	public static BaseAdapter adapterList;
	ArrayList<EffectInfor> listData = new ArrayList<EffectInfor>();
	ListView listView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.layout_record);
		final int width = getResources().getDisplayMetrics().widthPixels;
		FrameLayout layoutRoot = findViewById(R.id.layoutRoot);
		layoutRoot.setBackgroundColor(Color.parseColor("#3c3c3b"));

		listView = new ListView(this);
		listView.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		listView.setVisibility(View.GONE);
		layoutRoot.addView(listView);
		// Each row is size = width/5 tall, with a square icon of the same side. Rows are built
		// anew on every call, and convertView is not reused.
		adapterList = new CustomGenericAdapter<EffectInfor>(this, listData, width / 5) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				EffectInfor effect = listData.get(position);
				LinearLayout row = new LinearLayout(ThemeDownloadActivity.this);
				row.setGravity(Gravity.CENTER_VERTICAL);
				row.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, size));
				ImageView icon = new ImageView(ThemeDownloadActivity.this);
				icon.setLayoutParams(new LinearLayout.LayoutParams(size, size));
				Glide.with(ThemeDownloadActivity.this).load(effect.getPathIconOnline()).into(icon);
				row.addView(icon);
				TextView name = new TextView(ThemeDownloadActivity.this);
				name.setText(effect.nameEffect);
				name.setTextColor(Color.WHITE);
				name.setPadding(size / 4, 0, 0, 0);
				row.addView(name);
				return row;
			}
		};
		listView.setAdapter(adapterList);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				new DownloadEffect(listData.get(position)).execute();
			}
		});

		new LoadInforThemeEffect(this, listData, listView, true).execute();
	}

	/**
	 * Downloads an effect's icon, frames d1..dN, its sound where the server has one, and writes its
	 * parameters, into a "_MA" folder that becomes the effect's folder once all is there (the
	 * effect rows delete "_MA" leftovers).
	 */
	class DownloadEffect extends AsyncTask<Void, Integer, Boolean> {
		final EffectInfor effect;
		ProgressDialog dialog;

		DownloadEffect(EffectInfor effect) {
			this.effect = effect;
		}

		@Override
		protected void onPreExecute() {
			dialog = new ProgressDialog(ThemeDownloadActivity.this);
			dialog.setMessage("Downloading " + effect.nameEffect + "...");
			dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			// The maximum is numberFrame + 2, while frame i publishes i + 1, so progress reaches
			// numberFrame + 1 after the last frame. The sound and parameters that follow do not
			// advance it. For 10 frames the bar ends at 11 of 12.
			dialog.setMax(effect.numberFrame + 2);
			dialog.setCancelable(false);
			dialog.show();
		}

		@Override
		protected Boolean doInBackground(Void... voids) {
			// Creates the effects folder so the temp folder and the later rename have a parent.
			AppUtil.createAllFolderIfNotExit(ThemeDownloadActivity.this);
			String source = AppUtil.getURL_SEVER_DATA_THEME() + "/" + effect.pathSource + "/";
			File target = new File(AppUtil.getPath_Ani_Theme(ThemeDownloadActivity.this), effect.pathSource);
			File temp = new File(target.getPath() + "_MA");
			// The temp folder is cleared first so files left by an earlier failed run cannot mix
			// into this one.
			Util.deleteDir(temp);
			temp.mkdirs();
			try {
				// The icon and every frame go through require, so a 404 on any of them aborts the
				// whole download. The sound is tried as .wav and then as .mp3, and finding neither
				// is not an error.
				require(source + "icon_theme.png", new File(temp, "icon_theme.png"));
				for (int i = 1; i <= effect.numberFrame; i++) {
					require(source + "d" + i + ".png", new File(temp, "d" + i + ".png"));
					publishProgress(i + 1);
				}
				if (!download(source + "sound.wav", new File(temp, "sound.wav"))) {
					download(source + "sound.mp3", new File(temp, "sound.mp3"));
				}
				// The parameters are written last, so the folder only reaches its final name once
				// infor.properties and d1.png are both present, which is what getInforAnimation
				// checks for.
				CalulatorShowAnimation.saveInforAnimation(temp.getPath(), effect);
				// The rename alone makes the effect visible. If it returns false, the temp folder
				// stays where it is and the task reports failure.
				return temp.renameTo(target);
			} catch (IOException e) {
				// Any IOException, whether a missing file, a network error or a failed write,
				// removes the partial temp folder before failure is reported.
				Util.deleteDir(temp);
				return false;
			}
		}

		private void require(String url, File file) throws IOException {
			if (!download(url, file)) {
				throw new IOException("The server has no " + url);
			}
		}

		/** Saves url into file: false when the server has no such file, an error otherwise. */
		private boolean download(String url, File file) throws IOException {
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			try {
				// Only 404 counts as absent. Other error codes fall through to getInputStream,
				// which throws an IOException for them, so they abort the download instead of
				// returning false.
				if (connection.getResponseCode() == HttpURLConnection.HTTP_NOT_FOUND) {
					return false;
				}
				InputStream in = connection.getInputStream();
				try {
					// Util.copy closes the file stream itself, and the input is closed here.
					Util.copy(in, new FileOutputStream(file));
				} finally {
					in.close();
				}
				return true;
			} finally {
				connection.disconnect();
			}
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			dialog.setProgress(values[0]);
		}

		@Override
		protected void onPostExecute(Boolean done) {
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
			if (done) {
				// The effect is the same object taken from listData on the tap, so remove finds
				// that exact entry.
				listData.remove(effect);
				adapterList.notifyDataSetChanged();
			} else {
				Toast.makeText(ThemeDownloadActivity.this, "Can't download " + effect.nameEffect, Toast.LENGTH_SHORT).show();
			}
		}
	}
}
