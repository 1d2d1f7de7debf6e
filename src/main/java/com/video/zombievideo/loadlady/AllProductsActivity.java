package com.video.zombievideo.loadlady;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.video.zombievideo.R;
import com.video.zombievideo.lib.Util;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * More apps: a grid of the content server's ads table, filled by LoadInforAds; a tap opens the
 * app's store page. The loading layout stays while nothing has come.
 */
public class AllProductsActivity extends Activity {
	/**
	 * Overwritten from the default display on each onCreate.
	 */
	public static int widthScreen;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.layout_record);
		Display display = ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
		widthScreen = display.getWidth();
		FrameLayout layoutRoot = findViewById(R.id.layoutRoot);
		layoutRoot.setBackgroundColor(Color.WHITE);

		FrameLayout loading = createLoadingLayout(this, layoutRoot);

		GridView grid = new GridView(this);
		grid.setNumColumns(3);
		grid.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		// Hidden so the loading layer shows first; it is handed to the loader with that layer.
		grid.setVisibility(View.INVISIBLE);
		layoutRoot.addView(grid);
		grid.setOnItemClickListener(new StoreClick(this) {
			@Override
			ArrayList<HashMap<String, String>> rows() {
				return LoadInforAds.adsList;
			}
		});

		new LoadInforAds(this, grid, loading, true, null).execute();
	}

	/** The centred "Loading..." layer both lists show until their rows come. */
	static FrameLayout createLoadingLayout(Activity activity, FrameLayout layoutRoot) {
		// The layer spans the whole root from its top-left corner, so the spinner centred in it
		// sits in the middle of the screen.
		FrameLayout loading = Util.createLayerTop(activity, 0, 0, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		ProgressBar progress = new ProgressBar(activity);
		progress.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, android.view.Gravity.CENTER));
		loading.addView(progress);
		// The third argument is an eighth of the screen width, e.g. 40 px on a 320 px-wide screen.
		TextView text = Util.createTextViewCenter(activity, 0, activity.getResources().getDisplayMetrics().widthPixels / 8, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		text.setText("Loading...");
		text.setTextColor(Color.DKGRAY);
		loading.addView(text);
		// Added to the root before the caller adds its list or grid, so the later view stacks
		// above it.
		layoutRoot.addView(loading);
		return loading;
	}

	/** Opens the store page of the tapped row's app: its link is the app's package name. */
	abstract static class StoreClick implements AdapterView.OnItemClickListener {
		private final Activity activity;

		StoreClick(Activity activity) {
			this.activity = activity;
		}

		/**
		 * Supplies the rows the adapter positions index into; called anew on every tap.
		 */
		abstract ArrayList<HashMap<String, String>> rows();

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Both subclasses look up LoadInforAds.tag_link, so banner rows must store their link
			// under the same key. Tapping the third cell, for example, reads rows().get(2).
			String link = rows().get(position).get(LoadInforAds.tag_link);
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + link)));
		}
	}
}
