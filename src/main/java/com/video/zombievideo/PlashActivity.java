/*
 * Splash screen: shows the app icon on menu_layout for 1000 ms, then opens MenuActivity and
 * finishes itself, so Back from the menu does not return here.
 */
package com.video.zombievideo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Display;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.video.zombievideo.lib.Util;

public class PlashActivity extends Activity {
    public static int widthScreen;
    public static int heightScreen;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.menu_layout);
        Display display = ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
        widthScreen = display.getWidth();
        heightScreen = display.getHeight();
        FrameLayout layoutRoot = findViewById(R.id.layoutRoot);

            // The icon is a square 40% of the width with no vertical offset: 432 px at 1080 px
            // wide.
            ImageView avatar = Util.createImageView(this, 0,
                    -(int) (heightScreen * 0), (int) (widthScreen * 0.4),
                    (int) (widthScreen * 0.4));

            avatar.setBackgroundResource(R.drawable.icon_app);
            layoutRoot.addView(avatar);

        // The Handler is created on the main thread, so run starts the menu from there about one
        // second later.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent i = new Intent(PlashActivity.this,
                        MenuActivity.class);
                startActivity(i);
                // Finishing removes the splash from the back stack.
                finish();
            }
        }, 1000);

    }
}
