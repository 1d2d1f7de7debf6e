/*
 * Builds the photo-apps page as a white full-screen root with a loading layer and a hidden list
 * above it. It then starts LoadBanerAds with the activity and the loading layer. The list is not
 * passed to the loader; it is reachable only through the static lv. Taps read their row from
 * LoadBanerAds.adsList by position, so the list's order must match that list.
 */
package com.video.zombievideo.loadlady;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.video.zombievideo.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Photo apps: a list of the content server's banner table, filled by LoadBanerAds into the static
 * lv; a tap opens the app's store page.
 */
public class AllBanerActivity extends Activity {
	/**
	 * Read from the default display on every onCreate; being static, it holds the width seen by
	 * the latest instance.
	 */
	public static int widthScreen;
	public static ListView lv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.layout_record);
		Display display = ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
		widthScreen = display.getWidth();
		FrameLayout layoutRoot = findViewById(R.id.layoutRoot);
		layoutRoot.setBackgroundColor(Color.WHITE);

		FrameLayout loading = AllProductsActivity.createLoadingLayout(this, layoutRoot);

		lv = new ListView(this);
		lv.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		// Added after the loading layer, so it draws above it once shown; until then it stays
		// invisible and only the loading layer is seen.
		lv.setVisibility(View.INVISIBLE);
		layoutRoot.addView(lv);
		// rows() is called at tap time, so the click sees adsList as it is then, not as it was
		// when the listener was set.
		lv.setOnItemClickListener(new AllProductsActivity.StoreClick(this) {
			@Override
			ArrayList<HashMap<String, String>> rows() {
				return LoadBanerAds.adsList;
			}
		});

		new LoadBanerAds(this, loading, true, null).execute();
	}
}
