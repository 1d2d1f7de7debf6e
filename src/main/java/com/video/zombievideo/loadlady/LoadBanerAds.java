package com.video.zombievideo.loadlady;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.video.zombievideo.AppConst;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches the banner list on a background thread and, when show is set, fills AllBanerActivity.lv.
 * Each run replaces the static adsList, so the last task to run decides what it holds.
 */
public class LoadBanerAds extends AsyncTask<String, String, String> {
	JSONParser jParser = new JSONParser();

	// Hashmap for ListView
	public static ArrayList<HashMap<String, String>> adsList;

	// url to get all products list
	private static String url_all_products = AppConst.URL_SEVER
			+ "/public_html/android_ads/get_all_baner.php";

	// JSON Node names
	public static final String TAG_SUCCESS = "success";
	public static final String TAG_TABLE_ADS = "table_baner";
	public static final String TAG_PID = "pid";
	public static final String TAG_NAME = "name";
	public static final String TAG_IMAGE = "baner";
	public static final String tag_des = "description";
	public static final String tag_link = "link";

	// products JSONArray
	JSONArray table_ads = null;
	Activity context;
	boolean show;
	FrameLayout layoutLoad;
	BanerAdapter adapter;

	/**
	 * This form leaves show false, so it only fills adsList and changes no views.
	 */
	public LoadBanerAds(Activity context) {
		this.context = context;
	}

	public LoadBanerAds(Activity context, FrameLayout load, boolean show,
			BanerAdapter adapter) {
		this.context = context;
		this.layoutLoad = load;
		this.show = show;
		this.adapter = adapter;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	/**
	 * getting All ads from url
	 * */
	protected String doInBackground(String... args) {
		try {
			// Building Parameters
			adsList = new ArrayList<HashMap<String, String>>();
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			// getting JSON string from URL
			JSONObject json = jParser.makeHttpRequest(url_all_products, "GET",
					params);

			if (json == null) {

				// onPostExecute ignores this result. With no server answer, adsList is simply left
				// empty.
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
					table_ads = json.getJSONArray(TAG_TABLE_ADS);
					String currentPackage = context.getPackageName();

					// looping through All Products
					for (int i = 0; i < table_ads.length(); i++) {
						// getString throws when a key is missing, which ends the loop. Entries
						// added before the bad one stay in adsList.
						JSONObject c = table_ads.getJSONObject(i);

						// Storing each json item in variable
						String id = c.getString(TAG_PID);
						String name = c.getString(TAG_NAME);
						String link = c.getString(TAG_IMAGE);
						String des = c.getString(tag_des);
						String linkgame = c.getString(tag_link);

						// skip the entry that points to this app itself
						if (!linkgame.equals(currentPackage)) {
							// creating new HashMap
							HashMap<String, String> map = new HashMap<String, String>();

							// adding each child node to HashMap key => value
							map.put(TAG_PID, id);
							map.put(TAG_NAME, name);
							map.put(TAG_IMAGE, link);
							map.put(tag_des, des);
							map.put(tag_link, linkgame);

							// adding HashList to ArrayList
							adsList.add(map);
						}

					}
				} else {
					// doInBackground runs off the UI thread, so the toast is posted to it.
					context.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(context, "Load Error", Toast.LENGTH_SHORT)
									.show();
						}
					});
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} catch (Exception e) {

		}
		return null;

	}

	/**
	 * After completing background task show the loaded banners
	 * **/
	protected void onPostExecute(String file_url) {
		try {
			// An empty list leaves the loading layout visible and the list view unchanged.
			if (show && adsList.size() != 0) {

				AllBanerActivity.lv.setVisibility(View.VISIBLE);
				layoutLoad.setVisibility(View.INVISIBLE);
				String[] lin = new String[adsList.size()];
				String[] name = new String[adsList.size()];
				String currentPackage = context.getPackageName();
				for (int i = 0; i < adsList.size(); i++) {
					// The server sends only the file name, so "a.png" becomes URL_SEVER +
					// "/public_html/android_ads/image/baner/a.png".
					lin[i] = AppConst.URL_SEVER + "/public_html/android_ads/image/baner/"
							+ adsList.get(i).get(TAG_IMAGE);
					name[i] = adsList.get(i).get(TAG_NAME);

				}
				// The height keeps a 1.226:1 banner ratio. A 720 px wide screen gives 720 / 1.226
				// = 587 px after truncation.
				adapter = new BanerAdapter(context, lin, name,
						 AllBanerActivity.widthScreen,
						(int) (AllBanerActivity.widthScreen / 1.226));
				AllBanerActivity.lv.setAdapter(adapter);
				AllBanerActivity.lv.setVisibility(View.VISIBLE);

			}

		} catch (Exception e) {

		}
	}

}
