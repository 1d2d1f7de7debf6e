package com.video.zombievideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.video.zombievideo.model.Album;
import com.video.zombievideo.model.Image;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;

import standin.MediaStoreProvider;

/** The edit button's screen and the photo picker, over the media store stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PickerTest {
	/**
	 * older and newer sit in the Camera album, holiday alone in the Holiday album.
	 */
	File older, newer, holiday;

	@Before
	public void setUp() throws Exception {
		Host.grantAll();
		// The static screen size is set before any screen is built.
		MenuActivity.widthScreen = 320;
		MenuActivity.heightScreen = 470;
		File storage = Environment.getExternalStorageDirectory();
		older = Host.photo(new File(storage, "DCIM/Camera/older.jpg"), "red");
		newer = Host.photo(new File(storage, "DCIM/Camera/newer.jpg"), "green");
		holiday = Host.photo(new File(storage, "Pictures/Holiday/beach.jpg"), "blue");
		// Times are in ms since the epoch; each photo is later than the one before, so newer sorts
		// ahead of older in the Camera album.
		older.setLastModified(1000000000000L);
		newer.setLastModified(1100000000000L);
		holiday.setLastModified(1200000000000L);
	}

	private static ImageView button(Activity activity, int index) {
		// Buttons are found by index among layoutRoot's children: 0 opens the picker, 1 the
		// recorder.
		return (ImageView) ((FrameLayout) activity.findViewById(R.id.layoutRoot)).getChildAt(index);
	}

	@Test
	public void aPickedPhotoOpensTheDesignScreen() throws Exception {
		Host.upStandIns();
		Activity camera = Robolectric.buildActivity(MainCameraAcitivty.class).setup().get();
		button(camera, 0).performClick();
		ShadowActivity.IntentForResult pick = shadowOf(camera).getNextStartedActivityForResult();
		assertEquals(GalleryActivity.class.getName(), pick.intent.getComponent().getClassName());
		// The picker is asked for at most a single photo.
		assertEquals(1, pick.intent.getIntExtra("limit", 0));

		ActivityController<GalleryActivity> picker = Robolectric.buildActivity(GalleryActivity.class, pick.intent).setup();
		GalleryActivity gallery = picker.get();
		View root = gallery.getWindow().getDecorView();
		final ListView albums = Host.find(root, ListView.class).get(0);
		// Two albums, Camera and Holiday, in no fixed order, so the Camera position is found by
		// name.
		Host.waitFor(() -> albums.getAdapter() != null && albums.getAdapter().getCount() == 2);
		int cameraAlbum = ((Album) albums.getAdapter().getItem(0)).name.equals("Camera") ? 0 : 1;
		albums.performItemClick(null, cameraAlbum, cameraAlbum);
		final GridView grid = Host.find(root, GridView.class).get(0);
		Host.waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 2);
		assertEquals("newest first", newer.getPath(), ((Image) grid.getAdapter().getItem(0)).path);

		grid.performItemClick(null, 0, 0);
		// Picks newer, then older, so the label reads "2 Selected" and the strip holds two
		// entries.
		grid.performItemClick(null, 1, 1);
		TextView count = Host.text(root, "2 Selected");
		LinearLayout strip = gallery.layoutContainImageSelect;
		assertEquals(2, strip.getChildCount());
		// Stopping and restarting the picker must keep the static listSelectPath.
		picker.pause().stop().restart().start().resume();
		assertEquals("leaving and coming back keeps the picks", 2, GalleryActivity.listSelectPath.size());
		((FrameLayout) strip.getChildAt(0)).getChildAt(1).performClick();
		// Removing the first strip entry, the newer photo picked first, leaves only older.
		assertEquals(1, GalleryActivity.listSelectPath.size());
		assertEquals(older.getPath(), GalleryActivity.listSelectPath.get(0));
		FrameLayout bottom = (FrameLayout) count.getParent();
		// The bottom bar's second child clears every pick and empties the strip.
		bottom.getChildAt(1).performClick();
		assertEquals(0, GalleryActivity.listSelectPath.size());
		assertEquals(0, strip.getChildCount());

		grid.performItemClick(null, 1, 1);
		// With older picked again, the bottom bar's first child finishes the picker.
		bottom.getChildAt(0).performClick();
		assertTrue(gallery.isFinishing());
		// The result comes back cancelled with no data, yet the design screen still opens with the
		// picked path.
		shadowOf(camera).receiveResult(pick.intent, Activity.RESULT_CANCELED, null);
		Intent design = shadowOf(camera).getNextStartedActivity();
		assertEquals(MainDesignActivity.class.getName(), design.getComponent().getClassName());
		assertEquals(older.getPath(), design.getStringExtra("link"));

		button(camera, 1).performClick();
		assertEquals(MainRecordActivity.class.getName(),
				shadowOf(camera).getNextStartedActivity().getComponent().getClassName());
	}

	/** A media store whose queries fail. */
	public static class FailingStore extends MediaStoreProvider {
		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// A null cursor makes every query fail.
			return null;
		}
	}

	@Test
	public void withNoMediaStoreAnsweringThePickerShowsItsErrorText() throws Exception {
		// Registered under the same authority, it replaces the store the picker queries.
		Robolectric.setupContentProvider(FailingStore.class, MediaStoreProvider.AUTHORITY);
		GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class, new Intent()).setup().get();
		final View error = gallery.findViewById(R.id.text_view_error);
		Host.waitFor(() -> error.getVisibility() == View.VISIBLE);
		// Once the error text shows, the progress bar must be hidden.
		assertEquals(View.INVISIBLE, gallery.findViewById(R.id.progress_bar_album_select).getVisibility());
	}
}
