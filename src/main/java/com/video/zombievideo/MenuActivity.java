/*
 * Builds the full-screen home menu in code on top of menu_layout. It adds a background image, a
 * white top band, the app icon, three image buttons and an ad banner at mid-height, all sized from
 * the display size kept in two static fields. On Android M and later it first makes sure storage
 * and camera permissions are held; once they are, or straight away on older versions, a SetupCopy
 * task copies the bundled theme assets to storage unless a marker file already exists. A denial
 * shows a snackbar that either asks again or opens the app's settings, and coming back from
 * settings runs the check again.
 */
package com.video.zombievideo;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.facebook.ads.AdSettings;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.video.zombievideo.lib.Util;
import com.video.zombievideo.loadlady.AllBanerActivity;
import com.video.zombievideo.loadlady.AllProductsActivity;

public class MenuActivity extends Activity {
	Bitmap bmBG;
	/**
	 * Display size in pixels, read once in onCreate. Every view size and offset in this class is
	 * derived from these two values.
	 */
	public static int widthScreen;
	public static int heightScreen;
	FrameLayout layoutRoot, layoutAlpha;
	MediaPlayer mediaPlayer;
	public static boolean flag = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, since the window features are fixed once content is set.
		// The fullscreen flag lets the menu cover the status bar.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.menu_layout);
		Display display = ((WindowManager) getSystemService(WINDOW_SERVICE))
				.getDefaultDisplay();
		widthScreen = display.getWidth();
		heightScreen = display.getHeight();
		layoutRoot = findViewById(R.id.layoutRoot);

		// **************** ADD BACKGROUND*********//
		ImageView bgView = Util.createImageViewBotton(this, 0, 0,
				widthScreen, widthScreen);
		// The background is a width-by-width square, so on a 1080 px wide screen it is 1080 px
		// tall; Glide loads it from the assets folder without blocking the UI thread.
		Glide.with(this).load("file:///android_asset/background_menu.jpg").into(bgView);
		layoutRoot.addView(bgView);

		// *********ADD TOP ALPHA*****************//

		layoutAlpha = Util.createLayerTop(this, 0,
				(int) (widthScreen * 0), 1 * widthScreen,
				(int) (heightScreen * 0.5));
		// Opaque white layer spanning the full width and the top half of the height; at 1920 px
		// high it is 960 px tall.
		layoutAlpha.setAlpha(1.0f);
		
		layoutAlpha.setBackgroundColor(Color.parseColor("#ffffff"));
		layoutRoot.addView(layoutAlpha);
		// *********ADD AVATAR ********************//

		ImageView avatar = Util.createImageView(this, 0,
				-(int) (heightScreen * 0.35),
				(int) ((widthScreen * 0.4)), (int) (widthScreen * 0.4));
		
		// The icon is a square 40% of the width, shifted up by 35% of the height: at 1080×1920 it
		// is 432 px square with an offset of -672 px.
		avatar.setBackgroundResource(R.drawable.icon_app);
		layoutRoot.addView(avatar);
		
		
		// *********ADD TITLE********************//
		// the title view is created but not added to the layout
		ImageView title=Util.createImageView(this, 0, -(int) (heightScreen *0.18),
				(int) (widthScreen * 0.2*600/200), (int) (widthScreen * 0.2));
		// 600/200 keeps a 3:1 ratio: at width 1080 the title is 648×216 px.
		title.setBackgroundResource(R.drawable.title);

		// *****************************************************//
		setUpFrame();
		

		// *******Baner Face*******//

		ad = new AdView(MenuActivity.this, AppConst.id_baner_facebook, AdSize.BANNER_HEIGHT_50);

		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// The bottom margin of half the screen height puts the banner's
		// bottom edge at the vertical middle; on a 1920 px screen the margin is 960 px.
		params.gravity = Gravity.BOTTOM;
		
		params.bottomMargin = (int) (0.5 * heightScreen);
		ad.setLayoutParams(params);
		
		layoutRoot.addView(ad);
		AdSettings
		        .addTestDevice("YOUR_TEST_DEVICE_HASH");
		// Loads only after the banner is attached to layoutRoot and the test device is registered
		// with the ad SDK.
		ad.loadAd();

