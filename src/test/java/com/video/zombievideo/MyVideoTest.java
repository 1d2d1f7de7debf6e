/*
 * Tests the my-videos screen, which lists the output folder and opens each entry in a viewer
 * through a content URI. The first test seeds the folder with two .mp4 files, a .gif and a .txt.
 * It expects only the three media files listed, each opening with the right MIME type and readable
 * in full. The second test starts with no folder and checks the empty list and both title buttons.
 */
package com.video.zombievideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.Set;

/** My videos: the .mp4 and .gif files of the output folder. */
@RunWith(RobolectricTestRunner.class)
public class MyVideoTest {

	private static ListView list(MyVideoActivity activity) {
		// The list is the first child of the layout_grid frame.
		return (ListView) ((FrameLayout) activity.findViewById(R.id.layout_grid)).getChildAt(0);
	}

	@Test
	public void theVideosOfTheOutputFolderAreListedAndOpen() throws Exception {
		File output = new File(AppUtil.getPath_Out_Put());
		output.mkdirs();
		new File(output, "first.mp4").createNewFile();
		Files.write(new File(output, "second.mp4").toPath(), "a video".getBytes());
		new File(output, "moving.gif").createNewFile();
		new File(output, "notes.txt").createNewFile();
		MyVideoActivity activity = Robolectric.buildActivity(MyVideoActivity.class).setup().get();
		final ListView list = list(activity);
		// The list fills after the looper runs, so the test waits until the three media files are
		// counted; notes.txt must be left out.
		Host.waitFor(() -> list.getAdapter().getCount() == 3);
		Set<String> names = new HashSet<String>();
		for (int i = 0; i < 3; i++) {
			// Names are gathered in a set, so the listing order is not checked.
			names.add(Host.find(list.getAdapter().getView(i, null, list), TextView.class).get(0).getText().toString());
		}
		assertEquals(Set.of("first.mp4", "second.mp4", "moving.gif"), names);

		for (int i = 0; i < 3; i++) {
			// listDirectionCurrent is read at the same position as the list, so item i is expected
			// to open file i.
			File file = activity.listDirectionCurrent.get(i);
			list.performItemClick(null, i, i);
			Intent view = shadowOf(activity).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, view.getAction());
			assertEquals(file.getName().endsWith(".gif") ? "image/gif" : "video/*", view.getType());
			assertEquals("content", view.getData().getScheme());
			assertTrue((view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
			// Reading the content URI back must give as many bytes as the file holds: 0 for the
			// empty files, 7 for second.mp4.
			try (InputStream in = activity.getContentResolver().openInputStream(view.getData())) {
				assertEquals("the viewer reads the file", file.length(), in.readAllBytes().length);
			}
		}
	}

	@Test
	public void aMissingFolderGivesAnEmptyListAndTheTitleCloses() throws Exception {
		MyVideoActivity activity = Robolectric.buildActivity(MyVideoActivity.class).setup().get();
		// A condition that is already true makes waitFor idle the main looper just once.
		Host.waitFor(() -> true);
		assertEquals(0, list(activity).getAdapter().getCount());
		FrameLayout title = (FrameLayout) activity.findViewById(R.id.layoutTitle);
		Host.tap(title.getChildAt(1));
		assertTrue(activity.isFinishing());
		// A fresh screen is needed for the second title child, because the first screen is already
		// finishing.
		MyVideoActivity other = Robolectric.buildActivity(MyVideoActivity.class).setup().get();
		Host.tap(((FrameLayout) other.findViewById(R.id.layoutTitle)).getChildAt(0));
		assertTrue(other.isFinishing());
	}
}
