package com.video.zombievideo.helpers;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

/**
 * A screen that reads storage: checkPermission calls permissionGranted at once when storage can
 * be read, else asks for it and calls permissionGranted on a grant.
 */
public class HelperActivity extends Activity {
	private static final int REQUEST_STORAGE = 1000;

	protected void checkPermission() {
		if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
				== PackageManager.PERMISSION_GRANTED) {
			permissionGranted();
		} else {
			ActivityCompat.requestPermissions(this,
					new String[] { Manifest.permission.READ_EXTERNAL_STORAGE }, REQUEST_STORAGE);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (requestCode == REQUEST_STORAGE && grantResults.length != 0
				&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			permissionGranted();
		}
	}

	protected void permissionGranted() {
	}
}