		// Runtime permissions exist only from M; older versions grant them at install, so the
		// asset copy starts at once.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
			checkPermission();
		} else {
			new SetupCopy().execute();
		}
	}
	@Override
	public void onDestroy() {
		if (ad != null) {
			// Releases the banner before the activity is torn down by super.onDestroy.
			ad.destroy();
		}
		super.onDestroy();
	}
	@Override
	protected void onStart() {
		super.onStart();
	}
    /**
     * Storage comes first, so in onRequestPermissionsResult grantResults[0] is the storage result;
     * checkPermission reads the camera entry through index 1.
     */
    private final String[] permissions = { Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA };

    /**
     * Both permissions must be held to go on; otherwise both are requested under code 1000, the
     * same code the settings screen result uses.
     */
    protected void checkPermission() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(this, permissions[1]) == PackageManager.PERMISSION_GRANTED) {

            permissionGranted();

        } else {
            ActivityCompat.requestPermissions(this,
                    permissions,
                    1000);
        }
    }

    protected void permissionGranted() {
        // The copy is started through handler_image, which runs SetupCopy for message 1001 on the
        // main thread.
        Message message = handler_image.obtainMessage();
        message.what = 1001;
        message.sendToTarget();
    }

    private void requestPermission(View v) {
        // True only if the user denied storage earlier without choosing not to be asked again;
        // when false, only the settings screen can grant it.
        boolean showRationaleStorage = ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        if (showRationaleStorage) {
            showRequestPermissionRationale(v);
        } else {
            showAppPermissionSettings(v);
        }

    }

    // click button
    private void showRequestPermissionRationale(View view) {

        Snackbar snackbar = Snackbar
                .make(view, getString(R.string.permission_info), Snackbar.LENGTH_INDEFINITE)
                .setAction(getString(R.string.permission_ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ActivityCompat.requestPermissions(MenuActivity.this, permissions, 1000);
                    }
                });
        snackbar.show();
    }

    // click setting
    private void showAppPermissionSettings(View view) {
        Snackbar snackbar = Snackbar
                .make(view, getString(R.string.permission_force), Snackbar.LENGTH_INDEFINITE)
                .setAction(getString(R.string.permission_settings), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // The scheme comes from a string resource and the rest is this app's
                        // package name, which points the details screen at this app.
                        Uri uri = Uri.fromParts(getString(R.string.permission_package), getPackageName(), null);
                        Intent intent = new Intent();
                        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        // Keeps the settings screen out of the history once the user leaves it.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                        intent.setData(uri);
                        startActivityForResult(intent, 1000);
                    }
                });
        snackbar.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Back from the app settings screen: what the user granted there is checked again.
        if (requestCode == 1000) {
            checkPermission();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result, storage, decides. An empty result array, as from an interrupted
        // request, counts as a denial.
        if (requestCode == 1000 && grantResults.length != 0 && grantResults[0] != PackageManager.PERMISSION_DENIED) {
            permissionGranted();
        } else {
            permissionDenied();
        }
    }

    private void permissionDenied() {
        // layoutRoot is the view the snackbars attach to.
        requestPermission(layoutRoot);
    }
	AdView ad;
	@Override
	public void onBackPressed() {
		// super is not called, so Back does not finish the menu; AllProductsActivity opens on top
		// of it.
		Intent in = new Intent(this, AllProductsActivity.class);
		startActivity(in);
	}

	/**
	 * Made in a field initializer during construction, so it is bound to the main thread's looper
	 * and handleMessage runs there.
	 */
	Handler handler_image = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

				case 1001: {
					new SetupCopy().execute();
					break;
				}
				default:
					super.handleMessage(msg);
			}
		}
	};

	public void setUpFrame() {
		layoutRoot.setBackgroundColor(Color.parseColor("#ffffff"));
		// Edit button: a width/4 square offset by height/5, which at 1080×1920 is a 270 px square
		// with an offset of 384 px.
		final ImageView imageEdit = Util.createImageView(this, 0, heightScreen / 5, widthScreen / 4, widthScreen / 4);
		imageEdit.setBackgroundResource(R.drawable.icon_video_edit);
		layoutRoot.addView(imageEdit);
		// DOWN shows the pressed image and UP restores it and opens the camera screen. Returning
		// true claims the gesture; without it the UP event would never reach this listener.
		imageEdit.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN: {
					imageEdit
							.setBackgroundResource(R.drawable.icon_video_edit_press);
					break;
				}
				case MotionEvent.ACTION_UP: {
					imageEdit
							.setBackgroundResource(R.drawable.icon_video_edit);
					Intent in = new Intent(MenuActivity.this,
							MainCameraAcitivty.class);
					startActivity(in);
					break;
				}
				}
				return true;
			}
		});
        // My Video and Photo sit left and right of centre by widthScreen/5, each widthScreen/4
        // square. At width 1080 the buttons are 270 px and the offsets are ±216 px.
        final ImageView imageMyVideo = Util.createImageViewBotton(this, -(widthScreen / 5), heightScreen / 25, widthScreen / 4, widthScreen / 4);
        imageMyVideo.setBackgroundResource(R.drawable.icon_my_video);
        layoutRoot.addView(imageMyVideo);
        imageMyVideo.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        imageMyVideo
                                .setBackgroundResource(R.drawable.icon_my_video_press);
                        break;
                    }
                    case MotionEvent.ACTION_UP: {
                        imageMyVideo
                                .setBackgroundResource(R.drawable.icon_my_video);
                        Intent in = new Intent(MenuActivity.this,
                                MyVideoActivity.class);
                        startActivity(in);
                        break;
                    }
                }
                return true;
            }
        });
		// Mirrors My Video at +width/5 and uses the same press-and-release pattern to open
		// AllBanerActivity.
		final ImageView imagePhoto = Util.createImageViewBotton(this, (widthScreen / 5), heightScreen / 25, widthScreen / 4, widthScreen / 4);
		imagePhoto.setBackgroundResource(R.drawable.icon_photo_app);
		layoutRoot.addView(imagePhoto);
		imagePhoto.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN: {
					imagePhoto
							.setBackgroundResource(R.drawable.icon_photo_app_press);
					break;
				}
				case MotionEvent.ACTION_UP: {
					imagePhoto
							.setBackgroundResource(R.drawable.icon_photo_app);
					Intent in = new Intent(MenuActivity.this,
							AllBanerActivity.class);
					startActivity(in);
					break;
				}
				}
				return true;
			}
		});

	}

	/**
	 * The UI-thread steps show and dismiss the dialog; the folder creation and asset copy run on a
	 * worker thread.
	 */
	public class SetupCopy extends AsyncTask<Void, Void, Void> {
		/**
		 * Set on the worker thread and read in onPostExecute, which runs only after doInBackground
		 * has returned.
		 */
		boolean copyFailed;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Indeterminate dialog titled "Installing...", shown only while the effects are
			// missing.
			progressStatus = new ProgressDialog(MenuActivity.this);
			progressStatus.setIndeterminate(true);
            progressStatus.setTitle("Installing...");
			if (!Util.checkExitFile(AppUtil.getPath_Ani_Theme(MenuActivity.this)
					+ "/theme10/d1.png"))
				progressStatus.show();
		}

		@Override
		protected void onPostExecute(Void aVoid) {
			super.onPostExecute(aVoid);
			// to dismiss dialog
			try {
				if (progressStatus != null && progressStatus.isShowing()) {
					progressStatus.dismiss();
				}
			} catch (final IllegalArgumentException e) {
				// ignore
			} catch (final Exception e) {
				// ignore
			} finally {
				// Cleared even if dismiss throws, so no later code holds the finished dialog.
				progressStatus = null;
			}
			if (copyFailed) {
				Toast.makeText(MenuActivity.this, "Can't install the effects", Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		protected Void doInBackground(Void... voids) {
			// create folder if not exit
			AppUtil.createAllFolderIfNotExit(MenuActivity.this);
			// copy data
			try {

				// The same marker path as onPreExecute. A failed copy is told when the task ends,
				// and is tried again next time while the marker is still absent.
				if (!Util.checkExitFile(AppUtil
						.getPath_Ani_Theme(MenuActivity.this)
						+ "/theme10/d1.png")) {
					Util.doCopyAssets(MenuActivity.this,
							MenuActivity.this.getAssets(), "theme");

				}

			} catch (Exception e) {
				copyFailed = true;
			}
			return null;
		}

	}

	/**
	 * Belongs to the SetupCopy that is running; two tasks at once would share this one field.
	 */
	ProgressDialog progressStatus;

}
