package com.video.zombievideo.loadlady;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;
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
 * Fetches the ad list for an icon grid. Every run replaces the static adsList, and all instances
 * share the static URL field.
 */
public class LoadInforAds extends AsyncTask<String, String, String> {
	JSONParser jParser = new JSONParser();

	// Hashmap for ListView
	public static ArrayList<HashMap<String, String>> adsList;

	// url to get all products list
	private static String url_all_products;

	// JSON Node names
	public static final String TAG_SUCCESS = "success";
	public static final String TAG_TABLE_ADS = "table_ads";
	public static final String TAG_PID = "pid";
	public static final String TAG_NAME = "name";
	public static final String TAG_IMAGE = "image";
	public static final String tag_link = "link";

	// products JSONArray
	JSONArray table_ads = null;
	Activity context;

	GridView lv;
	boolean show;
	FrameLayout layoutLoad;
	LazyAdapter adapter;

	/**
	 * Here lv and layoutLoad stay null and show stays false, so this form only fills adsList.
	 */
	public LoadInforAds(Activity context) {
		this.context = context;
		url_all_products = AppConst.URL_SEVER
				+ "/public_html/android_ads/get_all_ads.php";
	}

	public LoadInforAds(Activity context, GridView lv, FrameLayout load,
			boolean show, LazyAdapter adapter) {
		this.context = context;
		this.lv = lv;
		this.layoutLoad = load;
		this.show = show;
		this.adapter = adapter;
		url_all_products = AppConst.URL_SEVER
				+ "/public_html/android_ads/get_all_ads.php";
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

				// The returned string is ignored afterwards. An empty adsList is the only sign of
				// failure.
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
						// A missing key throws JSONException and stops the loop, keeping the
						// entries already added.
						JSONObject c = table_ads.getJSONObject(i);

						// Storing each json item in variable
						String id = c.getString(TAG_PID);
						String name = c.getString(TAG_NAME);
						String link = c.getString(TAG_IMAGE);
						String linkgame = c.getString(tag_link);

						// skip the entry that points to this app itself
						if (!linkgame.equals(currentPackage)) {
							// creating new HashMap
							HashMap<String, String> map = new HashMap<String, String>();

							// adding each child node to HashMap key => value
							map.put(TAG_PID, id);
							map.put(TAG_NAME, name);
							map.put(TAG_IMAGE, link);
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
	 * After completing background task show the loaded ads
	 * **/
	protected void onPostExecute(String file_url) {
		try {
			// Nothing changes when the list is empty, so the loading layout stays visible.
			if (show && adsList.size() != 0) {

				lv.setVisibility(View.VISIBLE);
				layoutLoad.setVisibility(View.INVISIBLE);
				String[] lin = new String[adsList.size()];
				String[] name = new String[adsList.size()];
				for (int i = 0; i < adsList.size(); i++) {
					lin[i] = AppConst.URL_SEVER + "/public_html/android_ads/image/icon/"
							+ adsList.get(i).get(TAG_IMAGE);
					name[i] = adsList.get(i).get(TAG_NAME);

				}
				// Cells are 32% of the screen width, and the height is 1.31 times the unrounded
				// width. At 1080 px that gives 345 by 452.
				adapter = new LazyAdapter(context, lin, name,
					(int) (AllProductsActivity.widthScreen*0.32),
						(int) (AllProductsActivity.widthScreen*0.32* 1.31));
				lv.setAdapter(adapter);

			}

		} catch (Exception e) {

		}
	}

}
