/*
 * Lays a translucent black layer of instructions across the given root, once per install. The flag
 * in the "tutorial" preferences is written as soon as the hint is shown, so leaving the screen
 * without touching it still counts as seen. Any touch on the layer removes it. Because the
 * listener returns true, that touch does not reach the views beneath.
 */
package com.video.zombievideo;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.video.zombievideo.lib.Util;

/** The hint over the design screen on how to handle an effect; shown once per install. */
public class ShowToturial {
	private static final String PREFS = "tutorial";
	private static final String KEY_SHOWN = "design_shown";

	public static void showTutorial(Activity activity, final FrameLayout layoutRoot) {
		SharedPreferences prefs = activity.getSharedPreferences(PREFS, Activity.MODE_PRIVATE);
		if (prefs.getBoolean(KEY_SHOWN, false)) {
			return;
		}
		// apply writes to disk asynchronously, but the in-memory preferences update at once, so a
		// second call in the same process already reads true.
		prefs.edit().putBoolean(KEY_SHOWN, true).apply();

		final FrameLayout hint = Util.createLayerTop(activity, 0, 0, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		hint.setBackgroundColor(Color.parseColor("#b0000000"));
		TextView text = Util.createTextViewCenter(activity, 0, 0, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		text.setGravity(Gravity.CENTER);
		text.setTextColor(Color.WHITE);
		text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
		text.setText("Drag the effect with one finger\nPinch with two fingers to resize it\nTurn two fingers to rotate it\n\nTouch to start");
		hint.addView(text);
		hint.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				layoutRoot.removeView(hint);
				return true;
			}
		});
		layoutRoot.addView(hint);
	}
}
