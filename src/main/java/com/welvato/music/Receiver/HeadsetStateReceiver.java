/*
 * Pauses playback through the application's MusicService when a headset is unplugged, and ignores
 * every other broadcast.
 */
package com.welvato.music.Receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.welvato.music.MyApplication;

/**
 * Registered by MusicService for ACTION_HEADSET_PLUG: unplugging the headset pauses the music.
 */
public class HeadsetStateReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // The state extra is 0 on unplug and 1 on plug; the -1 default means a broadcast without
        // it never pauses.
        if (Intent.ACTION_HEADSET_PLUG.equals(intent.getAction()) && intent.getIntExtra("state", -1) == 0) {
            MyApplication myApplication = (MyApplication) context.getApplicationContext();
            try {
                // Only a running player is paused, so an unplug while paused or stopped changes
                // nothing.
                if (myApplication.musicService.isMusicRunning()) {
                    myApplication.musicService.PauseMusic(context);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
