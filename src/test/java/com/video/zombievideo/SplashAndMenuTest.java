/*
 * Tests the splash screen and the menu under Robolectric. The splash starts MenuActivity after
 * about one second and then finishes. The menu asks for storage at start: if it is granted, it
 * builds the app folders and copies the bundled effects off the main thread; if it is refused, it
 * forces a trip to the app settings and copies on return. The menu's buttons and back key open
 * their own screens.
 */
package com.video.zombievideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;
import android.widget.FrameLayout;

import com.video.zombievideo.loadlady.AllBanerActivity;
import com.video.zombievideo.loadlady.AllProductsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SplashAndMenuTest {

	@Test
	public void splashOpensTheMenuAfterOneSecond() {
		PlashActivity splash = Robolectric.buildActivity(PlashActivity.class).setup().get();
		// The two waits total 1100 ms, and nothing has started at 900 ms, so the delay must fall
		// between 900 and 1100 ms; shortening or lengthening it past those bounds fails one of the
		// asserts.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900));
		assertNull(shadowOf(splash).getNextStartedActivity());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(MenuActivity.class.getName(), next.getComponent().getClassName());
		// The splash finishes itself, so back from the menu does not return to it.
		assertTrue(splash.isFinishing());
	}

	@Test
	public void grantedStorageCreatesTheFoldersAndCopiesTheBundledEffects() throws Exception {
		// Granted before setup, because the menu checks storage while it is being created.
		Host.grantAll();
		final MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
		final File marker = new File(AppUtil.getPath_Ani_Theme(menu) + "/theme10/d1.png");
		// The copy runs in the background, so the checks below would race it without this wait on
		// both the marker file and progressStatus going back to null.
		Host.waitFor(() -> marker.exists() && menu.progressStatus == null);
		assertTrue(new File(AppUtil.getPath_Ani_Theme(menu) + "/theme11/infor.properties").exists());
		assertTrue(new File(AppUtil.getPath_Out_Put()).isDirectory());
		assertTrue(new File(AppUtil.get_Path_Music()).isDirectory());
	}

	@Test
	public void refusedStorageIsAskedForAgainThroughTheSettingsAndGrantedThereCopies() throws Exception {
		MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
		ShadowActivity.PermissionsRequest request = shadowOf(menu).getLastRequestedPermission();
		// Robolectric only records the request; the test passes the two denials to the callback
		// itself.
		assertEquals(1000, request.requestCode);
		menu.onRequestPermissionsResult(1000, request.requestedPermissions,
				new int[] { PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED });
		// Lets the dialog the denial posts reach the window before its texts are looked up.
		shadowOf(Looper.getMainLooper()).idle();
		Host.text(menu.getWindow().getDecorView(), menu.getString(R.string.permission_force));
		Host.text(menu.getWindow().getDecorView(), menu.getString(R.string.permission_settings)).performClick();
		// The settings screen is opened for a result, which is how the menu learns of the user's
		// return.
		Intent settings = shadowOf(menu).getNextStartedActivityForResult().intent;
		assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
		assertEquals("package:com.video.zombievideo", settings.getDataString());
		// While storage is refused, no output folder may exist yet.
		assertTrue(!new File(AppUtil.getPath_Out_Put()).exists());

		Host.grantAll();
		// The result code is RESULT_CANCELED, yet copying must still start, so the menu must check
		// the permission again rather than trust the code.
		shadowOf(menu).receiveResult(settings, Activity.RESULT_CANCELED, null);
		final File marker = new File(AppUtil.getPath_Ani_Theme(menu) + "/theme10/d1.png");
		Host.waitFor(() -> marker.exists());
	}

	@Test
	public void theMenuButtonsAndBackOpenTheirScreens() {
		Host.grantAll();
		MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
		FrameLayout root = menu.layoutRoot;
		Class<?>[] screens = { MainCameraAcitivty.class, MyVideoActivity.class, AllBanerActivity.class };
		for (int i = 0; i < screens.length; i++) {
			// Children 3, 4 and 5 of layoutRoot are taken as the three buttons in this order; a
			// view inserted before them shifts every index.
			Host.tap(root.getChildAt(3 + i));
			assertEquals(screens[i].getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
		}
		menu.onBackPressed();
		assertEquals(AllProductsActivity.class.getName(),
				shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
		// Back opens another screen but keeps the menu alive.
		assertTrue(!menu.isFinishing());
	}
}
