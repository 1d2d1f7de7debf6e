/*
 * Tests exporting a design to a video. Each test opens the design screen with a green photo, picks
 * an effect tile and presses save. It then checks either the started save screen and the rendered
 * file, read back with ffprobe, or the toast that ends the export. export() is the shared path:
 * click, wait for the save intent, check its extras and the cleared temp folder, open the save
 * screen, then probe the file for a 640x640 video of about 7 seconds.
 */
package com.video.zombievideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.VideoView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

/** The save button: the photo, the effects and the music rendered by ffmpeg into a video. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ExportTest {
	MainDesignActivity design;
	/**
	 * Path of the latest export, set by export(); a test copies it before exporting again so the
	 * two can be compared.
	 */
	String video;

	@Before
	public void setUp() throws Exception {
		design = DesignTest.openDesign("green").get();
	}

	private View saveButton() {
		// The save button is found by position: the third child of the first child of layoutRoot.
		// Reordering these views breaks every test here.
		return ((FrameLayout) design.layoutRoot.getChildAt(0)).getChildAt(2);
	}

	/** Saves, waits for the save screen, and gives ffprobe's account of the video. */
	private String export() throws Exception {
		saveButton().performClick();
		// The render ends off the main looper, so the looper is idled in a loop until the save
		// screen has been started, for at most 60 s.
		Host.waitFor(() -> shadowOf(design).peekNextStartedActivity() != null);
		Intent save = shadowOf(design).getNextStartedActivity();
		assertEquals(SaveActivity.class.getName(), save.getComponent().getClassName());
		video = save.getStringExtra("KEY_LINK_VIDEO");
		// The video must be written straight into the output folder, not a subfolder; -1 on the
		// next line is only the default for a missing KEY_TYPE.
		assertEquals(AppUtil.getPath_Out_Put(), new File(video).getParent());
		assertEquals(0, save.getIntExtra("KEY_TYPE", -1));
		assertFalse("the temp folder is cleared", new File(AppUtil.getPath_Out_Temp()).exists());

		SaveActivity saved = Robolectric.buildActivity(SaveActivity.class, save).setup().get();
		// The save screen plays the video as soon as it is set up.
		assertTrue(Host.find(saved.getWindow().getDecorView(), VideoView.class).get(0).isPlaying());
		saved.onBackPressed();
		assertEquals(MenuActivity.class.getName(), shadowOf(saved).getNextStartedActivity().getComponent().getClassName());

		// ffprobe's compact format prints one line per stream and one for the format, with
		// key=value pairs split by |, so the video stream can be matched as a plain substring.
		String probe = Host.run("ffprobe", "-v", "error", "-show_entries", "stream=codec_type,width,height,duration:format=duration",
				"-of", "compact", video);
		assertTrue(probe, probe.contains("stream|codec_type=video|width=640|height=640"));
		// With (?s) the greedy .* runs to the last duration= in the output, which is on the format
		// line printed after the streams; "...duration=7.000000" gives 7.0, within 0.5 of 7.
		double seconds = Double.parseDouble(probe.replaceAll("(?s).*duration=([0-9.]+).*", "$1"));
		assertEquals(7, seconds, 0.5);
		return probe;
	}

	@Test
	public void oneEffectWithoutMusicRendersASilentVideoOf7Seconds() throws Exception {
		DesignTest.tile(design.layoutEFFECTLIST1, "theme11").performClick();
		// theme11 brings no music, so linkMusic stays null and the video must have no audio
		// stream.
		assertNull(VIDEORENDER.linkMusic);
		String probe = export();
		assertFalse(probe, probe.contains("codec_type=audio"));
		String first = video;
		// A second export of the same design must get a new file name and leave the first file in
		// place.
		export();
		assertNotEquals("a second export is a new video", first, video);
		assertTrue(new File(first).exists());
	}

	@Test
	public void aChosenMusicWithSoundOnIsTheVideosSound() throws Exception {
		DesignTest.tile(design.layoutEFFECTLIST1, "theme10").performClick();
		// theme10's own sound becomes the music the render adds.
		assertEquals(DesignTest.effectSound(design), VIDEORENDER.linkMusic);
		String probe = export();
		assertTrue(probe, probe.contains("codec_type=audio"));
		// [^\n]* keeps the match on the audio stream's line, so this is the audio duration rather
		// than the format's.
		double sound = Double.parseDouble(probe.replaceAll("(?s).*codec_type=audio[^\n]*duration=([0-9.]+).*", "$1"));
		assertEquals("the 1 s sound repeats through the video", 7, sound, 0.5);
	}

	@Test
	public void aMusicThatFfmpegCannotReadEndsTheExportWithAMessage() throws Exception {
		DesignTest.tile(design.layoutEFFECTLIST1, "theme11").performClick();
		File broken = new File(AppUtil.get_Path_Music("broken.mp3"));
		Files.write(broken.toPath(), "not music".getBytes());
		// The design screen takes the returned file as its music, as the next line checks.
		design.onActivityResult(3, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(broken)));
		assertEquals(broken.getPath(), VIDEORENDER.linkMusic);
		saveButton().performClick();
		Host.waitFor(() -> "Can't export video".equals(ShadowToast.getTextOfLatestToast()));
		// After the failure the progress dialog is closed, no save screen is started and the
		// output folder holds no file.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertNull(shadowOf(design).getNextStartedActivity());
		assertEquals(0, new File(AppUtil.getPath_Out_Put()).list().length);
	}

	@Test
	public void withNoEffectNothingIsRendered() throws Exception {
		saveButton().performClick();
		// A single idle of the main looper is enough here before reading the toast.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("No Effect ", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(design).getNextStartedActivity());
		// The output folder may not exist at all; either way it must hold no file.
		assertFalse(new File(AppUtil.getPath_Out_Put()).exists() && new File(AppUtil.getPath_Out_Put()).list().length > 0);
	}
}
