/*
 * Robolectric tests for MainDesignActivity on a generated blue photo. openDesign first resets the
 * static render state in VIDEORENDER and copies the theme assets. setUp also plants a folder with
 * a frame but no effect, copies a local wav into the music folder, and registers the effect
 * sound's length with the shadow media player. The tests click tiles and send touches, then check
 * the VIDEORENDER fields, the views left in the layout and the commands from CalulatorRender. The
 * server-music test reads the stub files under stubs/data.
 */
package com.video.zombievideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.video.zombievideo.lib.Util;
import com.video.zombievideo.sanbox.SandboxView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The design screen: effects on the photo, the sticker, music, and leaving. */
@RunWith(RobolectricTestRunner.class)
public class DesignTest {
	/**
	 * A fresh activity for each test, opened by setUp.
	 */
	MainDesignActivity design;

	/** The app's state as the menu leaves it (effects copied), and the design screen on a photo. */
	static ActivityController<MainDesignActivity> openDesign(String colour) throws Exception {
		Host.upStandIns();
		Host.grantAll();
		// A fixed 320 px width; the drag test's factor of two from screen to 640 px video rests on
		// it.
		MenuActivity.widthScreen = 320;
		MenuActivity.heightScreen = 470;
		// VIDEORENDER is static and outlives each activity, so without this reset one test's
		// effect or music would carry into the next.
		VIDEORENDER.reset();
		VIDEORENDER.sound_enable = true;
		Context app = RuntimeEnvironment.getApplication();
		AppUtil.createAllFolderIfNotExit(app);
		// Puts the theme folders where effectSound looks, so the theme10 and theme11 tiles and
		// theme10's sound exist.
		Util.doCopyAssets(app, app.getAssets(), "theme");
		File photo = Host.photo(new File(Environment.getExternalStorageDirectory(), "DCIM/photo.jpg"), colour);
		// setup() takes the activity through create, start and resume, so its rows are built
		// before any tile is clicked.
		return Robolectric.buildActivity(MainDesignActivity.class, new Intent().putExtra("link", photo.getPath()))
				.setup();
	}

	/** The button of the row's tile labelled label. */
	static ImageView tile(LinearLayout row, String label) {
		// A tile is a frame holding the label; its first ImageView is the clickable button.
		FrameLayout frame = (FrameLayout) Host.text(row, label).getParent();
		return Host.find(frame, ImageView.class).get(0);
	}

	static String effectSound(Context context) {
		return AppUtil.getPath_Ani_Theme(context) + "/theme10/sound.wav";
	}

