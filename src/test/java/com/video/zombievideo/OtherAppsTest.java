package com.video.zombievideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.video.zombievideo.loadlady.AllBanerActivity;
import com.video.zombievideo.loadlady.AllProductsActivity;
import com.video.zombievideo.loadlady.JSONParser;
import com.video.zombievideo.loadlady.LoadBanerAds;
import com.video.zombievideo.loadlady.LoadInforAds;

import org.apache.http.NameValuePair;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import standin.ContentServer;

/** The other apps' screens, filled from the content server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class OtherAppsTest {

	@Before
	public void setUp() throws Exception {
		Host.upStandIns();
		// The ad lists are static, so without this reset a test would see lists loaded by an
		// earlier one.
		LoadInforAds.adsList = null;
		LoadBanerAds.adsList = null;
	}

	@After
	public void serverUp() throws Exception {
		ContentServer.start(AppConst.URL_SEVER);
	}

	private static String name(ListView list, int position) {
		View cell = list.getAdapter().getView(position, null, list);
		// The first TextView in a cell holds the app's name.
		return Host.find(cell, TextView.class).get(0).getText().toString();
	}

	private static void assertOpensStore(android.app.Activity activity, ListView list, int position, String app) {
		list.performItemClick(null, position, position);
		Intent store = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("market://details?id=" + app, store.getDataString());
	}

	@Test
	public void moreAppsGridListsTheServerAdsButThisApp() throws Exception {
		AllProductsActivity activity = Robolectric.buildActivity(AllProductsActivity.class).setup().get();
		final GridView grid = Host.find(activity.getWindow().getDecorView(), GridView.class).get(0);
		Host.waitFor(() -> grid.getAdapter() != null);
		assertEquals(2, grid.getAdapter().getCount());
		assertEquals(View.VISIBLE, grid.getVisibility());
		assertEquals("Photo Editor", Host.find(grid.getAdapter().getView(1, null, grid), TextView.class).get(0).getText().toString());
		grid.performItemClick(null, 1, 1);
		assertEquals("market://details?id=com.example.photoeditor", shadowOf(activity).getNextStartedActivity().getDataString());
	}

	@Test
	public void photoAppsListListsTheServerBannersButThisApp() throws Exception {
		AllBanerActivity activity = Robolectric.buildActivity(AllBanerActivity.class).setup().get();
		// The list is a static field of AllBanerActivity, so it is read from the class rather than
		// from the activity.
		Host.waitFor(() -> AllBanerActivity.lv.getAdapter() != null);
		assertEquals(2, AllBanerActivity.lv.getAdapter().getCount());
		assertEquals("Collage Maker", name(AllBanerActivity.lv, 0));
		assertOpensStore(activity, AllBanerActivity.lv, 0, "com.example.collage");
	}

	@Test
	public void withTheServerDownBothScreensKeepLoadingWithEmptyLists() throws Exception {
		ContentServer.stop();
		AllProductsActivity products = Robolectric.buildActivity(AllProductsActivity.class).setup().get();
		AllBanerActivity baners = Robolectric.buildActivity(AllBanerActivity.class).setup().get();
		// Both loads must first set their lists; the 500 ms sleep and one more idle let any late
		// adapter update run before the checks.
		Host.waitFor(() -> LoadInforAds.adsList != null && LoadBanerAds.adsList != null);
		Thread.sleep(500);
		Host.waitFor(() -> true);
		GridView grid = Host.find(products.getWindow().getDecorView(), GridView.class).get(0);
		// With no data neither screen sets an adapter.
		assertNull(grid.getAdapter());
		assertNull(AllBanerActivity.lv.getAdapter());
		FrameLayout root = (FrameLayout) baners.findViewById(R.id.layoutRoot);
		assertEquals(View.VISIBLE, root.getChildAt(0).getVisibility());
		assertEquals(View.INVISIBLE, AllBanerActivity.lv.getVisibility());
	}

	@Test
	public void jsonParserGivesNullForAnAnswerThatIsNoJson() {
		assertNull(new JSONParser().makeHttpRequest(AppConst.URL_SEVER
				+ "/public_html/android_ads/image/icon/app_camera.png", "GET", new ArrayList<NameValuePair>()));
	}
}
