/*
 * Tests pieces that no screen calls: BitsHelper's bit counts and positions, TouchImageView's pinch
 * zoom and pan, and the ffmpeg command builders of CalulatorRender. Pinches are built with
 * Host.twoFingers around the point (160, 200) and fed straight to onTouchEvent. The view's private
 * fields are read with Host.field. The render test makes a 2 s test clip with the machine's
 * ffmpeg. It runs each built command through the app's FFMPEG wrapper and requires success and a
 * non-empty output file.
 */
package com.video.zombievideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.github.hiteshsondhi88.libffmpeg.ExecuteBinaryResponseHandler;
import com.video.zombievideo.model.EffectInfor;
import com.video.zombievideo.newsanbox.utils.BitsHelper;
import com.video.zombievideo.sanbox.SandboxView;
import com.video.zombievideo.sanbox.TouchImageView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/** The public pieces no screen calls: each one short test of its rules. */
@RunWith(RobolectricTestRunner.class)
public class PublicPiecesTest {
	/**
	 * JUnit gives each test a fresh folder and deletes it afterwards.
	 */
	@Rule
	public TemporaryFolder temp = new TemporaryFolder();

	@Test
	public void bitsHelperCountsAndFindsBits() {
		// countBits counts set bits over the full width: -1 has 8, 16, 32 or 64 for byte, short,
		// int and long.
		assertEquals(4, BitsHelper.countBits((byte) 0x0F));
		assertEquals(8, BitsHelper.countBits((byte) -1));
		assertEquals(16, BitsHelper.countBits((short) -1));
		assertEquals(32, BitsHelper.countBits(-1));
		assertEquals(64, BitsHelper.countBits(-1L));
		// MSB and LSB give the zero-based index of the highest or lowest set bit; 0x2F0 is
		// 1011110000, so its MSB is 9. For 0 both give 0.
		assertEquals(6, BitsHelper.MSB((byte) 0x40));
		assertEquals(9, BitsHelper.MSB((short) 0x2F0));
		assertEquals(31, BitsHelper.MSB(Integer.MIN_VALUE));
		assertEquals(40, BitsHelper.MSB(1L << 40));
		assertEquals(0, BitsHelper.MSB(0));
		assertEquals(3, BitsHelper.LSB((byte) 8));
		assertEquals(4, BitsHelper.LSB((short) 0x30));
		assertEquals(12, BitsHelper.LSB(0x7000));
		assertEquals(40, BitsHelper.LSB(3L << 40));
		assertEquals(0, BitsHelper.LSB(0L));
		// sqareBits rounds up to a power of two: 5 and 8 give 8, short 9 gives 16, and 0 gives 0.
		assertEquals(8, BitsHelper.sqareBits(5));
		assertEquals(8, BitsHelper.sqareBits(8));
		assertEquals(16, BitsHelper.sqareBits((short) 9));
		assertEquals(0, BitsHelper.sqareBits(0L));
	}

	private static MotionEvent pinch(int action, long time, float span) {
		// Two fingers on y = 200, centred on x = 160 and span apart: a span of 200 puts them at 60
		// and 260.
		return Host.twoFingers(action, time, 160 - span / 2, 200, 160 + span / 2, 200);
	}

