/*
 * Fetches the server's music list in the background and keeps only entries whose file name
 * resolves inside the local music folder and is not yet downloaded. On the UI thread it then
 * either shows a toast or adds one tile per kept item to a parent layout. The static musicList
 * carries the result between the two steps and is replaced on every run. Tapping a tile plays the
 * local file if it exists, or else starts a DownloadFileMusic task with a progress dialog. Only
 * the first constructor sets parent, which the tiles are added to when show is true.
 */
package com.video.zombievideo.loadlady;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.video.zombievideo.AppConst;
import com.video.zombievideo.AppUtil;
import com.video.zombievideo.MainDesignActivity;
import com.video.zombievideo.MenuActivity;
import com.video.zombievideo.R;
import com.video.zombievideo.lib.Util;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoadInforMusic extends AsyncTask<String, String, String> {
	JSONParser jParser = new JSONParser();

	// Hashmap for ListView
	public static ArrayList<HashMap<String, String>> musicList;

	// url to get all products list
	private static String url_all_products;

	// JSON Node names
	public static final String TAG_SUCCESS = "success";
	public static final String TAG_TABLE_MUSIC = "table_music";
	public static final String TAG_PID = "id";
	public static final String TAG_LINK = "link";

	// products JSONArray
	JSONArray table_music = null;
	/**
	 * Typed as MainDesignActivity rather than Activity because a tile's click handler calls
	 * changeMusic on it.
	 */
	MainDesignActivity context;

	LinearLayout parent;
	boolean show;
	FrameLayout layoutLoad;
	// 0 = no server answer, 1 = server reported failure, 2 = bad JSON
	int flag = 0;

	public LoadInforMusic(MainDesignActivity context, LinearLayout parent,
			boolean show) {
		this.context = context;
		// The URL lives in a static field, so each new task overwrites it for every instance.
		url_all_products = AppUtil.getURL_SEVER_MUSIC_PHP();
		this.parent = parent;
		this.show = show;
	}

	public LoadInforMusic(MainDesignActivity context, ListView lv,
			FrameLayout load, boolean show) {
		this.context = context;
		this.layoutLoad = load;
		this.show = show;
		url_all_products = AppUtil.getURL_SEVER_MUSIC_PHP();
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	/**
	 * getting all music items from url
	 * */
	protected String doInBackground(String... args) {

		// Building Parameters
		musicList = new ArrayList<HashMap<String, String>>();
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// getting JSON string from URL
		JSONObject json = jParser.makeHttpRequest(url_all_products, "GET",
				params);

		if (json == null) {

			return "";
		}

		// Check your log cat for JSON reponse
		Log.d("All Products: ", json.toString());

		try {

			// Checking for SUCCESS TAG
			int success = json.getInt(TAG_SUCCESS);
			if (success == 1) {
				// products found
				// Getting Array of Products
				table_music = json.getJSONArray(TAG_TABLE_MUSIC);

				// looping through All Products
				for (int i = 0; i < table_music.length(); i++) {
					JSONObject c = table_music.getJSONObject(i);

					// Storing each json item in variable
					String id = c.getString(TAG_PID);
					String link = c.getString(TAG_LINK);
					// Runs once per item, before the existence check below, so the music folder is
					// there when its path is resolved.
					AppUtil.createAllFolderIfNotExit(context);
					// only list music that is not downloaded yet
					if (isInsideMusicFolder(link)
							&& !Util.checkExitFile(AppUtil.get_Path_Music() + "/"
							+ link)) {
						// creating new HashMap
						HashMap<String, String> map = new HashMap<String, String>();

						// adding each child node to HashMap key => value
						map.put(TAG_PID, id);
						map.put(TAG_LINK, link);

						// adding HashList to ArrayList
						musicList.add(map);
					}

				}
			} else {
				flag = 1;
			}
		} catch (JSONException e) {
			flag = 2;
			e.printStackTrace();
		}
		// Null marks a request that got an answer, even when flag was set or no item passed the
		// filter, so onPostExecute shows "No New Item!" in those cases.
		return null;

	}

	/**
	 * Both paths are made canonical, so "." and ".." segments and links are resolved before
	 * comparing. The target must start with the base path plus a separator. A name that resolves
	 * to the folder itself, above it, or to a sibling such as "Music2" next to "Music" gives
	 * false. An IOException also gives false, so that item is left out of the list.
	 */
	private static boolean isInsideMusicFolder(String name) {
		try {
			File base = new File(AppUtil.get_Path_Music()).getCanonicalFile();
			File target = new File(AppUtil.get_Path_Music(name))
					.getCanonicalFile();
			return target.getPath().startsWith(
					base.getPath() + File.separator);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * After completing background task show the loaded items or a message
	 * **/
	protected void onPostExecute(String file_url) {
		// doInBackground gives "" only when the server could not be reached; an empty list after
		// filtering shows that nothing is new.
		if (musicList.size() == 0) {
			if ("".equals(file_url)) {
				Toast.makeText(context, "Can't Connect Internet!",
						Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(context, "No New Item!", Toast.LENGTH_SHORT)
						.show();
			}
		}
		if (show && musicList.size() != 0) {
			try {
				for (int i = 0; i < musicList.size(); i++) {
					String linkMusic = AppConst.URL_SEVER + "/public_html/android_ads/music/"
							+ musicList.get(i).get(TAG_LINK);
					addButtonMusic(context, parent, linkMusic,
							musicList.get(i).get(TAG_LINK));
				}
			} catch (Exception e) {

			}
		}

	}

	public void addButtonMusic(final MainDesignActivity context,
			LinearLayout parent, String linksource, final String name) {
		// Sizes scale with MenuActivity.heightScreen. For a 1000 px screen the frame gets 150 and
		// 190, each icon 130 by 130, and the label is placed at offset 140, below the icon.
		final FrameLayout frame = Util.createLayerBottomLiner(context, 0, 0,
				(int) (MenuActivity.heightScreen * 0.15),
				(int) (MenuActivity.heightScreen * 0.19));
		// create button with background
		ImageView but1 = Util.createImageViewTOP(context, 0, 0,
				(int) (MenuActivity.heightScreen * 0.13),
				(int) (MenuActivity.heightScreen * 0.13));
		TextView textView = Util.createTextViewCenterTOP(context, 0,
				(int) (MenuActivity.heightScreen * 0.14),
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		textView.setTextAppearance(context,
				android.R.style.TextAppearance_Small);
		textView.setTextColor(Color.WHITE);

		// Long names are cut to their first 8 characters, so "track_one.mp3" shows as "track_on",
		// while an 8-character name is shown whole.
		if (name.length() < 9)
			textView.setText(name);
		else {
			textView.setText(name.substring(0, 8));
		}

		frame.addView(textView);

		Glide.with(context.getApplicationContext())
				.load(Uri.parse("file:///android_asset/icon_music_theme.png"))
				.into(but1);
		frame.addView(but1);

		// The download mark covers the icon at the same size and is handed to the download task.
		final ImageView markdownload = Util.createImageViewTOP(context, 0, 0,
				(int) (MenuActivity.heightScreen * 0.13),
				(int) (MenuActivity.heightScreen * 0.13));
		Glide.with(context).load("").placeholder(R.drawable.icon_mark_download)
				.into(markdownload);

		frame.addView(markdownload);
		but1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				String pathMusic = AppUtil.get_Path_Music(name);
				// The file is checked again at click time because it may have been downloaded
				// after the list was built. If it exists, it plays through changeMusic with this
				// tile's frame.
				if (!Util.checkExitFile(pathMusic)) {
					// display progress bar
					ProgressDialog pDialog;
					pDialog = new ProgressDialog(context);
					pDialog.setMessage("Downloading file. Please wait...");
					pDialog.setIndeterminate(false);
					pDialog.setMax(100);
					pDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
					pDialog.setCancelable(true);
					String link = AppUtil.getURL_SEVER_MUSIC_DATA(name);
					// Only spaces are escaped, so a name such as "my song.mp3" still forms a
					// usable URL.
					link = link.replace(" ", "%20");
					DownloadFileMusic d = new DownloadFileMusic(context,
							markdownload, pDialog, link, name);
					d.execute();
				} else {
					context.changeMusic(frame, pathMusic);
				}
			}
		});
		// Tiles are appended in musicList order, which follows the server's array order.
		parent.addView(frame);
	}

}
