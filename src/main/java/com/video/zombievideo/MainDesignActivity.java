/*
 * Turns a still image into a short video: the image from the launching intent sits in a square
 * preview, up to two animated frame-sequence effects can be layered over it, and a music track can
 * be picked. Preview and export share static VIDEORENDER fields (selected layer, chosen effects,
 * music path, sound flag) and one MediaPlayer. onCreate builds the views, onStart fills the pick
 * lists, and the save button builds ffmpeg commands that run one at a time, each started from the
 * previous one's finish callback, before the save screen opens.
 */
package com.video.zombievideo;

import android.animation.ValueAnimator;
import android.animation.ValueAnimator.AnimatorUpdateListener;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.github.hiteshsondhi88.libffmpeg.ExecuteBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException;
import com.video.zombievideo.lib.Util;
import com.video.zombievideo.loadlady.LoadInforMusic;
import com.video.zombievideo.model.EffectInfor;
import com.video.zombievideo.sanbox.SandboxView;

import java.io.File;
import java.util.ArrayList;

/**
 * Acts as its own interstitial listener, so the ad callbacks below run on this instance; of them
 * only onAdLoaded does anything.
 */
public class MainDesignActivity extends Activity implements InterstitialAdListener {

	myThread thread2;
	/**
	 * Created in exportVideo and kept while the command chain runs, because onProgress writes into
	 * it; cantExport and the end of the chain set it back to null.
	 */
	ProgressDialog progressStatus;
	FrameLayout layoutRoot, layoutDesign,layoutSave;

	/**
	 * Preview of effect layer 1, placed in layoutEffect_Fx1. showAnimation builds a new one each
	 * time and resetSticker1 sets it to null, so every use checks for null first.
	 */
	SandboxView sticker1;
	/**
	 * Full-width square layers stacked over layoutDesign; Fx2 is added last, so effect 2 is drawn
	 * on top of effect 1.
	 */
	FrameLayout layoutEffect_Fx1;
	FrameLayout layoutEffect_Fx2;
	SandboxView sticker2;

	Bitmap bitmapShow_1, bitmapShow_2;
	ImageView icon_sound;

	/**
	 * Horizontal strips that hold the tiles of the two effect lists and the music list; they are
	 * created in initBottom and refilled by applyEffect.
	 */
	LinearLayout layoutEFFECTLIST1, layoutEFFECTLIST2, layoutMusicLIST;
	/**
	 * Tile frames kept only so a click can clear every highlight before marking the chosen tile;
	 * applyEffect clears them with the strips so stale frames are not recoloured.
	 */
	ArrayList<FrameLayout> listBackgroundMusic = new ArrayList<FrameLayout>();
	ArrayList<FrameLayout> listBackgroundEffect1 = new ArrayList<FrameLayout>();
	ArrayList<FrameLayout> listBackgroundEffect2 = new ArrayList<FrameLayout>();
	/**
	 * Ordered paths of the frames of the shown effect on each layer; the animator value is used as
	 * an index into these lists.
	 */
	ArrayList<String> listlinkAniShow_1 = new ArrayList<String>();
	ArrayList<String> listlinkAniShow_2 = new ArrayList<String>();

	/**
	 * Request code for the audio picker, matched again in onActivityResult.
	 */
	int RQS_OPEN_AUDIO_MP3 = 3;
	boolean loadingInitSucess = false;
	/**
	 * Drive the frame changes of the two previews; reset methods and exportVideo cancel them and
	 * set them to null.
	 */
	ValueAnimator animation1;
	ValueAnimator animation2;
	private InterstitialAd interstitialAd;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// Android only accepts window features requested before content is set, so this must stay
		// ahead of setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.layout_record);

