/*
 * Pauses the application's music service when a phone call starts ringing and resumes it when the
 * call state returns to idle. Each broadcast stores the audio manager, context and application
 * object in fields, clears both flags, then registers the phone-state listener for call-state
 * changes. The listener reads and writes those fields: ringing records whether it paused music and
 * whether a wired headset was on, and idle uses them to decide on resuming. Errors from the music
 * service are printed rather than thrown.
 */
package com.welvato.music.Services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.welvato.music.MyApplication;

public class CallReceiver extends BroadcastReceiver {
    AudioManager audio;
    Context context;
    /**
     * isPausedByCall is set only when ringing paused music that was playing, so idle does not
     * start music the user had stopped; isHeadPhonePluggedIn holds the headset state from that
     * pause.
     */
    boolean isPausedByCall,isHeadPhonePluggedIn;
    TelephonyManager telManager;
    MyApplication myApplication;
    // Pauses playback when a call rings and resumes it once the line is idle again
    private final PhoneStateListener phoneListener = new PhoneStateListener() {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            switch (state) {
                case TelephonyManager.CALL_STATE_RINGING:
                    try {
                        if (myApplication.musicService.isMusicRunning()) {
                            myApplication.musicService.PauseMusic(context);
                            isPausedByCall = true;
                            // Captured at pause time so the idle branch can tell whether the
                            // headset was unplugged during the call.
                            isHeadPhonePluggedIn = audio.isWiredHeadsetOn();
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    break;
                case TelephonyManager.CALL_STATE_IDLE:
                    try {
                        // Example: headset on at ring and unplugged mid-call gives false at idle,
                        // so music stays paused and both flags stay set; with no headset at ring,
                        // idle resumes regardless.
                        if (isHeadPhonePluggedIn) {
                            // Only resume if the headset is still plugged in
                            if (isPausedByCall && audio.isWiredHeadsetOn()) {
                                myApplication.musicService.ReplayMusic(context);
                                isPausedByCall = false;
                                isHeadPhonePluggedIn = false;
                            }
                        } else {
                            if (isPausedByCall) {
                                myApplication.musicService.ReplayMusic(context);
                                isPausedByCall = false;
                            }
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    break;
                // Answering changes nothing; music stays paused until the line goes idle.
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    break;
            }
        }
    };

    @Override
    public void onReceive(Context context, Intent intent) {
        audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        this.context = context;
        // Both flags start false on each broadcast, so idle resumes only after a later ring has
        // paused the music.
        isPausedByCall = false;
        isHeadPhonePluggedIn = false;

        // The application object, whichever of its contexts the broadcast is delivered to. It is
        // set before listening, since the listener may hear the current state at once.
        myApplication = (MyApplication) context.getApplicationContext();

        telManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        telManager.listen(phoneListener, PhoneStateListener.LISTEN_CALL_STATE);
    }


}