	private static void pinchFrom(TouchImageView view, float from, float to) {
		long time = SystemClock.uptimeMillis();
		view.onTouchEvent(MotionEvent.obtain(0, time, MotionEvent.ACTION_DOWN, 160 - from / 2, 200, 0));
		// The second finger goes down as pointer index 1, set in the action's pointer-index bits.
		view.onTouchEvent(pinch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), time, from));
		for (int step = 1; step <= 10; step++) {
			// Ten moves 20 ms apart, each adding a tenth of the change; from 200 to 260 the span
			// goes 206, 212, up to 260.
			view.onTouchEvent(pinch(MotionEvent.ACTION_MOVE, time + step * 20, from + (to - from) * step / 10));
		}
		view.onTouchEvent(pinch(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), time + 220, to));
		// The first finger lifts 20 ms after the second, ending the gesture.
		view.onTouchEvent(MotionEvent.obtain(0, time + 240, MotionEvent.ACTION_UP, 160 - to / 2, 200, 0));
	}

	private static Bitmap drawn(TouchImageView view) {
		// Draws the view into a bitmap of its laid-out size, so two states can be compared pixel
		// by pixel.
		Bitmap screen = Bitmap.createBitmap(320, 400, Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(screen));
		return screen;
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void touchImageViewZoomsWithinOneToFiveAndPans() throws Exception {
		TouchImageView view = new TouchImageView(RuntimeEnvironment.getApplication(), null);
		// Red left half and blue right half, so zooming changes the drawn pixels.
		Bitmap halves = Bitmap.createBitmap(320, 400, Bitmap.Config.ARGB_8888);
		halves.eraseColor(Color.RED);
		Canvas right = new Canvas(halves);
		right.clipRect(160, 0, 320, 400);
		right.drawColor(Color.BLUE);
		view.setScaleType(ImageView.ScaleType.FIT_XY);
		view.setImageBitmap(halves);
		view.layout(0, 0, 320, 400);
		Bitmap unzoomed = drawn(view);
		pinchFrom(view, 200, 260);
		float zoomed = Host.<Float>field(view, "scaleFactor");
		// A pinch from 200 to 260 widens the span 1.3 times; the test only requires a zoom
		// strictly between 1 and 5.
		assertTrue("a pinch out zooms in: " + zoomed, zoomed > 1f && zoomed < 5f);
		assertFalse("the zoom is drawn", drawn(view).sameAs(unzoomed));
		// Two wide pinches push past the top, which holds the zoom at exactly 5.
		pinchFrom(view, 180, 1000);
		pinchFrom(view, 180, 1000);
		assertEquals(5f, Host.<Float>field(view, "scaleFactor"), 0f);
		// A pinch in from 1000 to 180 brings the zoom down to exactly 1, its floor.
		pinchFrom(view, 1000, 180);
		assertEquals(1f, Host.<Float>field(view, "scaleFactor"), 0f);

		// The pan starts from the stored translation; a drag from (100, 100) to (70, 60) moves it
		// by -30 and -40.
		float x = Host.<Float>field(view, "previousTranslateX");
		float y = Host.<Float>field(view, "previousTranslateY");
		long time = SystemClock.uptimeMillis();
		view.onTouchEvent(MotionEvent.obtain(0, time, MotionEvent.ACTION_DOWN, 100, 100, 0));
		view.onTouchEvent(MotionEvent.obtain(0, time + 20, MotionEvent.ACTION_MOVE, 70, 60, 0));
		assertEquals(x - 30f, Host.<Float>field(view, "translateX"), 0f);
		assertEquals(y - 40f, Host.<Float>field(view, "translateY"), 0f);
	}

	/** Runs one of the builders' commands through the app's FFmpeg and waits for its end. */
	private static void runCommand(String command, File output) throws Exception {
		// state[0] is set when the command ends in any way, state[1] only on success.
		final boolean[] state = new boolean[2];
		// Called before FFMPEG.ffmpeg is used; its return value is not kept.
		FFMPEG.getInstance(RuntimeEnvironment.getApplication());
		// The command is split on single spaces, so no argument in it may hold a space.
		FFMPEG.ffmpeg.execute(command.split(" "), new ExecuteBinaryResponseHandler() {
			@Override
			public void onSuccess(String message) {
				state[1] = true;
			}

			@Override
			public void onFinish() {
				state[0] = true;
			}
		});
		Host.waitFor(() -> state[0]);
		assertTrue(command, state[1] && output.length() > 0);
	}

	@Test
	public void renderBuildersGiveCommandsThatFfmpegRuns() throws Exception {
		File video = new File(temp.getRoot(), "in.mp4");
		// A 2 s, 15 fps, 320x240 test-pattern clip in yuv420p.
		Host.run("ffmpeg", "-loglevel", "error", "-f", "lavfi", "-i", "testsrc=size=320x240:rate=15:duration=2",
				"-pix_fmt", "yuv420p", video.getPath());
		File one = new File(temp.getRoot(), "one.mp4");
		runCommand(CalulatorRender.getOneCommand(7, video.getPath(), one.getPath()), one);
		// With 30 in place of 7 the builder gives no command.
		assertNull(CalulatorRender.getOneCommand(30, video.getPath(), one.getPath()));
		File fixed = new File(temp.getRoot(), "fixed.mp4");
		runCommand(CalulatorRender.getAutoFixVideoSize(video.getPath(), fixed.getPath(), 400, 300, 40, 90), fixed);
		File gif = new File(temp.getRoot(), "out.gif");
		runCommand(CalulatorRender.getCommandGifMaker(video.getPath(), gif.getPath()), gif);

		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		MenuActivity.widthScreen = 320;
		// theme11's frames come from the app's assets folder, and the builder reads the effect
		// from the static VIDEORENDER.effectANI_1.
		File frames = new File("src/main/assets/theme/theme11").getAbsoluteFile();
		VIDEORENDER.effectANI_1 = new EffectInfor("theme11", frames.getPath(), 6, 160, 6, 2);
		SandboxView sticker = new SandboxView(activity, null);
		sticker.layout(0, 0, 320, 320);
		// The sticker gets d1.png through Util.decodeAndResizeFile and is drawn once on a 320x320
		// bitmap before the command is built.
		sticker.updateBitmap(com.video.zombievideo.lib.Util.decodeAndResizeFile(new File(frames, "d1.png"), 150));
		sticker.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(320, 320,
				android.graphics.Bitmap.Config.ARGB_8888)));
		File themed = new File(temp.getRoot(), "themed.mp4");
		// Only the first command of the returned list is run.
		runCommand(CalulatorRender.getCommandAddAnimationTheme(video.getPath(), sticker, null, themed.getPath()).get(0), themed);
		// With no effect set, the builder returns null instead of a list.
		VIDEORENDER.effectANI_1 = null;
		assertNull(CalulatorRender.getCommandAddAnimationTheme(video.getPath(), sticker, null, themed.getPath()));
	}
}
