/*
 * Shows the splash layout for a fixed delay, then starts HomeActivity and closes itself.
 */
package com.welvato.music;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

/**
 * The launcher: shows the splash, then hands on to HomeActivity.
 */
public class SplashActivity extends Activity {

    private static final int SPLASH_TIME_MS = 1500;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                startActivity(new Intent(SplashActivity.this, HomeActivity.class));
                // finish removes the splash from the back stack, so Back on the home screen leaves
                // the app instead of returning here.
                finish();
            }
        }, SPLASH_TIME_MS);
    }
}
