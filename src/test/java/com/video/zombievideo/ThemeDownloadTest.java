/*
 * Tests the effect download screen against the loopback content server. Before each test,
 * DesignTest opens the design screen. One test downloads the first server effect not yet
 * installed, then checks that after a lifecycle cycle it appears in both effect lists and drives
 * the first render effect. The other test stops the server and expects a toast and an empty,
 * hidden list.
 */
package com.video.zombievideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import standin.ContentServer;

/** The effect download screen, fed by the content server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ThemeDownloadTest {
	/**
	 * Kept so the download test can later cycle the design screen's lifecycle.
	 */
	ActivityController<MainDesignActivity> controller;
	MainDesignActivity design;

	@Before
	public void setUp() throws Exception {
		controller = DesignTest.openDesign("red");
		design = controller.get();
	}

	@After
	public void serverUp() throws Exception {
		// Restarts the server that the server-down test stops. The running server lives in system
		// properties shared by every sandbox, so leaving it stopped would break later tests. start
		// does nothing if the server is already up.
		ContentServer.start(AppConst.URL_SEVER);
	}

	@Test
	public void aServerEffectNotYetHereDownloadsAndThenWorksAsABundledOne() throws Exception {
		// The download entry is the last child of the first effect list.
		View download = design.layoutEFFECTLIST1.getChildAt(design.layoutEFFECTLIST1.getChildCount() - 1);
		Host.find(download, android.widget.ImageView.class).get(0).performClick();
		assertEquals(ThemeDownloadActivity.class.getName(),
				shadowOf(design).getNextStartedActivity().getComponent().getClassName());

		ThemeDownloadActivity themes = Robolectric.buildActivity(ThemeDownloadActivity.class).setup().get();
		final ListView list = themes.listView;
		Host.waitFor(() -> list.getVisibility() == View.VISIBLE);
		// With theme10 already installed, two server entries remain, and "Green Spikes" is at
		// position 0.
		assertEquals("theme10 is here already", 2, list.getAdapter().getCount());
		Host.text(list.getAdapter().getView(0, null, list), "Green Spikes");

		list.performItemClick(null, 0, 0);
		// Once the download finishes, the downloaded entry leaves the list, dropping it from two
		// entries to one.
		Host.waitFor(() -> list.getAdapter().getCount() == 1);
		File folder = new File(AppUtil.getPath_Ani_Theme(themes), "theme20");
		assertTrue(new File(folder, "d5.png").exists() && new File(folder, "sound.wav").exists());
		assertTrue(!new File(folder.getPath() + "_MA").exists());

		// The full pause-to-resume cycle gives the design screen the chance to rebuild its lists
		// with the new folder.
		controller.pause().stop().restart().start().resume();
		DesignTest.tile(design.layoutEFFECTLIST2, "theme20");
		DesignTest.tile(design.layoutEFFECTLIST1, "theme20").performClick();
		assertEquals(folder.getPath(), VIDEORENDER.effectANI_1.pathSource);
		assertEquals(5, VIDEORENDER.effectANI_1.numberFrame);
		assertEquals(200, VIDEORENDER.effectANI_1.timeEachFrameShowAni);
		assertEquals(5, design.listlinkAniShow_1.size());
	}

	@Test
	public void withTheServerDownNoNewItemIsShown() throws Exception {
		// Stopped before the screen is built, so the first list request already fails.
		ContentServer.stop();
		ThemeDownloadActivity themes = Robolectric.buildActivity(ThemeDownloadActivity.class).setup().get();
		Host.waitFor(() -> "No New Item!".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(View.GONE, themes.listView.getVisibility());
		assertEquals(0, themes.listView.getAdapter().getCount());
	}
}
