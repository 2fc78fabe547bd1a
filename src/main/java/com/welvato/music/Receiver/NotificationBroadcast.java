/*
 * Routes playback controls to the app's music service. Media-button key presses and the app's own
 * PLAY, NEXT and PREV actions are mapped onto calls on MyApplication.musicService. Each onReceive
 * looks up the application object again, and the cast requires it to be a MyApplication. Any
 * exception, including the NullPointerException from an intent with no action, is caught and
 * printed, so a bad intent is dropped without crashing.
 */
package com.welvato.music.Receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;

import com.welvato.music.MyApplication;
import com.welvato.music.Services.MusicService;
import com.welvato.music.general.helpers.AppConstants;

public class NotificationBroadcast extends BroadcastReceiver{

    public MyApplication myApplication;

    public String ComponentName() {
        return getClass().getName();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            myApplication = (MyApplication) context.getApplicationContext();

            // Media-button intents carry a KeyEvent. Only ACTION_DOWN is handled, so each press
            // acts once rather than again on key release.
            if (intent.getAction().equals(Intent.ACTION_MEDIA_BUTTON)) {
                KeyEvent event = (KeyEvent) intent.getExtras().get(Intent.EXTRA_KEY_EVENT);
                if (event.getAction() == KeyEvent.ACTION_DOWN)
                    switch (event.getKeyCode()) {
                        case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                            // Play/pause toggles on isPlaying: if music is playing it is paused,
                            // otherwise ReplayMusic resumes it.
                            if (myApplication.musicService.isPlaying) {
                                myApplication.musicService.PauseMusic(context);
                            } else {
                                myApplication.musicService.ReplayMusic(context);
                            }
                            break;
                        case KeyEvent.KEYCODE_MEDIA_NEXT:
                            myApplication.musicService.playNextMusic(context);
                            break;
                        case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
                            myApplication.musicService.playPreviousMusic(context);
                            break;
                    }
            } else if (intent.getAction().equals(AppConstants.ACTION.PLAY_ACTION)) {
                if (myApplication.musicService.isPlaying) {
                    myApplication.musicService.PauseMusic(context);
                } else {
                    myApplication.musicService.ReplayMusic(context);
                }
                // The notification is shown again after the toggle, so it is rebuilt after the
                // playback state changes.
                myApplication.musicService.showNotification();
            } else if (intent.getAction().equals(AppConstants.ACTION.STOPFOREGROUND_ACTION)) {
                // Nothing to do for this action
            } else if (intent.getAction().equals(AppConstants.ACTION.NEXT_ACTION)) {
                // The shared static player is stopped first if it is playing, and only then does
                // playback move to the next track. The previous-track branch below follows the
                // same order.
                if (myApplication.musicService.isPlaying) {
                    MusicService.player.stop();
                }

                myApplication.musicService.playNextMusic(context);
            } else if (intent.getAction().equals(AppConstants.ACTION.PREV_ACTION)) {
                if (myApplication.musicService.isPlaying) {
                    MusicService.player.stop();
                }


                myApplication.musicService.playPreviousMusic(context);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
