package com.video.zombievideo.model;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.video.zombievideo.AppUtil;
import com.video.zombievideo.CalulatorShowAnimation;
import com.video.zombievideo.ThemeDownloadActivity;
import com.video.zombievideo.lib.Util;
import com.video.zombievideo.loadlady.JSONParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches the server's effect list and keeps only effects whose folder is not already on local
 * storage. When show is true, it appends them to listData.
 */
public class LoadInforThemeEffect extends AsyncTask<String, String, String>{

	Activity context;
	
 
	// Creating JSON Parser object
	JSONParser jParser = new JSONParser();
 
	public ArrayList<HashMap<String, String>> effectList;
 
	// url to get all products list
	private static String url_all_products ;
 
	// JSON Node names
	public static final String TAG_SUCCESS = "success";
	public static final String TAG_TABLE_EFFECT = "table_effect_zombie";
	public static final String TAG_PID = "id";
	public static final String TAG_NAME = "name";
	public static final String TAG_LINK = "link";
	public static final String TAG_fps = "fps";
	public static final String TAG_size_frame = "number_frame";
	public static final String TAG_duration = "duration_video";
	public static final String TAG_time_each_ani = "time_ani";
	
	// products JSONArray
	JSONArray table_effect = null;
	
	ListView lv;
	
	ArrayList<EffectInfor> listData;
	boolean show;
	
	public LoadInforThemeEffect(Activity context, ArrayList<EffectInfor> listData, ListView v, boolean show) {
		super();
		this.context = context;
		this.lv = v;
		this.show = show;
		this.listData = listData;
		
		// The URL field is static, so each new task overwrites the value shared by every instance.
		url_all_products = AppUtil.getURL_SEVER_THEME_PHP();
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}
 
	/**
	 * getting All products from url
	 * */
	@Override
	protected String doInBackground(String... args) {
		// The list is created before the request so that onPostExecute sees an empty list rather
		// than null when the request fails.
		effectList = new ArrayList<HashMap<String, String>>();
		// Building Parameters
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// getting JSON string from URL
		JSONObject json = jParser.makeHttpRequest(url_all_products, "GET", params);
		if(json == null)
		{
			// The result string is ignored by onPostExecute; the empty effectList alone produces the
			// "No New Item!" toast.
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
				table_effect = json.getJSONArray(TAG_TABLE_EFFECT);
 
				// looping through All Products
				String pid,name,link,fps_s,size_frame,duration,time_each;
				String packageName = context.getPackageName();
				String mPath = Environment.getExternalStorageDirectory().getPath();
				
				for (int i = 0; i < table_effect.length(); i++) {
					try {
						JSONObject c = table_effect.getJSONObject(i);

						// Storing each json item in variable
						pid = c.getString(TAG_PID);
						name = c.getString(TAG_NAME);
						link = c.getString(TAG_LINK);
						fps_s = c.getString(TAG_fps);
						time_each = c.getString(TAG_time_each_ani);
						size_frame = c.getString(TAG_size_frame);
						duration = c.getString(TAG_duration);
					} catch (JSONException e) {
						// A malformed entry is skipped; the entries after it are still read.
						e.printStackTrace();
						continue;
					}
					
					AppUtil.createAllFolderIfNotExit(context);
					String pathUrl = AppUtil.getPath_Ani_Theme(context)+"/"+link;
					//check ton tai
					if(Util.checkExitFile(pathUrl))
					{
						// Effects whose folder already exists are skipped, so effectList holds only
						// effects not yet downloaded.
						continue;
					}

					// creating new HashMap
					HashMap<String, String> map = new HashMap<String, String>();
 
					// adding each child node to HashMap key => value
					map.put(TAG_PID, pid);
					map.put(TAG_NAME, name);
					map.put(TAG_LINK, link);
					map.put(TAG_fps, fps_s+"");
					map.put(TAG_time_each_ani, time_each+"");
					map.put(TAG_size_frame, size_frame+"");
					map.put(TAG_duration, duration+"");
 
					// adding HashList to ArrayList
					effectList.add(map);
				}
			} else {
				// server reported failure; toasts must be shown on the UI thread
				context.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(context, "Load Error", Toast.LENGTH_SHORT).show();
					}
				});
			}
		} catch (JSONException e) {
			// An answer without the success flag or the list leaves effectList empty.
			e.printStackTrace();
		}
 
		return null;
	}
 
	@Override
	protected void onPostExecute(String file_url) {
		try {
		
			// This toast appears even when show is false.
			if(this.effectList.size() == 0) 
				Toast.makeText(context, "No New Item!", Toast.LENGTH_SHORT).show();
			
			if(show == true)
			{
				// With nothing new, the list view and adapter are left untouched.
				if(this.effectList.size() == 0) return;
				lv.setVisibility(View.VISIBLE);
				for(int i = 0 ;i < this.effectList.size() ;i++)
				{
					String source = this.effectList.get(i).get(TAG_LINK);
					String name = this.effectList.get(i).get(TAG_NAME);
					String fps = this.effectList.get(i).get(TAG_fps);
					String time_each = effectList.get(i).get(TAG_time_each_ani);
					String size_frame = effectList.get(i).get(TAG_size_frame);
					String duration = effectList.get(i).get(TAG_duration);
					
					
					// An item with a non-numeric field is skipped, so the adapter is still
					// notified of the others.
					EffectInfor eff;
					try {
						eff = CalulatorShowAnimation.getInforAnimationOnline(name, source, Integer.parseInt(fps), Integer.parseInt(time_each), Integer.parseInt(size_frame), Integer.parseInt(duration));
					} catch (NumberFormatException e) {
						continue;
					}
					
					
					listData.add(eff);
	
				}
				// ThemeDownloadActivity.adapterList must already be set, since it is read
				// statically here.
				ThemeDownloadActivity.adapterList.notifyDataSetChanged();
			}
		} catch (Exception e) {
		}
		
	}

	
	
}