	@Before
	public void setUp() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// A folder with a frame but nothing else; the first test expects four tiles, so this
		// folder must not get one.
		File junk = new File(AppUtil.getPath_Ani_Theme(app), "notaneffect/d1.png");
		junk.getParentFile().mkdirs();
		junk.createNewFile();
		File local = new File(AppUtil.get_Path_Music("local.wav"));
		local.getParentFile().mkdirs();
		Files.copy(new File("stubs/data/public_html/android_ads/music/tone_high.wav").toPath(), local.toPath());
		// Gives the shadow media player a 1000 ms clip for the effect sound, so the player can
		// reach STARTED as the first test checks.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(effectSound(app)), new ShadowMediaPlayer.MediaInfo(1000, 0));
		design = openDesign("blue").get();
	}

	@Test
	public void effectsGoOnTheActiveLayerOnlyOnceAndNoneClearsIt() {
		LinearLayout row1 = design.layoutEFFECTLIST1;
		assertEquals("none, theme10, theme11, download", 4, row1.getChildCount());
		tile(row1, "theme10").performClick();
		assertEquals("theme10", VIDEORENDER.effectANI_1.nameEffect);
		SandboxView sticker = design.sticker1;
		assertSame(sticker, design.layoutEffect_Fx1.getChildAt(0));
		// Advances the main looper 300 ms so posted frame updates run and the sticker gets a
		// bitmap.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		assertNotNull("the frames animate on the sticker", sticker.getBitmap());
		assertEquals(effectSound(design), VIDEORENDER.linkMusic);
		assertEquals(ShadowMediaPlayer.State.STARTED, ((ShadowMediaPlayer) Shadow.extract(design.player)).getState());

		// The hint overlay is the root's last child right after the first effect is chosen;
		// tapping it removes it, hence index -1.
		View hint = design.layoutRoot.getChildAt(design.layoutRoot.getChildCount() - 1);
		Host.text(hint, "Drag the effect with one finger\nPinch with two fingers to resize it\nTurn two fingers to rotate it\n\nTouch to start");
		Host.tap(hint);
		assertEquals(-1, design.layoutRoot.indexOfChild(hint));

		// The root's fifth child is the bottom bar, and its third child switches to layer 2,
		// giving index_effect 2.
		FrameLayout bottom = (FrameLayout) design.layoutRoot.getChildAt(4);
		bottom.getChildAt(2).performClick();
		assertEquals(2, VIDEORENDER.index_effect);
		LinearLayout row2 = design.layoutEFFECTLIST2;
		tile(row2, "theme10").performClick();
		assertNull("the same effect is not put on both layers", VIDEORENDER.effectANI_2);
		tile(row2, "theme11").performClick();
		assertEquals("theme11", VIDEORENDER.effectANI_2.nameEffect);
		assertEquals(1, design.layoutEffect_Fx2.getChildCount());
		int hints = design.layoutRoot.getChildCount();
		// Still five children after a second effect, so the hint was not added again.
		assertEquals("the hint is shown once", 5, hints);

		// The first tile of the row is none, which empties layer 2 but leaves layer 1 untouched.
		Host.find(row2.getChildAt(0), ImageView.class).get(0).performClick();
		assertNull(VIDEORENDER.effectANI_2);
		assertEquals(0, design.layoutEffect_Fx2.getChildCount());
		assertEquals("theme10", VIDEORENDER.effectANI_1.nameEffect);
	}

	/**
	 * Draws the sticker into a 320 x 320 bitmap, builds the command with it on layer 1 and nothing
	 * on layer 2, and pulls the overlay x and y from the first command.
	 */
	private static float[] overlayPlace(SandboxView sticker) {
		sticker.draw(new Canvas(Bitmap.createBitmap(320, 320, Bitmap.Config.ARGB_8888)));
		String command = CalulatorRender.getCommandAddAnimationTheme2("in.mp4", sticker, null, "out.mp4").get(0);
		Matcher place = Pattern.compile("overlay=shortest=0:x=([-0-9.]+):y=([-0-9.]+)").matcher(command);
		assertTrue(command, place.find());
		return new float[] { Float.parseFloat(place.group(1)), Float.parseFloat(place.group(2)) };
	}

	@Test
	public void oneFingerMovesTheStickerAndTwoScaleAndTurnIt() {
		tile(design.layoutEFFECTLIST1, "theme11").performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		SandboxView sticker = design.sticker1;
		float[] before = overlayPlace(sticker);
		// Drags from 100,100 to 180,140, a move of 80 x 40 screen px, which should be 160 x 80 in
		// the 640 px video.
		sticker.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0));
		sticker.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_MOVE, 140, 120, 0));
		sticker.dispatchTouchEvent(MotionEvent.obtain(0, 40, MotionEvent.ACTION_MOVE, 180, 140, 0));
		sticker.dispatchTouchEvent(MotionEvent.obtain(0, 60, MotionEvent.ACTION_UP, 180, 140, 0));
		float[] after = overlayPlace(sticker);
		assertEquals("80 px of a 320 px screen are 160 of the 640 px video", 160, after[0] - before[0], 1);
		assertEquals(80, after[1] - before[1], 1);

		float scale = sticker.getScale();
		// Fingers at x 100 and 220 are 120 px apart; moving them to 40 and 280 makes 240, so the
		// scale doubles.
		sticker.dispatchTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_DOWN, 100, 160, 0));
		// The pointer index in the action bits marks finger 1 as the one going down.
		sticker.dispatchTouchEvent(Host.twoFingers(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 110, 100, 160, 220, 160));
		sticker.dispatchTouchEvent(Host.twoFingers(MotionEvent.ACTION_MOVE, 120, 40, 160, 280, 160));
		assertEquals("spreading the fingers twice as far doubles the scale", 2 * scale, sticker.getScale(), 0.001f);
		// The fingers turn from a horizontal 240 px span to a vertical one: a quarter turn at the
		// same distance, so the scale must not change.
		sticker.dispatchTouchEvent(Host.twoFingers(MotionEvent.ACTION_MOVE, 130, 160, 40, 160, 280));
		sticker.draw(new Canvas(Bitmap.createBitmap(320, 320, Bitmap.Config.ARGB_8888)));
		assertEquals("a quarter turn of the fingers turns it a quarter", 90, Math.abs(sticker.getRotation()), 0.5f);
		assertEquals(2 * scale, sticker.getScale(), 0.001f);

		// With the same effect on layer 2, the command for the sticker there must equal the one
		// for layer 1.
		VIDEORENDER.effectANI_2 = VIDEORENDER.effectANI_1;
		assertEquals("a turned effect alone on layer 2 is rendered as on layer 1",
				CalulatorRender.getCommandAddAnimationTheme2("in.mp4", sticker, null, "out.mp4"),
				CalulatorRender.getCommandAddAnimationTheme2("in.mp4", null, sticker, "out.mp4"));
	}

	@Test
	public void musicOfTheFolderOfAnEffectOfThePickerAndOfTheServer() throws Exception {
		LinearLayout row = design.layoutMusicLIST;
		tile(row, "local.wa").performClick();
		assertEquals(AppUtil.get_Path_Music("local.wav"), VIDEORENDER.linkMusic);
		for (TextView label : Host.find(row, TextView.class)) {
			if (label.getText().toString().startsWith("Music ")) {
				tile(row, label.getText().toString()).performClick();
			}
		}
		assertEquals(effectSound(design), VIDEORENDER.linkMusic);

		File picked = new File(AppUtil.get_Path_Music("local.wav"));
		// Request code 3 with a file uri stands for a track picked outside the app.
		design.onActivityResult(3, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
		assertEquals(picked.getPath(), VIDEORENDER.linkMusic);

		// Polls until the server's track list has added the tone_low tile.
		Host.waitFor(() -> Host.find(row, TextView.class).stream().anyMatch(t -> t.getText().toString().equals("tone_low")));
		FrameLayout frame = (FrameLayout) Host.text(row, "tone_low").getParent();
		// The tile's third child is the download mark, visible until the track is on disk.
		final ImageView mark = (ImageView) frame.getChildAt(2);
		assertEquals(View.VISIBLE, mark.getVisibility());
		// The first tap downloads; DownloadFileMusic hides the mark when it succeeds, and the
		// length check compares the file to its stub.
		tile(row, "tone_low").performClick();
		Host.waitFor(() -> mark.getVisibility() == View.GONE);
		File track = new File(AppUtil.get_Path_Music("tone_low.wav"));
		assertEquals(new File("stubs/data/public_html/android_ads/music/tone_low.wav").length(), track.length());
		// Once the file exists, a tap selects it instead of downloading.
		tile(row, "tone_low").performClick();
		assertEquals(track.getPath(), VIDEORENDER.linkMusic);

		// The top bar's second child toggles sound; turning it off also drops the player.
		View sound = ((FrameLayout) design.layoutRoot.getChildAt(0)).getChildAt(1);
		sound.performClick();
		assertFalse(VIDEORENDER.sound_enable);
		assertNull(design.player);
		sound.performClick();
		assertTrue(VIDEORENDER.sound_enable);
	}

	@Test
	public void backAsksBeforeLeavingAndOkClearsTheRenderState() {
		tile(design.layoutEFFECTLIST1, "theme10").performClick();
		// Cancelling keeps the activity and its effect, while OK clears the effect and music from
		// VIDEORENDER and finishes.
		design.onBackPressed();
		assertFalse(Host.answerExitDialog(false));
		assertFalse(design.isFinishing());
		assertNotNull(VIDEORENDER.effectANI_1);

		design.onBackPressed();
		assertFalse(Host.answerExitDialog(true));
		assertNull(VIDEORENDER.effectANI_1);
		assertNull(VIDEORENDER.linkMusic);
		assertTrue(design.isFinishing());
	}
}