		layoutRoot = findViewById(R.id.layoutRoot);
		layoutRoot.setBackgroundColor(Color.BLACK);
		// Kept in a static field because the preview, the export and the reset paths all read the
		// image path from VIDEORENDER.
		VIDEORENDER.LINK_PATH_IMAGE = getIntent().getStringExtra("link");
		// Order matters: initTitle creates layoutDesign and the effect layers, and initBottom
		// creates the list strips that applyEffect fills from onStart, which the platform calls
		// after onCreate returns.
		resetData();
		initTitle();
		initBottom();
		loadInterstitialAd();

	}

	@Override
	public void onError(Ad ad, AdError error) {

	}

	@Override
	public void onAdLoaded(Ad ad) {
		// The ad is shown as soon as it finishes loading; load errors are ignored, so the screen
		// stays usable without an ad.
		interstitialAd.show();
	}

	@Override
	public void onAdClicked(Ad ad) {

	}

	@Override
	public void onLoggingImpression(Ad ad) {

	}

	/**
	 * Starts one interstitial load per onCreate; the instance is destroyed in onDestroy.
	 */
	private void loadInterstitialAd() {
		interstitialAd = new InterstitialAd(this, AppConst.id_full_facebook);
		interstitialAd.setAdListener(this);
		interstitialAd.loadAd();
	}

	@Override
	public void onInterstitialDisplayed(Ad ad) {

	}

	@Override
	public void onInterstitialDismissed(Ad ad) {

	}

	/**
	 * Clears the path lists and the tile lists and drops the chosen music path; it touches neither
	 * the views nor the player. The null checks only matter once resetSticker has recreated a
	 * list.
	 */
	public void resetData() {
		if (listlinkAniShow_1 != null) {
			listlinkAniShow_1.clear();
		}
		if (listlinkAniShow_2 != null) {
			listlinkAniShow_2.clear();
		}
		if (listBackgroundMusic != null) {
			listBackgroundMusic.clear();
		}
		if (listBackgroundEffect1 != null) {
			listBackgroundEffect1.clear();
		}
		if (listBackgroundEffect2 != null) {
			listBackgroundEffect2.clear();
		}
		VIDEORENDER.linkMusic = null;

	}

	/**
	 * Builds the title bar (7% of screen height) and, below it, three square layers the width of
	 * the screen. With a 1080 x 1920 screen the bar is (int)(1920 * 0.07) = 134 px high and each
	 * layer is a 1080 px square starting at y = 134.
	 */
	public void initTitle() {
		FrameLayout layoutTitle = Util.createLayerTop(
				getApplicationContext(),
				0,
				0,
				MenuActivity.widthScreen,
				(int) (MenuActivity.heightScreen * 0.07));
		layoutTitle.setBackgroundColor(Color.parseColor("#cf365d"));
		layoutRoot.addView(layoutTitle);
		ImageView back = Util.createImageViewLeft(
				getApplicationContext(),
				(int) (MenuActivity.widthScreen * 0.01),
				0,
				(int) (MenuActivity.heightScreen * 0.045),
				(int) (MenuActivity.heightScreen * 0.045));
		back.setBackgroundResource(R.drawable.icon_back_white);
		layoutTitle.addView(back);

		icon_sound = Util.createImageViewCENTER(getApplicationContext(),
				(int) (MenuActivity.widthScreen * 0.0), 0,
				(int) (MenuActivity.heightScreen * 0.04),
				(int) (MenuActivity.heightScreen * 0.04));
		// The icon starts out matching the stored flag, so it is right when the screen is
		// reopened.
		if (VIDEORENDER.sound_enable) {
			icon_sound.setBackgroundResource(R.drawable.icon_sound);
		} else {
			icon_sound.setBackgroundResource(R.drawable.icon_mute);
		}
		icon_sound.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The branch tests the flag before it is flipped below. Turning sound off releases
				// the player; turning it on restarts only effect 1's own music, not linkMusic or
				// effect 2's track, and does nothing more when no effect 1 is chosen.
				if (VIDEORENDER.sound_enable) {
					try {
						icon_sound.setBackgroundResource(R.drawable.icon_mute);
						if (player != null) {
							player.release();
						}
						player = null;
					} catch (Exception e) {
					}
				} else {
					icon_sound.setBackgroundResource(R.drawable.icon_sound);
					if (VIDEORENDER.effectANI_1 != null) {
						String link = VIDEORENDER.effectANI_1.getPathMusic();
						try {
							if (player != null) {
								player.release();
							}
							player = null;
							player = new MediaPlayer();
							player.setDataSource(link);
							player.setLooping(true);
							player.prepare();
							player.start();
						} catch (Exception e) {
						}
					}
				}
				// Runs whichever branch ran and even after a swallowed exception, so the flag
				// always flips with each click.
				VIDEORENDER.sound_enable = !VIDEORENDER.sound_enable;
			}
		});

		layoutTitle.addView(icon_sound);

		ImageView save = Util.createImageViewRight(
				getApplicationContext(),
				(int) (MenuActivity.widthScreen * 0.01),
				0,
				(int) (MenuActivity.heightScreen * 0.12),
				(int) (MenuActivity.heightScreen * 0.06));
		save.setBackgroundResource(R.drawable.icon_save);
		layoutTitle.addView(save);
		// The design layer holds the image; the two effect layers added next sit over it at the
		// same position and size.
		layoutDesign = Util.createLayerTop(getApplicationContext(), 0,
				(int) (MenuActivity.heightScreen * 0.07),
				MenuActivity.widthScreen, MenuActivity.widthScreen);
		layoutRoot.addView(layoutDesign);
		layoutEffect_Fx1 = Util.createLayerTop(getApplicationContext(), 0,
				(int) (MenuActivity.heightScreen * 0.07),
				MenuActivity.widthScreen, MenuActivity.widthScreen);
		layoutRoot.addView(layoutEffect_Fx1);
		layoutEffect_Fx2 = Util.createLayerTop(getApplicationContext(), 0,
				(int) (MenuActivity.heightScreen * 0.07),
				MenuActivity.widthScreen, MenuActivity.widthScreen);

		layoutRoot.addView(layoutEffect_Fx2);

		ImageView image = Util.createImageView(this, 0, 0,
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		layoutDesign.addView(image);
		// Glide loads the image from the path the intent passed in and fills the view
		// asynchronously.
		Glide.with(this).load(VIDEORENDER.LINK_PATH_IMAGE).into(image);

		save.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				exportVideo();
			}
		});

	}

	/**
	 * Builds the bottom panel in the height left under the title and the square preview. With 1080
	 * x 1920 that is (int)(1920 - 1080 - 134.4) = 705 px, holding a tab row 10% of screen height
	 * high at its top and a list area 23% high at its bottom.
	 */
	public void initBottom() {
		FrameLayout layoutBottom = Util.createLayerBottom(
				getApplicationContext(),
				0,
				0,
				MenuActivity.widthScreen,
				(int) (MenuActivity.heightScreen - MenuActivity.widthScreen
						- MenuActivity.heightScreen * 0.07));
		layoutBottom.setBackgroundColor(Color.parseColor("#3c3c3b"));
		layoutRoot.addView(layoutBottom);
		final FrameLayout layoutScroll = Util.createLayerBottom(
				getApplicationContext(), 0,
				(int) (MenuActivity.heightScreen * 0.0),
				MenuActivity.widthScreen,
				(int) (MenuActivity.heightScreen * 0.23));
		layoutBottom.addView(layoutScroll);

		final HorizontalScrollView scor1 = new HorizontalScrollView(this);
		scor1.setHorizontalScrollBarEnabled(false);
		final HorizontalScrollView scor2 = new HorizontalScrollView(this);
		scor2.setHorizontalScrollBarEnabled(false);
		final HorizontalScrollView scor3 = new HorizontalScrollView(this);
		scor3.setHorizontalScrollBarEnabled(false);

		layoutEFFECTLIST1 = new LinearLayout(this);
		FrameLayout.LayoutParams par1 = new FrameLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, (int) (MenuActivity.heightScreen * 0.23));
		par1.gravity = Gravity.LEFT;
		layoutEFFECTLIST2 = new LinearLayout(this);
		layoutMusicLIST = new LinearLayout(this);
		layoutMusicLIST.setLayoutParams(par1);
		layoutEFFECTLIST1.setLayoutParams(par1);
		layoutEFFECTLIST2.setLayoutParams(par1);

		// scor1 holds effect list 1, scor3 effect list 2 and scor2 the music list, so the scroll
		// view numbers don't follow the tab order.
		scor1.addView(layoutEFFECTLIST1);
		scor3.addView(layoutEFFECTLIST2);
		scor2.addView(layoutMusicLIST);
		layoutScroll.addView(scor1);
		layoutScroll.addView(scor2);
		layoutScroll.addView(scor3);
		// At start only effect list 1 is visible, whichever layer index_effect names.
		scor2.setVisibility(View.GONE);
		scor3.setVisibility(View.GONE);

		// Three tabs, each a third of the width: with a width of 1080 they sit at x = 0, 360 and
		// 720, each 360 px wide.
		final FrameLayout Fx1 = Util.createLayerTopLeft(this, 0, 0,
				MenuActivity.widthScreen / 3,
				(int) (MenuActivity.heightScreen * 0.1));
		Fx1.setBackgroundColor(Color.parseColor("#282828"));
		layoutBottom.addView(Fx1);

		final FrameLayout Fx2 = Util.createLayerTopLeft(this, MenuActivity.widthScreen/3, 0,
				MenuActivity.widthScreen / 3,
				(int) (MenuActivity.heightScreen * 0.1));
		Fx2.setBackgroundColor(Color.parseColor("#282828"));
		layoutBottom.addView(Fx2);

		final FrameLayout Music = Util.createLayerTopLeft(this, MenuActivity.widthScreen*2/3, 0,
				MenuActivity.widthScreen / 3,
				(int) (MenuActivity.heightScreen * 0.1));
		Music.setBackgroundColor(Color.parseColor("#282828"));
		layoutBottom.addView(Music);

		TextView fx1 = Util.createTextViewCenter(this, 0, 0,
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		fx1.setText("Fx1");
		fx1.setTextAppearance(this, android.R.style.TextAppearance_Medium);
		fx1.setTextColor(Color.WHITE);
		Fx1.addView(fx1);
		fx1.setEnabled(false);
		
		TextView fx2 = Util.createTextViewCenter(this, 0, 0,
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		fx2.setText("Fx2");
		fx2.setTextAppearance(this, android.R.style.TextAppearance_Medium);
		fx2.setTextColor(Color.WHITE);
		Fx2.addView(fx2);
		fx2.setEnabled(false);
		
		TextView musicText = Util.createTextViewCenter(this, 0, 0,
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		musicText.setText("Music");
		musicText.setTextAppearance(this, android.R.style.TextAppearance_Medium);
		musicText.setTextColor(Color.WHITE);
		Music.addView(musicText);

		// Any index_effect other than 1 highlights the Fx2 tab.
		if (VIDEORENDER.index_effect == 1) {
			Fx1.setBackgroundColor(Color.parseColor("#cf365d"));
			Fx2.setBackgroundColor(Color.parseColor("#282828"));
		} else {
			Fx2.setBackgroundColor(Color.parseColor("#cf365d"));
			Fx1.setBackgroundColor(Color.parseColor("#282828"));
		}
		// Selecting layer 1 records it in VIDEORENDER.index_effect, which the list tiles read on
		// click, shows effect list 1, and makes sticker1 the only one of the two previews that is
		// enabled and clickable.
		Fx1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Fx1.setBackgroundColor(Color.parseColor("#cf365d"));
				Fx2.setBackgroundColor(Color.parseColor("#282828"));
				Music.setBackgroundColor(Color.parseColor("#282828"));
				VIDEORENDER.index_effect = 1;
				scor2.setVisibility(View.GONE);
				scor3.setVisibility(View.GONE);
				scor1.setVisibility(View.VISIBLE);
				if (sticker1 != null) {
					sticker1.setClickable(true);
					sticker1.setEnabled(true);
				}
				if (sticker2 != null) {
					sticker2.setClickable(false);
					sticker2.setEnabled(false);
				}

			}
		});

		// Same as Fx1 with the roles swapped: layer 2 is recorded, scor3 is shown and only
		// sticker2 stays enabled.
		Fx2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Fx2.setBackgroundColor(Color.parseColor("#cf365d"));
				Fx1.setBackgroundColor(Color.parseColor("#282828"));
				Music.setBackgroundColor(Color.parseColor("#282828"));
				VIDEORENDER.index_effect = 2;
				scor2.setVisibility(View.GONE);
				scor3.setVisibility(View.VISIBLE);
				scor1.setVisibility(View.GONE);
				if (sticker1 != null) {
					sticker1.setEnabled(false);
					sticker1.setClickable(false);
				}
				if (sticker2 != null) {
					sticker2.setEnabled(true);
					sticker2.setClickable(true);
				}
			}
		});

		// Toggles the music list. Hiding it leaves no list visible and no tab highlighted, while
		// index_effect keeps its last value, so effect tiles act on that layer once a tab is
		// pressed again.
		Music.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (scor2.getVisibility() == View.GONE) {
					scor2.setVisibility(View.VISIBLE);
					scor1.setVisibility(View.GONE);
					scor3.setVisibility(View.GONE);
					Music.setBackgroundColor(Color.parseColor("#cf365d"));
					Fx1.setBackgroundColor(Color.parseColor("#282828"));
					Fx2.setBackgroundColor(Color.parseColor("#282828"));
				} else {
					scor2.setVisibility(View.GONE);
					Music.setBackgroundColor(Color.parseColor("#282828"));
					Fx1.setBackgroundColor(Color.parseColor("#282828"));
					Fx2.setBackgroundColor(Color.parseColor("#282828"));
				}
			}
		});
	}

	@Override
	protected void onDestroy() {
		if (interstitialAd != null){
			interstitialAd.destroy();
		}
		if (player != null) {
			player.release();
			player = null;
		}
		VIDEORENDER.reset();
		Util.recyleBitmap(bitmapShow_1);
		Util.recyleBitmap(bitmapShow_2);
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (VIDEORENDER.sound_enable) {
			try {
				if (player != null) {
					player.release();
				}
				String li = VIDEORENDER.linkMusic;
				if (Util.checkExitFile(li)) {
					player = new MediaPlayer();
					player.setDataSource(li);
					player.setLooping(true);
					player.prepare();
					player.start();
				}
			} catch (Exception e) {
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		try {
			if (player != null && player.isPlaying()) {
				player.pause();
			}
		} catch (Exception e) {
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		applyEffect();
	}

	/**
	 * Rebuilds every list from scratch. Tile order: effect lists get "none", the theme folder's
	 * effects and then the download tile; the music list gets "none", the system picker tile,
	 * theme music, the music folder and finally the online list, which is added by an asynchronous
	 * task.
	 */
	public void applyEffect() {
		layoutEFFECTLIST1.removeAllViews();
		layoutEFFECTLIST2.removeAllViews();
		layoutMusicLIST.removeAllViews();

		listBackgroundMusic.clear();
		listBackgroundEffect1.clear();
		listBackgroundEffect2.clear();

		addNoneEffect(layoutEFFECTLIST1);
		addNoneEffect(layoutEFFECTLIST2);

		loadAniFromSdcard(layoutEFFECTLIST1);
		loadAniFromSdcard(layoutEFFECTLIST2);
		addIconDownloadEffect(layoutEFFECTLIST1);
		addIconDownloadEffect(layoutEFFECTLIST2);

		addNoneMusic(layoutMusicLIST);
		addSdcardIconMusic(layoutMusicLIST);
		loadMusicFromThemeSdcard(layoutMusicLIST);
		loadMusicFromSdcard(layoutMusicLIST);
		loadMusicOnline(layoutMusicLIST);
	}

	/**
	 * Adds a tile for each file in the music folder whose name contains one of five audio
	 * extensions anywhere in it. mkdir makes sure the folder exists; listFiles still gives null
	 * when it cannot be read, and that case adds nothing.
	 */
	public void loadMusicFromSdcard(LinearLayout parrent) {

		String pathMusic = AppUtil.get_Path_Music();
		File file = new File(pathMusic);
		file.mkdir();
		File listFile[] = file.listFiles();
		if (listFile != null && listFile.length > 0) {
			for (int i = 0; i < listFile.length; i++) {
				String name = listFile[i].getName();
				if (name.contains(".mp3") || name.contains(".aac")
						|| name.contains(".mid") || name.contains(".ogg")
						|| name.contains(".wav")) {
					if (Util.checkExitFile(listFile[i].getPath())) {
						// Labels longer than eight characters are cut to the first eight:
						// "song1.mp3" (9 chars) becomes "song1.mp", while "a.mp3" stays whole.
						if (name.length() >= 9) {
							name = name.substring(0, 8);
						}
						addButtonMusicSdcard(parrent, listFile[i].getPath(),
								name);
					}
				}
			}
		}
	}

	public void loadMusicOnline(LinearLayout parrent) {
		// Hands this activity and the music strip to LoadInforMusic and starts it with execute(),
		// so the online tiles arrive after this method returns.
		new LoadInforMusic(MainDesignActivity.this, parrent, true).execute();
	}

	/**
	 * Tile that opens ThemeDownloadActivity; anything it adds to the theme folder is listed when
	 * onStart calls applyEffect again on return.
	 */
	public void addIconDownloadEffect(final LinearLayout parent) {

		FrameLayout frame = Util.createLayerBottomLiner(this, 0, 0,
				(int) (MenuActivity.heightScreen * 0.15),
				(int) (MenuActivity.heightScreen * 0.19));

		ImageView but1 = Util
				.createImageViewTOP(this, 0,
						(int) (MenuActivity.heightScreen * 0.02),
						(int) (MenuActivity.heightScreen * 0.13),
						(int) (MenuActivity.heightScreen * 0.13));
		Glide.with(this.getApplicationContext())
				.load(Uri.parse("file:///android_asset/icon_download.png"))
				.into(but1);
		frame.addView(but1);
		parent.addView(frame);

		but1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent in = new Intent(MainDesignActivity.this,
						ThemeDownloadActivity.class);
				startActivity(in);
			}
		});

	}

	/**
	 * The "none" tile clears only the layer named by index_effect: it resets that layer's preview
	 * and music and removes every highlight from that layer's list.
	 */
	public void addNoneEffect(final LinearLayout parent) {

		FrameLayout frame = Util.createLayerBottomLiner(this, 0, 0,
				(int) (MenuActivity.heightScreen * 0.15),
				(int) (MenuActivity.heightScreen * 0.19));

		ImageView but1 = Util
				.createImageViewTOP(this, 0,
						(int) (MenuActivity.heightScreen * 0.02),
						(int) (MenuActivity.heightScreen * 0.13),
						(int) (MenuActivity.heightScreen * 0.13));
		Glide.with(this.getApplicationContext())
				.load(Uri.parse("file:///android_asset/icon_none.png"))
				.into(but1);
		frame.addView(but1);
		parent.addView(frame);

		but1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (VIDEORENDER.index_effect == 1) {
					resetSticker1();
					for (int i = 0; i < listBackgroundEffect1.size(); i++) {
						listBackgroundEffect1.get(i).setBackgroundColor(
								Color.TRANSPARENT);
					}
				}
				if (VIDEORENDER.index_effect == 2) {
					resetSticker2();
					for (int i = 0; i < listBackgroundEffect2.size(); i++) {
						listBackgroundEffect2.get(i).setBackgroundColor(
								Color.TRANSPARENT);
					}
				}
			}
		});

	}

	/**
	 * Tears down layer 2: clears its frame paths and views, drops the preview, stops the music
	 * only if it is this effect's own track, forgets the effect and cancels its animator, so a
	 * later showAnimation starts from nothing.
	 */
	public void resetSticker2() {
		if (listlinkAniShow_2 == null) {
			listlinkAniShow_2 = new ArrayList<String>();
		}
		if (listlinkAniShow_2 != null && listlinkAniShow_2.size() > 0) {
			listlinkAniShow_2.clear();
		}
		layoutEffect_Fx2.removeAllViews();
		if (sticker2 != null) {
			sticker2.clearAnimation();
		}
		sticker2 = null;

		Util.recyleBitmap(bitmapShow_2);
		if (VIDEORENDER.effectANI_2 != null) {
			String file = VIDEORENDER.effectANI_2.getPathMusic();
			// A track the user picked separately has a different path, so it keeps playing when
			// the effect is removed.
			if (VIDEORENDER.linkMusic != null && file != null
					&& file.equals(VIDEORENDER.linkMusic)) {
				if (player != null) {
					player.release();
				}
				player = null;
				VIDEORENDER.linkMusic = null;
			}
		}
		VIDEORENDER.effectANI_2 = null;
		if (animation2 != null) {
			animation2.cancel();
			animation2 = null;
		}

	}

	/**
	 * Scans the theme folder: entries whose names contain "_MA" or ".no" are deleted, the rest are
	 * read by CalulatorShowAnimation.getInforAnimation and listed, and entries it returns null for
	 * are skipped.
	 */
	public void loadAniFromSdcard(final LinearLayout parent) {
		String pathAniTheme = AppUtil.getPath_Ani_Theme(this);
		File file = new File(pathAniTheme);
		file.mkdir();
		File listFile[] = file.listFiles();

		if (listFile != null && listFile.length > 0) {
			for (int i = 0; i < listFile.length; i++) {
				String name = listFile[i].getName();
				if (name.contains("_MA") || name.contains(".no")) {
					Util.deleteDir(listFile[i]);
				} else {
					EffectInfor effect = CalulatorShowAnimation
							.getInforAnimation(this, listFile[i].getPath());
					if (effect != null) {
						addButtonThemeAniBitmapSdcard(parent, effect);
					}
				}
			}
		}

	}

	/**
	 * Scans the same theme folder and adds a music tile for each effect that has a music path. The
	 * label uses the position in the listing, so skipped or deleted entries leave gaps: entries 0
	 * and 2 with music give "Music 0" and "Music 2".
	 */
	public void loadMusicFromThemeSdcard(LinearLayout parent) {
		String pathAniTheme = AppUtil.getPath_Ani_Theme(this);
		File file = new File(pathAniTheme);
		file.mkdir();
		File listFile[] = file.listFiles();

		if (listFile != null && listFile.length > 0) {
			for (int i = 0; i < listFile.length; i++) {

				String name = listFile[i].getName();
				if (name.contains("_MA") || name.contains(".no")) {
					Util.deleteDir(listFile[i]);
				} else {
					EffectInfor effect = CalulatorShowAnimation
							.getInforAnimation(this, listFile[i].getPath());
					if (effect != null) {
						String music = effect.getPathMusic();
						if (music != null) {
							addButtonMusicSdcard(parent, music, "Music " + i);
						}
					}
				}
			}
		}

	}

	/**
	 * Opens the system chooser for any audio type; the pick comes back in onActivityResult under
	 * RQS_OPEN_AUDIO_MP3.
	 */
	public void pickAudio() {
		Intent intent = new Intent();
		intent.setType("audio/*");
		intent.setAction(Intent.ACTION_GET_CONTENT);

		startActivityForResult(
				Intent.createChooser(intent, "Open Audio (mp3) file"),
				RQS_OPEN_AUDIO_MP3);
	}

	MediaPlayer player;

	/**
	 * Turns the picked Uri into a file path through Util.getPathFromUri; linkMusic changes only
	 * when that path passes Util.checkExitFile. Any failure is swallowed, so a bad pick just
	 * leaves no music.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == RQS_OPEN_AUDIO_MP3) {

			if (resultCode == RESULT_OK) {
				Uri linkAudio = data.getData();
				try {
					String pathAudio = Util.getPathFromUri(this, linkAudio);
					if (player != null) {
						player.release();
					}
					if (Util.checkExitFile(pathAudio)) {
						VIDEORENDER.linkMusic = pathAudio;
						player = new MediaPlayer();
						player.setDataSource(pathAudio);
						player.setLooping(true);
						player.prepare();
						player.start();
					}

				} catch (Exception e) {
				}
			}

		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Clears every music highlight before opening the picker, because a picked file has no tile of
	 * its own to mark.
	 */
	public void addSdcardIconMusic(final LinearLayout parent) {

		FrameLayout frame = Util.createLayerBottomLiner(this, 0, 0,
				(int) (MenuActivity.heightScreen * 0.15),
				(int) (MenuActivity.heightScreen * 0.19));

		ImageView but1 = Util.createImageViewTOP(this, 0, 0,
				(int) (MenuActivity.heightScreen * 0.13),
				(int) (MenuActivity.heightScreen * 0.13));
		Glide.with(this.getApplicationContext())
				.load(Uri.parse("file:///android_asset/icon_music_sdcard.png"))
				.into(but1);
		frame.addView(but1);
		parent.addView(frame);

		TextView textView = Util.createTextViewCenterTOP(
				this,
				0,
				(int) (MenuActivity.heightScreen * 0.14),
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		textView.setTextAppearance(this, android.R.style.TextAppearance_Small);
		textView.setTextColor(Color.WHITE);
		textView.setText("Sdcard");

		frame.addView(textView);

		but1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				for (int i = 0; i < listBackgroundMusic.size(); i++) {
					listBackgroundMusic.get(i).setBackgroundColor(
							Color.TRANSPARENT);
				}
				pickAudio();

			}
		});
	}

	/**
	 * Stops playback and forgets the chosen track, so the export takes the no-music path.
	 */
	public void addNoneMusic(final LinearLayout parent) {

		FrameLayout frame = Util.createLayerBottomLiner(this, 0, 0,
				(int) (MenuActivity.heightScreen * 0.15),
				(int) (MenuActivity.heightScreen * 0.19));

		ImageView but1 = Util.createImageViewTOP(this, 0, 0,
				(int) (MenuActivity.heightScreen * 0.13),
				(int) (MenuActivity.heightScreen * 0.13));
		Glide.with(this.getApplicationContext())
				.load(Uri.parse("file:///android_asset/icon_none.png"))
				.into(but1);
		frame.addView(but1);
		parent.addView(frame);

		but1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				for (int i = 0; i < listBackgroundMusic.size(); i++) {
					listBackgroundMusic.get(i)
							.setBackgroundColor(Color.TRANSPARENT);
				}
				if (player != null) {
					player.release();
				}
				player = null;
				VIDEORENDER.linkMusic = null;

			}
		});
	}

	/**
	 * Adds a tile that plays the given file; the frame goes into listBackgroundMusic so
	 * changeMusic can unmark it when another track is chosen.
	 */
	public void addButtonMusicSdcard(final LinearLayout parent,
			final String stringMusic, final String name) {
		final FrameLayout frame = Util.createLayerBottomLiner(this, 0, 0,
				(int) (MenuActivity.heightScreen * 0.15),
				(int) (MenuActivity.heightScreen * 0.19));

		ImageView but1 = Util.createImageViewTOP(this, 0, 0,
				(int) (MenuActivity.heightScreen * 0.13),
				(int) (MenuActivity.heightScreen * 0.13));

		TextView textView = Util.createTextViewCenterTOP(
				this,
				0,
				(int) (MenuActivity.heightScreen * 0.14),
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		textView.setTextAppearance(this, android.R.style.TextAppearance_Small);
		textView.setTextColor(Color.WHITE);
		textView.setText(name);
		frame.addView(textView);

		Glide.with(this.getApplicationContext())
				.load(Uri.parse("file:///android_asset/icon_music_theme.png"))
				.into(but1);
		frame.addView(but1);
		parent.addView(frame);
		listBackgroundMusic.add(frame);
		but1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				changeMusic(frame, stringMusic);
			}
		});
	}

	/**
	 * Marks the tile before checking the file, so the tile stays highlighted even when the file
	 * fails the check and nothing plays. Releasing the old player first keeps only one track
	 * sounding.
	 */
	public void changeMusic(FrameLayout frame, String linkMusic) {
		for (int i = 0; i < listBackgroundMusic.size(); i++) {
			listBackgroundMusic.get(i).setBackgroundColor(Color.TRANSPARENT);
		}
		frame.setBackgroundColor(Color.parseColor("#be194f"));
		try {
			if (player != null) {
				player.release();
			}
			if (Util.checkExitFile(linkMusic)) {
				VIDEORENDER.linkMusic = linkMusic;
				player = new MediaPlayer();
				player.setDataSource(linkMusic);
				player.setLooping(true);
				player.prepare();
				player.start();
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Adds a tile for one effect with its icon decoded through Util.decodeAndResizeFile at 100.
	 * The frame goes into the highlight list whose strip is the same object as parent, so the
	 * click only clears highlights on its own layer.
	 */
	public void addButtonThemeAniBitmapSdcard(final LinearLayout parent,
			final EffectInfor effectInfor) {

		final FrameLayout frame = Util.createLayerBottomLiner(this, 0, 0,
				(int) (MenuActivity.heightScreen * 0.15),
				(int) (MenuActivity.heightScreen * 0.19));

		ImageView but1 = Util
				.createImageViewTOP(this, 0,
						(int) (MenuActivity.heightScreen * 0.02),
						(int) (MenuActivity.heightScreen * 0.13),
						(int) (MenuActivity.heightScreen * 0.13));

		TextView textView = Util.createTextViewCenterTOP(
				this,
				0,
				(int) (MenuActivity.heightScreen * 0.15),
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		textView.setTextAppearance(this, android.R.style.TextAppearance_Small);
		textView.setTextColor(Color.WHITE);
		textView.setText(effectInfor.nameEffect);
		frame.addView(textView);
		Bitmap bitmap = Util.decodeAndResizeFile(new File(
				effectInfor.getPathIcon()), 100);
		but1.setImageBitmap(bitmap);
		frame.addView(but1);

		parent.addView(frame);
		if (parent == layoutEFFECTLIST1) {
			listBackgroundEffect1.add(frame);
		}
		if (parent == layoutEFFECTLIST2) {
			listBackgroundEffect2.add(frame);
		}
		but1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadingInitSucess = true;
				// an effect already shown on either layer is not applied again
				if (VIDEORENDER.effectANI_1 != null
						&& VIDEORENDER.effectANI_1.pathSource
								.equals(effectInfor.pathSource)) {
					return;
				}
				if (VIDEORENDER.effectANI_2 != null
						&& VIDEORENDER.effectANI_2.pathSource
								.equals(effectInfor.pathSource)) {
					return;
				}
				// index_effect holds one value, so at most one of these two blocks runs per click.
				if (VIDEORENDER.index_effect == 1) {
					showAnimation(effectInfor);
					for (int i = 0; i < listBackgroundEffect1.size(); i++) {
						listBackgroundEffect1.get(i).setBackgroundColor(
								Color.TRANSPARENT);
					}
					frame.setBackgroundColor(Color.parseColor("#be194f"));
				}
				if (VIDEORENDER.index_effect == 2) {
					showAnimation(effectInfor);
					for (int i = 0; i < listBackgroundEffect2.size(); i++) {
						listBackgroundEffect2.get(i).setBackgroundColor(
								Color.TRANSPARENT);
					}
					frame.setBackgroundColor(Color.parseColor("#be194f"));

				}

			}
		});

	}

	/**
	 * Layer 1 counterpart of resetSticker2; unlike that one it also calls destroy on the old
	 * preview before dropping it.
	 */
	public void resetSticker1() {
		if (listlinkAniShow_1 == null) {
			listlinkAniShow_1 = new ArrayList<String>();
		}
		if (listlinkAniShow_1 != null && listlinkAniShow_1.size() > 0) {
			listlinkAniShow_1.clear();
		}
		layoutEffect_Fx1.removeAllViews();
		if (sticker1 != null) {
			sticker1.destroy();
			sticker1.clearAnimation();
		}
		sticker1 = null;
		Util.recyleBitmap(bitmapShow_1);

		if (VIDEORENDER.effectANI_1 != null) {
			String file = VIDEORENDER.effectANI_1.getPathMusic();
			if (VIDEORENDER.linkMusic != null && file != null
					&& file.equals(VIDEORENDER.linkMusic)) {
				if (player != null) {
					player.release();
				}
				player = null;
				VIDEORENDER.linkMusic = null;
			}
		}
		VIDEORENDER.effectANI_1 = null;
		if (animation1 != null) {
			animation1.cancel();
			animation1 = null;
		}

	}

	/**
	 * Shows the tutorial, then rebuilds the preview of the layer named by index_effect. With no
	 * frames the new preview stays empty and no animator or music starts.
	 */
	public void showAnimation(final EffectInfor effectInfor) {
		ShowToturial.showTutorial(this, layoutRoot);
		if (VIDEORENDER.index_effect == 1) {

			resetSticker1();
			for (int i = 0; i < listBackgroundEffect1.size(); i++) {
				listBackgroundEffect1.get(i)
						.setBackgroundColor(Color.TRANSPARENT);
			}
			File file = new File(effectInfor.pathSource);

			listlinkAniShow_1.clear();

			if (file != null) {
				File[] listFile = file.listFiles();
				if (listFile != null && listFile.length != 0) {
					VIDEORENDER.effectANI_1 = effectInfor;
				}
				// frames are stored as d1.png, d2.png, ...; a missing folder gives none
				for (int i = 1; listFile != null && i <= listFile.length; i++) {
					if (Util.checkExitFile(VIDEORENDER.effectANI_1.pathSource
							+ "/d" + i + ".png")) {
						listlinkAniShow_1
								.add(VIDEORENDER.effectANI_1.pathSource + "/d"
										+ i + ".png");
					}
				}
			}
			// A fresh preview is added even when no frames were found, so the layer always holds
			// exactly one preview after this call.
			sticker1 = new SandboxView(MainDesignActivity.this, null);
			FrameLayout.LayoutParams paramsSan = new FrameLayout.LayoutParams(
					MenuActivity.widthScreen, MenuActivity.widthScreen);
			sticker1.setLayoutParams(paramsSan);
			layoutEffect_Fx1.addView(sticker1);
			sticker1.clearAnimation();

			if (listlinkAniShow_1.size() != 0) {
				// The effect's own music replaces whatever was playing, and linkMusic is updated
				// so the export mixes the same track.
				if (VIDEORENDER.sound_enable) {
					try {
						String li = VIDEORENDER.effectANI_1.getPathMusic();
						if (li != null) {
							if (player != null) {
								player.release();
							}
							player = null;
							VIDEORENDER.linkMusic = VIDEORENDER.effectANI_1
									.getPathMusic();
							player = new MediaPlayer();
							player.setDataSource(li);
							player.setLooping(true);
							player.prepare();
							player.start();
						}
					} catch (Exception e) {
					}
				}
				// The animator's value climbs from 0 to the frame count once per cycle, linearly,
				// forever. With 12 frames at 100 ms each a cycle lasts 1200 ms; the final value 12
				// is past the last index and is skipped by the bounds check below.
				animation1 = ValueAnimator.ofInt(0, listlinkAniShow_1.size());
				animation1.setInterpolator(new LinearInterpolator());
				animation1.setDuration(listlinkAniShow_1.size()
						* VIDEORENDER.effectANI_1.timeEachFrameShowAni);
				animation1.setRepeatCount(ValueAnimator.INFINITE);
				animation1.addUpdateListener(new AnimatorUpdateListener() {
					@Override
					public void onAnimationUpdate(ValueAnimator animation) {
						int index = (Integer) (animation.getAnimatedValue());
						if (index < listlinkAniShow_1.size() && sticker1 != null) {
							// Each shown frame is decoded from disk at size 150 and passed on only
							// while the preview's flagUpdate is set; a preview that is no longer
							// visible stops its own animator.
							if (sticker1.flagUpdate) {
								sticker1.updateBitmap(Util
										.decodeAndResizeFile(
												new File(listlinkAniShow_1
														.get(index)), 150));
								if (sticker1.getVisibility() != View.VISIBLE) {
									animation.cancel();
								}
							}
						}
					}
				});
				animation1.start();
			}
		}
		// Same steps as layer 1, using the second list, layer, preview and animator.
		if (VIDEORENDER.index_effect == 2) {
			resetSticker2();
			for (int i = 0; i < listBackgroundEffect2.size(); i++) {
				listBackgroundEffect2.get(i).setBackgroundColor(
						Color.TRANSPARENT);
			}
			File file = new File(effectInfor.pathSource);

			listlinkAniShow_2.clear();
			if (file != null) {
				File[] listFile = file.listFiles();
				if (listFile != null && listFile.length != 0) {
					VIDEORENDER.effectANI_2 = effectInfor;
				}
				for (int i = 1; listFile != null && i <= listFile.length; i++) {
					if (Util.checkExitFile(VIDEORENDER.effectANI_2.pathSource
							+ "/d" + i + ".png")) {
						listlinkAniShow_2
								.add(VIDEORENDER.effectANI_2.pathSource + "/d"
										+ i + ".png");
					}
				}
			}

			sticker2 = new SandboxView(MainDesignActivity.this, null);
			FrameLayout.LayoutParams paramsSan = new FrameLayout.LayoutParams(
					MenuActivity.widthScreen, MenuActivity.widthScreen);
			sticker2.setLayoutParams(paramsSan);
			layoutEffect_Fx2.addView(sticker2);
			sticker2.clearAnimation();

			if (listlinkAniShow_2.size() != 0) {

				if (VIDEORENDER.sound_enable) {
					try {
						String li = VIDEORENDER.effectANI_2.getPathMusic();
						if (li != null) {
							if (player != null) {
								player.release();
							}
							player = null;
							VIDEORENDER.linkMusic = VIDEORENDER.effectANI_2
									.getPathMusic();
							player = new MediaPlayer();
							player.setDataSource(li);
							player.setLooping(true);
							player.prepare();
							player.start();
						}
					} catch (Exception e) {
					}
				}
				if (thread2 != null) {
					thread2.cancel();
				}
				thread2 = null;
				animation2 = ValueAnimator.ofInt(0, listlinkAniShow_2.size());
				animation2.setInterpolator(new LinearInterpolator());
				animation2.setDuration(listlinkAniShow_2.size()
						* VIDEORENDER.effectANI_2.timeEachFrameShowAni);
				animation2.setRepeatCount(ValueAnimator.INFINITE);
				animation2.addUpdateListener(new AnimatorUpdateListener() {
					@Override
					public void onAnimationUpdate(ValueAnimator animation) {

						int index = (Integer) (animation.getAnimatedValue());
						if (index < listlinkAniShow_2.size() && sticker2 != null) {
							if (sticker2.flagUpdate) {
								sticker2.updateBitmap(Util
										.decodeAndResizeFile(
												new File(listlinkAniShow_2
														.get(index)), 150));
								if (sticker2.getVisibility() != View.VISIBLE) {
									animation.cancel();
								}
							}
						}
					}

				});
				animation2.start();
			}
		}

		loadingInitSucess = false;
	}

	public class myThread extends Thread {
		int index;
		boolean flag = true;

		public myThread(int index) {
			this.index = index;
		}

		@Override
		public void run() {
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					if (bitmapShow_2 != null) {
						if (sticker2 != null) {
							sticker2.updateBitmap(null);
						}
						Util.recyleBitmap(bitmapShow_2);
					}
					if (index < listlinkAniShow_2.size()) {
						sticker2.updateBitmap(Util.decodeAndResizeFile(
								new File(listlinkAniShow_2.get(index)), 150));
					}
				}
			});
		}

		public void cancel() {
			interrupt();
		}
	}

	/**
	 * Stops both previews and their animators and clears the frame lists, then builds the ffmpeg
	 * commands for the chosen effects and music. With no effect on either layer it only shows a
	 * message and runs nothing.
	 */
	public void exportVideo() {

		if (sticker1 != null) {
			sticker1.clearAnimation();
		}
		if (sticker2 != null) {
			sticker2.clearAnimation();
		}
		if (animation1 != null) {
			animation1.cancel();
		}
		if (animation2 != null) {
			animation2.cancel();
		}
		animation1 = null;
		animation2 = null;
		listlinkAniShow_1.clear();
		listlinkAniShow_2.clear();

		Util.deleteDir(new File(AppUtil.getPath_Out_Temp()));

		if (VIDEORENDER.effectANI_1 == null
				&& VIDEORENDER.effectANI_2 == null) {
			Toast.makeText(this, "No Effect ", Toast.LENGTH_SHORT).show();
		} else {

			if (player != null) {
				player.release();
			}
			// The dialog stays up while the chain runs and receives progress lines from
			// execFFmpegBinarySave.
			progressStatus = ProgressDialog.show(this, "Saving Video...", "",
					true);
			progressStatus.show();

			Util.deleteDir(new File(AppUtil.get_Path_Image_Input()));
			AppUtil.createAllFolderIfNotExit(this);
			// Each export gets its own name, so an earlier video is neither overwritten nor
			// refused by ffmpeg.
			String nameOutPutVideo = AppUtil.getPath_Out_Put("outfinal"
					+ System.currentTimeMillis() + ".mp4");
			String nametempOutPutVideo = AppUtil
					.getPath_Out_Temp("outfinal.mp4");
			String nametempOutPutVideo2 = AppUtil
					.getPath_Out_Temp("outfinal2.mp4");

			ArrayList<String[]> listCommand = new ArrayList<String[]>();

			// The image is resized to 640 x 640 and saved twice, as 0.jpg and 1.jpg, in the input
			// folder whose prefix feeds the first command.
			Bitmap bit = Util.getResizedBitmap(
					BitmapFactory.decodeFile(VIDEORENDER.LINK_PATH_IMAGE), 640,
					640);

			Util.savePhotoBitmap(bit, AppUtil.get_Path_Image_Input(), "1.jpg");
			Util.savePhotoBitmap(bit, AppUtil.get_Path_Image_Input(), "0.jpg");

			ArrayList<String> listComVideo = CalulatorRender
					.getCommandCreateVideo(7,
							AppUtil.getPrefixInputImage(),
							nametempOutPutVideo);
			// Three chains are possible: sound on but no usable track gives two commands (image to
			// video, then effects straight to the output); sound on with a track gives three
			// (image to video, effects to a second temp file, then the track added into the
			// output); sound off gives the same two as the first case.
			if (VIDEORENDER.sound_enable) {

				String file = VIDEORENDER.linkMusic;
				if (file == null || !Util.checkExitFile(file)) {
					ArrayList<String> listcomTheme = CalulatorRender
							.getCommandAddAnimationTheme2(nametempOutPutVideo,
									sticker1, sticker2, nameOutPutVideo);
					if (listcomTheme == null) {
						cantExport();
						return;
					}

					// Commands are split on single spaces into argument arrays, so no path inside
					// them may contain a space.
					listCommand.add(listComVideo.get(0).split(" "));
					listCommand.add(listcomTheme.get(0).split(" "));

					execFFmpegBinarySave(0, listCommand, nameOutPutVideo);
				} else {
					// The track length goes to getCommandAddAudio together with 7000L, alongside
					// the 7 passed when the video was created.
					long duration = Util.getDurationAudio(this, file);

					ArrayList<String> listcomTheme = CalulatorRender
							.getCommandAddAnimationTheme2(nametempOutPutVideo,
									sticker1, sticker2, nametempOutPutVideo2);
					if (listcomTheme == null) {
						cantExport();
					} else {
						String[] listAudio = CalulatorRender
								.getCommandAddAudio(nametempOutPutVideo2, file,
										nameOutPutVideo, 7000L, duration);

						listCommand.add(listComVideo.get(0).split(" "));
						listCommand.add(listcomTheme.get(0).split(" "));
						listCommand.add(listAudio);

						execFFmpegBinarySave(0, listCommand, nameOutPutVideo);
					}

				}

			} else {
				ArrayList<String> listcomTheme = CalulatorRender
						.getCommandAddAnimationTheme2(nametempOutPutVideo,
								sticker1, sticker2, nameOutPutVideo);
				if (listcomTheme == null) {
					cantExport();
					return;
				}
				listCommand.add(listComVideo.get(0).split(" "));
				listCommand.add(listcomTheme.get(0).split(" "));

				execFFmpegBinarySave(0, listCommand, nameOutPutVideo);
			}

		}
	}
	
	/**
	 * When a save layer is attached, back removes it; otherwise back asks before leaving.
	 */
	@Override
	public void onBackPressed() {
		if (layoutSave!=null) {
			layoutRoot.removeView(layoutSave);
			layoutSave = null;
		}else{
			showDialogYesNoDel();
		}
	}

	/**
	 * Builds the leave dialog by hand. With a 1080 px screen it is 972 x 324 px; the title strip
	 * and the two button areas are (int)(324 * 0.2) = 64 px high and each icon is 58 px square.
	 */
	public void showDialogYesNoDel() {

		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.custom_show_music);
		dialog.getWindow().setLayout((int) (MenuActivity.widthScreen * 0.9),
				(int) (MenuActivity.widthScreen * 0.9 / 3));

		int w = (int) (MenuActivity.widthScreen * 0.9);
		int h = (int) (MenuActivity.widthScreen * 0.9 / 3);

		FrameLayout root = dialog
				.findViewById(R.id.layout_root_dialog);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(w, h);
		root.setBackgroundColor(Color.parseColor("#ffffff"));

		// title
		FrameLayout layoutTitle = new FrameLayout(this);
		FrameLayout.LayoutParams paTitle = new FrameLayout.LayoutParams(w,
				(int) (h * 0.2));
		paTitle.gravity = Gravity.TOP;
		layoutTitle.setLayoutParams(paTitle);
		layoutTitle.setBackgroundColor(Color.parseColor("#ece8ed"));
		root.addView(layoutTitle);

		TextView text = new TextView(this);
		FrameLayout.LayoutParams pca1 = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT);
		pca1.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
		pca1.leftMargin = (int) (w * 0.05);
		text.setLayoutParams(pca1);
		text.setText("Exit without save?");
		text.setTextColor(Color.parseColor("#484747"));
		text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
		root.addView(text);

		final FrameLayout layoutCancel = new FrameLayout(this);
		FrameLayout.LayoutParams pacancel = new FrameLayout.LayoutParams(w / 2,
				(int) (h * 0.2));
		pacancel.gravity = Gravity.LEFT | Gravity.BOTTOM;
		layoutCancel.setLayoutParams(pacancel);
		root.addView(layoutCancel);

		ImageView imageCancel = Util.createImageView(this, 0, 0,
				(int) (h * 0.18), (int) (h * 0.18));

		imageCancel.setBackgroundResource(R.drawable.icon_cancel);
		layoutCancel.addView(imageCancel);
		// Returning true takes the whole gesture, so ACTION_UP arrives here; DOWN only shows the
		// pressed colour, and UP dismisses wherever the finger was lifted.
		layoutCancel.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					layoutCancel.setBackgroundColor(Color.parseColor("#faedfc"));
					break;
				case MotionEvent.ACTION_UP:
					layoutCancel
							.setBackgroundColor(Color.parseColor("#ffffff"));
					dialog.dismiss();
					break;
				case MotionEvent.ACTION_CANCEL:
					break;

				default:
					break;
				}

				return true;
			}
		});

		final FrameLayout layoutOK = new FrameLayout(this);
		FrameLayout.LayoutParams pacok = new FrameLayout.LayoutParams(w / 2,
				(int) (h * 0.2));
		pacok.gravity = Gravity.RIGHT | Gravity.BOTTOM;
		layoutOK.setLayoutParams(pacok);
		root.addView(layoutOK);

		ImageView imageOK = Util.createImageView(this, 0, 0, (int) (h * 0.18),
				(int) (h * 0.18));
		imageOK.setBackgroundResource(R.drawable.icon_ok);
		layoutOK.addView(imageOK);
		// Confirming throws the work away: the dialog closes, shared and local state are reset,
		// the input and temp folders are deleted and the activity finishes.
		layoutOK.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					layoutOK.setBackgroundColor(Color.parseColor("#faedfc"));
					break;
				case MotionEvent.ACTION_UP:
					layoutOK.setBackgroundColor(Color.parseColor("#ffffff"));
					dialog.dismiss();
					VIDEORENDER.reset();
					resetData();
					Util.deleteDir(new File(AppUtil.get_Path_Image_Input()));
					Util.deleteDir(new File(AppUtil.getPath_Out_Temp()));
					finish();
					break;
				case MotionEvent.ACTION_CANCEL:
					break;

				default:
					break;
				}

				return true;
			}
		});
		dialog.show();
	}

	// Closes the saving dialog and tells that no video was made.
	private void cantExport() {
		if (progressStatus != null && progressStatus.isShowing()) {
			progressStatus.dismiss();
		}
		progressStatus = null;
		Toast.makeText(this, "Can't export video", Toast.LENGTH_SHORT).show();
	}

	// Runs the commands one after another; after the last one the save screen is opened. A failed
	// command ends the chain.
	private void execFFmpegBinarySave(int index,
			final ArrayList<String[]> command, final String nameOutput) {

		// lastIndex is the position of the next command. With three commands, step 0 starts step
		// 1, step 1 starts step 2, and at step 2 lastIndex equals the size, so the chain ends.
		final int lastIndex = index + 1;
		try {
			FFMPEG.getInstance(this);
			FFMPEG.ffmpeg.execute(command.get(index),
					new ExecuteBinaryResponseHandler() {
						// Kept per step, because each step gets its own handler.
						boolean failed;

						@Override
						public void onFailure(String s) {
							Log.d("TAG", "Fail with output " + s);
							failed = true;
						}

						@Override
						public void onSuccess(String s) {
						}

						@Override
						public void onProgress(String s) {
							Log.d("TAG", "Processs command : ffmpeg " + s);
							// Shows the latest line of ffmpeg output in the dialog, which is still
							// open while steps are running.
							progressStatus.setMessage("Processing\n" + s);
						}

						@Override
						public void onStart() {

						}

						@Override
						public void onFinish() {
							// The chain moves on only from onFinish. onFailure marks the step, so
							// a failed step ends the chain with a message instead of opening the
							// save screen.
							if (failed) {
								// Deletes the final file and every intermediate, so no
								// half-written video is left.
								new File(nameOutput).delete();
								Util.deleteDir(new File(AppUtil.getPath_Out_Temp()));
								cantExport();
							} else if (lastIndex == command.size()) {

								// check status progess
								try {
									if (progressStatus != null && progressStatus.isShowing()) {
										progressStatus.dismiss();
									}
								} catch (IllegalArgumentException ie) {

								} catch (Exception e) {

								} finally {
									progressStatus = null;
								}

								// The temp and data-temp folders are emptied only once the whole
								// chain has finished.
								Util.deleteDir(new File(AppUtil
										.getPath_Out_Temp()));

								Util.deleteDir(new File(AppUtil
										.getPath_DataTemp()));
								Intent in = new Intent(MainDesignActivity.this,
										SaveActivity.class);
								in.putExtra("KEY_LINK_VIDEO", nameOutput);
								// Picks the type from the output name: 1 for a name containing
								// ".gif", otherwise 0; the names built by exportVideo end in
								// ".mp4".
								if (nameOutput.contains(".gif")) {
									in.putExtra("KEY_TYPE", 1);
								} else {
									in.putExtra("KEY_TYPE", 0);
								}
								// NEW_TASK together with CLEAR_TASK starts the save screen in a
								// fresh task, so back from it does not return to this editor.
								in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
										| Intent.FLAG_ACTIVITY_CLEAR_TASK);
								startActivity(in);

							} else {
								execFFmpegBinarySave(lastIndex, command,
										nameOutput);
							}
						}
					});

		} catch (FFmpegCommandAlreadyRunningException e) {
		}
	}

}
