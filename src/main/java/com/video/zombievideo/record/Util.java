package com.video.zombievideo.record;

import android.app.Activity;
import android.hardware.Camera;
import android.view.Surface;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/** The recorder's camera helpers, beside the shared view and file helpers of lib.Util. */
public class Util extends com.video.zombievideo.lib.Util {

	public static List<Camera.Size> getResolutionList(Camera camera) {
		return camera.getParameters().getSupportedPreviewSizes();
	}

	/**
	 * The preview's rotation in degrees: the camera's mounting orientation less the display's
	 * rotation, mirrored for a front camera.
	 */
	public static int determineDisplayOrientation(Activity activity, int cameraId) {
		Camera.CameraInfo info = new Camera.CameraInfo();
		Camera.getCameraInfo(Math.max(cameraId, 0), info);
		int degrees = 0;
		switch (activity.getWindowManager().getDefaultDisplay().getRotation()) {
			case Surface.ROTATION_90:
				degrees = 90;
				break;
			case Surface.ROTATION_180:
				degrees = 180;
				break;
			case Surface.ROTATION_270:
				degrees = 270;
				break;
		}
		if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
			return (360 - (info.orientation + degrees) % 360) % 360;
		}
		return (info.orientation - degrees + 360) % 360;
	}

	/** A time stamp for file names, e.g. 20261217_153045. */
	public static String createNameTime() {
		return new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
	}
}
