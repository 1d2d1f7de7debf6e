package com.video.zombievideo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The start (the host's part, run by the README's start command): with the content server and the
 * media store stand-ins up, it launches the launcher activity, lets the splash's second pass,
 * and saves a PNG of the screen then showing (the menu) as target/start-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		Host.upStandIns();
		Host.grantAll();
		Activity splash = Robolectric.buildActivity(PlashActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		Intent next = shadowOf(splash).getNextStartedActivity();
		final MenuActivity menu = Robolectric.buildActivity(MenuActivity.class, next).setup().get();
		Host.waitFor(() -> new File(AppUtil.getPath_Ani_Theme(menu) + "/theme10/d1.png").exists()
				&& ((ImageView) menu.layoutRoot.getChildAt(0)).getDrawable() != null);

		View screen = menu.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		File png = new File("target/start-screen.png").getAbsoluteFile();
		FileOutputStream out = new FileOutputStream(png);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println(menu.getClass().getSimpleName() + " is showing; its screen is saved at " + png);
	}
}
