/*
 * Tests the clip recorder over Robolectric's shadow camera and MediaRecorder. setUp adds a back
 * and a front camera, both at 90 degrees, and reports a flash. It then opens the record screen and
 * brings up its preview by calling the surface callbacks directly. Recording is driven by
 * touch-down events on the record button and by idling the main looper for set lengths of time.
 * The recorder, bar and clock are read from private fields. readySurface must run again after a
 * camera switch, because the screen lays out a new preview.
 */
package com.video.zombievideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import com.video.zombievideo.record.ProgressView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowMediaRecorder;

import java.time.Duration;

/** The clip recorder, on Robolectric's camera and MediaRecorder. */
@RunWith(RobolectricTestRunner.class)
public class RecordTest {
	MainRecordActivity record;

	@Before
	public void setUp() throws Exception {
		Host.grantAll();
		for (int id = 0; id < 2; id++) {
			Camera.CameraInfo info = new Camera.CameraInfo();
			// Id 0 faces back and id 1 front, the values of CAMERA_FACING_BACK and
			// CAMERA_FACING_FRONT.
			info.facing = id;
			info.orientation = 90;
			ShadowCamera.addCameraInfo(id, info);
		}
		// A flash is reported so the flash icon can switch the torch.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
		record = Robolectric.buildActivity(MainRecordActivity.class).setup().get();
		readySurface();
	}

	/**
	 * The preview seen last; readySurface waits for a different one, so a switch is not taken as
	 * done too early.
	 */
	private SurfaceView preview;

	/** Waits for a new camera preview to be laid out, then has its surface come up. */
	private void readySurface() throws Exception {
		final SurfaceView old = preview;
		Host.waitFor(() -> record.initCameraSucesss
				&& Host.find(record.getWindow().getDecorView(), SurfaceView.class).get(0) != old);
		preview = Host.find(record.getWindow().getDecorView(), SurfaceView.class).get(0);
		SurfaceHolder.Callback callback = (SurfaceHolder.Callback) preview;
		callback.surfaceCreated(preview.getHolder());
		// The preview view is itself the SurfaceHolder.Callback; both callbacks are called as when
		// a surface appears.
		callback.surfaceChanged(preview.getHolder(), 0, 320, 426);
	}

	private ShadowMediaRecorder recorder() throws Exception {
		// The screen's own recorder, seen through its shadow to read output path and state.
		return shadowOf(Host.<MediaRecorder>field(record, "mMediaRecorder"));
	}

	private void press(View button) {
		// Only ACTION_DOWN is sent, with one idle after: each press toggles recording, with no up
		// event needed.
		button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void aTapRecordsTheBarAndClockCountAndAtTheMaximumItStops() throws Exception {
		assertTrue(record.mInitSuccesful);
		// The recorder is already prepared at setup and writes basicvideo.mp4 in the temp folder.
		assertEquals(AppUtil.getPath_Out_Temp("basicvideo.mp4"), recorder().getOutputPath());
		assertEquals(ShadowMediaRecorder.STATE_PREPARED, recorder().getState());

		press(record.recordButton);
		assertEquals(ShadowMediaRecorder.STATE_RECORDING, recorder().getState());
		assertEquals(View.INVISIBLE, record.cancelBtn.getVisibility());
		// Idling for 2000 ms moves the shadow clock, and the bar and clock follow it.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
		ProgressView bar = Host.field(record, "progressView");
		assertEquals(2000, bar.getElapsedTime(), 50);
		TextView clock = Host.field(record, "stateTextView");
		// The clock shows seconds with one decimal followed by the line end that %n gives.
		assertEquals(String.format("%.1f%n", 2.0f), clock.getText().toString());

		press(record.recordButton);
		assertEquals(View.VISIBLE, record.cancelBtn.getVisibility());
		// Stopping prepares the recorder again for the next clip.
		assertEquals("ready for the next press", ShadowMediaRecorder.STATE_PREPARED, recorder().getState());
		long recorded = bar.getElapsedTime();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
		// Time passing while paused adds nothing to the bar.
		assertEquals("a pause keeps the time", recorded, bar.getElapsedTime());

		press(record.recordButton);
		// 2 s recorded plus 23 s more reaches 25000 ms, where recording stops by itself and cancel
		// shows again.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(23000));
		assertEquals(25000, bar.getElapsedTime(), 100);
		assertFalse(Host.<Boolean>field(record, "startRecording"));
		assertEquals(View.VISIBLE, record.cancelBtn.getVisibility());
		record.onBackPressed();
		assertTrue("back leaves when not recording", record.isFinishing());
	}

	@Test
	public void flashTurnsTheTorchOnAndOffAndSwitchChangesTheCamera() throws Exception {
		record.flashIcon.performClick();
		assertTrue(record.flashIcon.isSelected());
		assertEquals(Camera.Parameters.FLASH_MODE_TORCH, record.cameraParameters.getFlashMode());
		record.flashIcon.performClick();
		assertFalse(record.flashIcon.isSelected());
		assertEquals(Camera.Parameters.FLASH_MODE_OFF, record.cameraParameters.getFlashMode());

		// The parameters are made to support only auto focus; after another surfaceChanged the
		// mode must stay auto.
		shadowOf(record.cameraParameters).setSupportedFocusModes(Camera.Parameters.FOCUS_MODE_AUTO);
		record.cameraParameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
		((SurfaceHolder.Callback) preview).surfaceChanged(preview.getHolder(), 0, 320, 426);
		assertEquals("no focus mode the camera lacks", Camera.Parameters.FOCUS_MODE_AUTO, record.cameraParameters.getFocusMode());

		record.switchCameraIcon.performClick();
		// The switch opens a new camera, so its new preview must be brought up again.
		readySurface();
		assertEquals(Camera.CameraInfo.CAMERA_FACING_FRONT, record.cameraSelection);
		assertEquals(1, ShadowCamera.getLastOpenedCameraId());
		// The front camera gets no flash icon.
		assertEquals(View.GONE, record.flashIcon.getVisibility());

		press(record.recordButton);
		// A switch while recording is ignored.
		record.switchCameraIcon.performClick();
		assertEquals("no switch while recording", Camera.CameraInfo.CAMERA_FACING_FRONT, record.cameraSelection);
	}

	@Test
	public void cancelAsksAndOkReleasesTheCameraAndCloses() throws Exception {
		// Kept to check afterwards that this camera was released.
		Camera camera = Host.field(record, "mCameraOrginal");
		record.cancelBtn.performClick();
		// The left button closes the dialog and leaves the screen open.
		assertFalse(Host.answerExitDialog(false));
		assertFalse(record.isFinishing());

		record.cancelBtn.performClick();
		// The right button closes the dialog, releases the camera and finishes the screen.
		assertFalse(Host.answerExitDialog(true));
		assertTrue(shadowOf(camera).isReleased());
		assertTrue(record.isFinishing());
	}
}
