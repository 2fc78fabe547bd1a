/*
 * Plays a list of songs in the background with one shared MediaPlayer, and keeps the notification,
 * the home-screen widget, the media-button remote control and in-app listeners in step with it.
 * Bound clients get the service through MusicBinder, fill playListCurrent and call playMusic. The
 * player prepares asynchronously, onPrepared starts it, and onCompletion or onError move
 * songCurrentPosition forward and play the next entry after a short delay, stopping after the last
 * one. Each state change sets six control flags; all except playMusic also broadcast the same six
 * values locally, and showNotification and updateWidget read those flags and isMusicRunning to
 * pick their text and icons. A phone-state listener pauses playback for calls, and onTaskRemoved
 * and onDestroy tear everything down.
 */
package com.welvato.music.Services;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RemoteControlClient;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.RemoteViews;

import com.welvato.music.HomeActivity;
import com.welvato.music.R;
import com.welvato.music.Receiver.HeadsetStateReceiver;
import com.welvato.music.Receiver.NotificationBroadcast;
import com.welvato.music.SplashActivity;
import com.welvato.music.Widgets.ProviderClass;
import com.welvato.music.general.helpers.AppConstants;
import com.welvato.music.general.helpers.GeneralHelper;
import com.welvato.music.pojo.Song;

import java.util.ArrayList;

/**
 * Implements the three MediaPlayer callbacks itself, so initMusicPlayer can register this instance
 * on every new player and all playback events return to the same service state.
 */
public class MusicService extends Service implements MediaPlayer.OnPreparedListener,
        MediaPlayer.OnErrorListener,
        MediaPlayer.OnCompletionListener
{
    /**
     * Static, like remoteControlClient, so RegisterRemoteClient looks up the audio manager and
     * registers the remote control client once per process, however many start commands arrive.
     */
    private static AudioManager mAudioManager;
    /**
     * Replaced on each playMusic run. killMediaPlayer sets it to null, which isMusicRunning and
     * onStartCommand read as "no player".
     */
    public static MediaPlayer player;
    /**
     * Set in onPrepared, so it holds the title of the last song that actually started, not one
     * still preparing.
     */
    public static String SONG_TITLE="";
    private static RemoteControlClient remoteControlClient;
    private final IBinder musicBind = new MusicBinder();
    public ArrayList<Song> playListCurrent,playListTemp;
    /**
     * Index into playListCurrent of the song that is playing or being prepared. Each
     * get(songCurrentPosition) throws IndexOutOfBoundsException while the list is empty or the
     * index is past its end.
     */
    public int songCurrentPosition = 0;
    Context context;
    private HeadsetStateReceiver headsetBroadcastReceiver;
    private boolean isPausedByCall = false;



    /*flag variable*/
    public Boolean isPaused=false,
            isStopped=false,
            isPlaying=false,
            isReplayed=false,
            isErrorOccurred=false,
            isLastSong=false;

    Boolean isAudioFocused=false,isStreamCompleted = false;


    /**
     * Kept in a field because onDestroy must pass this same instance with LISTEN_NONE to stop the
     * call-state callbacks.
     */
    private PhoneStateListener phoneStateListener;

    @Override
    public void onCreate() {
        super.onCreate();
        // Lists and flags are set before any client can bind, so the first local broadcast reports
        // that nothing is playing, paused or stopped.
        playListCurrent=new ArrayList<Song>();
        playListTemp=new ArrayList<Song>();
        changeControlFlag(false,false,false,false,false,false);
        broadCastControlsToLocal(false,false,false,false,false,false);
        // Captured for the call listener, which passes it to PauseMusic and ReplayMusic.
        context=this;
        headsetBroadcastReceiver=new HeadsetStateReceiver();
        // Registered once for the service's life, and unregistered in onDestroy.
        registerReceiver(headsetBroadcastReceiver, new IntentFilter(Intent.ACTION_HEADSET_PLUG));


        // pauses playback during calls and resumes it when the call ends
        phoneStateListener = new PhoneStateListener() {
            @Override
            public void onCallStateChanged(int state, String incomingNumber) {
                // isPausedByCall records that the pause came from a call, so going back to IDLE
                // resumes only music that this listener paused and not music the user paused.
                if (state == TelephonyManager.CALL_STATE_RINGING) {
                    // Phone is ringing
                    if (isMusicRunning()){
                        // Pause the player
                        isPausedByCall=true;
                        // A failure while pausing is printed and swallowed, so the listener still
                        // receives later call states.
                        try {
                            PauseMusic(context);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                else if(state == TelephonyManager.CALL_STATE_IDLE){
                    if (isPausedByCall){
                        isPausedByCall=false;
                        try {
                            // ReplayMusic lets exceptions from HomeActivity escape; catching them
                            // here keeps the listener alive.
                            ReplayMusic(context);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // resume the player
                    }
                }
                else if(state == TelephonyManager.CALL_STATE_OFFHOOK)
                {
                    // A call is dialing, active or on hold
                    if (isMusicRunning()){
                        isPausedByCall=true;
                        try {
                            PauseMusic(context);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                super.onCallStateChanged(state, incomingNumber);
            }
        };
        // The listener stays registered for call-state changes until onDestroy; nothing is
        // registered if the telephony service is unavailable.
        TelephonyManager mgr = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        if(mgr != null) {
            mgr.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        }
    }
    /*music player*/
    public void setCurrentSongPosition(int position){
        // Only stores the index and does not check it or start playback, so a bad value fails
        // later at a read such as getCurrentSongId.
        this.songCurrentPosition=position;
    }
    public int getCurrentSongPosition(){
        return this.songCurrentPosition;
    }
    public ArrayList<Song> getCurrentPlayList(){
        // Returns the live list, so a caller that adds or removes songs changes what the service
        // plays next.
        return this.playListCurrent;
    }
    public int getCurrentSongId(){
        return this.playListCurrent.get(songCurrentPosition).getId();
    }
    public void removeSongFromList(int position){
        // songCurrentPosition is left as it is. Removing index 1 while the position is 3 leaves
        // the position pointing at the song that was at index 4.
        this.playListCurrent.remove(position);
    }
    public void setPlayListTemp(ArrayList<Song> playListTemp){
        this.playListTemp=playListTemp;
    }
    public void AddSongToPlayListTemp(Song playList){
        // Adding at index size() appends to the end of the list.
        this.playListTemp.add(this.playListTemp.size(),playList);
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        //use this only to start music; a player that is already there, playing or not, stays in use
        if(player==null){
            // A player is made only when none exists, so a repeated start command does not
            // interrupt current playback. initMusicPlayer then installs a fresh player that has
            // this service as its listener.
            player=new MediaPlayer();
            initMusicPlayer();
        }
        // Runs on every start command. Because of its static guard, later calls only refresh the
        // transport flags.
        RegisterRemoteClient();
        // START_STICKY asks the system to recreate the service after it is killed; the intent is
        // not read here.
        return Service.START_STICKY;
    }

    public boolean isMusicRunning(){
        // Reports false when no player exists, for example after killMediaPlayer.
        return (player!=null)?player.isPlaying():false;
    }
    public void PauseMusic(Context context) throws Exception {
        if(player!=null){
            player.pause();
            // isLastSong is true when the position is the final index. With 3 songs, position 2
            // gives 3-1==2 and sets the flag; position 1 does not.
            if(playListCurrent.size()-1==songCurrentPosition){
                broadCastControlsToLocal(false,false,true,false,false,true);
                changeControlFlag(false,false,true,false,false,true);
            }
            else{
                broadCastControlsToLocal(false,false,true,false,false,false);
                changeControlFlag(false,false,true,false,false,false);
            }
            // showNotification reads the flags just set, so they must be updated first. Here it
            // takes the paused branch and posts a dismissible notification.
            showNotification();
            try {
                // A failure reaching HomeActivity is printed, so the pause still finishes.
                HomeActivity.setPlayModeEnable(true,false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }
    public void ReplayMusic(Context context) throws Exception {
        if(player!=null){
            // start() resumes from where pause() stopped. The flags mark both playing and
            // replayed.
            player.start();
            if(playListCurrent.size()-1==songCurrentPosition){
                broadCastControlsToLocal(true,false,false,true,false,true);
                changeControlFlag(true,false,false,true,false,true);
            }
            else{
                broadCastControlsToLocal(true,false,false,true,false,false);
                changeControlFlag(true,false,false,true,false,false);
            }
            showNotification();
            // Not wrapped: an exception here reaches the caller after the notification has already
            // been updated.
            HomeActivity.setPlayModeEnable(true,false);
        }
    }
    public void playNextMusic(Context context) throws Exception {
        // Steps forward, or wraps to the start at the end. With 3 songs, positions go 0→1, 1→2
        // (flagged last), 2→0.
        if(playListCurrent.size()-1>songCurrentPosition){
            songCurrentPosition +=1;
            if(playListCurrent.size()-1==songCurrentPosition){
                changeControlFlag(false,false,false,false,false,true);
                broadCastControlsToLocal(false,false,false,false,false,true);
            }
            else{
                changeControlFlag(false,false,false,false,false,false);
                broadCastControlsToLocal(false,false,false,false,false,false);
            }
            // new Handler() binds to the calling thread's Looper, so this must run on a thread
            // that has one. playMusic waits another 500 ms, so preparing the next song begins
            // about 600 ms after this call.
            Handler mHandler=new Handler();
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    playMusic(songCurrentPosition);
                }
            },100);
        }
        else{
            songCurrentPosition=0;
            changeControlFlag(false,false,false,false,false,false);
            broadCastControlsToLocal(false,false,false,false,false,false);
            Handler mHandler=new Handler();
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    playMusic(songCurrentPosition);
                }
            },100);
        }
    }
    public void playPreviousMusic(Context context) throws Exception {
        // Steps back, or wraps to the end from the first song. With 3 songs, 0→2 is flagged last.
        // playMusic is called directly here, without the 100 ms delay used by playNextMusic.
        if(songCurrentPosition!=0){
            songCurrentPosition -=1;
            if(playListCurrent.size()-1==songCurrentPosition){
                changeControlFlag(false,false,false,false,false,true);
                broadCastControlsToLocal(false,false,false,false,false,true);
            }
            else{
                changeControlFlag(false,false,false,false,false,false);
                broadCastControlsToLocal(false,false,false,false,false,false);
            }
            playMusic(songCurrentPosition);
        }
        else{
            // On an empty list this gives -1. playMusic's get then throws inside its own try, and
            // the exception is only printed.
            songCurrentPosition=playListCurrent.size()-1;
            changeControlFlag(false,false,false,false,false,true);
            broadCastControlsToLocal(false,false,false,false,false,true);
            playMusic(songCurrentPosition);
        }

    }

    public class MusicBinder extends Binder {
        /**
         * Hands bound clients in the same process this running instance, so they call its methods
         * directly.
         */
        public MusicService getService() {
            return MusicService.this;
        }
    }

    /*bounding service*/

    @Override
    public IBinder onBind(Intent intent) {
        // Every client gets the same binder instance.
        return musicBind;
    }

    @Override
    public boolean onUnbind(Intent intent){
        // Returning false means onRebind is not called when clients bind again.
        return false;
    }

    /*music player callbacks*/

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
            // Same forward step as playNextMusic, but finishing the last song stops playback
            // instead of wrapping.
            if(playListCurrent.size()-1>songCurrentPosition){
                songCurrentPosition +=1;
                if(playListCurrent.size()-1==songCurrentPosition){
                    changeControlFlag(false,false,false,false,false,true);
                    broadCastControlsToLocal(false,false,false,false,false,true);
                }
                else{
                    changeControlFlag(false,false,false,false,false,false);
                    broadCastControlsToLocal(false,false,false,false,false,false);
                }
                Handler handler=new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        playMusic(songCurrentPosition);
                    }
                },100);
            }else{
            // End of the list: the flags say stopped, the player is released, the position resets
            // to 0, the notification is removed and the in-app player bar is hidden.
            changeControlFlag(false,true,false,false,false,false);
            broadCastControlsToLocal(false,true,false,false,false,false);
            killMediaPlayer();
            songCurrentPosition=0;
            closeNotification();
            HomeActivity.mPlayerLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onError(MediaPlayer mediaPlayer, int i, int i1) {
        //play next if song status changed
        if(playListCurrent.size()-1==songCurrentPosition){
            changeControlFlag(false,false,false,false,false,true);
            broadCastControlsToLocal(false,false,false,false,false,true);
        }
        else{
            changeControlFlag(false,false,false,false,false,false);
            broadCastControlsToLocal(false,false,false,false,false,false);
        }
        showNotification();
        // Moves forward like onCompletion. After the last song, the player is released and the
        // notification removed, but, unlike onCompletion, the position is kept and the player bar
        // stays visible.
        if(playListCurrent.size()-1>songCurrentPosition){
            songCurrentPosition +=1;
            if(playListCurrent.size()-1==songCurrentPosition){
                changeControlFlag(false,false,false,false,false,true);
                broadCastControlsToLocal(false,false,false,false,false,true);
            }
            else{
                changeControlFlag(false,false,false,false,false,false);
                broadCastControlsToLocal(false,false,false,false,false,false);
            }
            Handler handler=new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    playMusic(songCurrentPosition);
                }
            },100);
        }
        else{
            killMediaPlayer();
            closeNotification();
        }
        // The loading dialog is cancelled in both branches, just as onPrepared does for a song
        // that starts.
        GeneralHelper.cancelLoadingDialog();
        // Returning true marks the error as handled, so MediaPlayer does not also call
        // onCompletion, which would move on a second time.
        return true;
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {

        try{
            // The player was prepared by prepareAsync in playMusic, so playback starts as soon as
            // this callback arrives.
            mediaPlayer.start();
            isStreamCompleted = true;
            SONG_TITLE = playListCurrent.get(songCurrentPosition).getTitle();
            // The flags mark playing. showNotification then sees isMusicRunning true and posts an
            // ongoing notification with the title and a pause icon.
            if(playListCurrent.size()-1 ==songCurrentPosition){
                changeControlFlag(true,false,false,false,false,true);
                broadCastControlsToLocal(true,false,false,false,false,true);
            }
            else{
                changeControlFlag(true,false,false,false,false,false);
                broadCastControlsToLocal(true,false,false,false,false,false);
            }
            showNotification();
            GeneralHelper.cancelLoadingDialog();
            // These HomeActivity calls run inside the try, so a failure is printed without undoing
            // the start that already happened.
            HomeActivity.setPlayModeEnable(true,true);
            HomeActivity.mPlayerLayout.setVisibility(View.VISIBLE);
        }catch (Exception e){
            e.printStackTrace();
        }

    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes each registration from onCreate: the call listener gets LISTEN_NONE and the
        // headset receiver is unregistered before the player is released.
        TelephonyManager mgr = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        if(mgr != null) {
            mgr.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
        }
        unregisterReceiver(headsetBroadcastReceiver);
        killMediaPlayer();
    }
    @Override
    public void onTaskRemoved(Intent rootIntent) {
        // Runs when the app's task is removed. The widget is reset and the notification removed,
        // then stopSelf leads to onDestroy, which releases the player.
        super.onTaskRemoved(rootIntent);
        stopWidget();
        closeNotification();
        stopSelf();
    }

    /*music player help methods*/
    private void killMediaPlayer()
    {
        // reset then release frees the player, and clearing the static reference makes later
        // checks see no player. If either call throws, the exception is printed and player keeps
        // its old reference.
        if (player != null) {
            try{
                player.reset();
                player.release();
                player = null;
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    public void initMusicPlayer(){
        // playMusic calls killMediaPlayer just before this, so the previous player is released
        // before the reference is replaced.
        player = new MediaPlayer();
        player.setOnPreparedListener(this);
        player.setOnCompletionListener(this);
        player.setOnErrorListener(this);
    }
    /**
     * All work is deferred 500 ms on the calling thread's Handler. It releases the old player,
     * creates a new one, sets the song's path and calls prepareAsync, and the result arrives later
     * in onPrepared or onError.
     */
    public void playMusic(final int position){
        try{
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try
                    {
                        killMediaPlayer();
                        initMusicPlayer();
                        player.setDataSource(playListCurrent.get(position).getPath());
                        player.prepareAsync();
                        // Set only after setDataSource succeeds. If the path fails, the exception
                        // is printed and the old position stays.
                        songCurrentPosition = position;
                        try{
                            HomeActivity.mTitleTextView.setText(""+playListCurrent.get(position).getTitle());
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                        if(player.isPlaying()){
                            isStreamCompleted = false;
                        }

                    /**
                      * finding last song to set controls
                      *
                      * */
                        if(songCurrentPosition == playListCurrent.size()-1)
                            changeControlFlag(false,true,false,false,false,true);
                        else{
                            // While preparing, the flags read as stopped, with isLastSong set only
                            // at the final index. These values are not broadcast, so local
                            // receivers keep what the caller last sent until onPrepared.
                            changeControlFlag(false,true,false,false,false,false);
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            },500);

        }catch (Exception e){
            // Only creating the Handler and posting are covered here; failures inside the delayed
            // task are caught within it.
            e.printStackTrace();
        }

    }


   //broadcast player control changes to local receivers
    private void broadCastControlsToLocal(Boolean isPlaying,Boolean isStopped,Boolean isPaused,Boolean isReplayed,Boolean isError,Boolean isLastSong){
        // Sent through LocalBroadcastManager, so only receivers in this process registered for
        // PLAY_CONTROL get it. The six extras carry the same values that changeControlFlag stores.
        Intent message=new Intent(AppConstants.PLAY_CONTROL);
        message.putExtra("message","testing");
        message.putExtra(AppConstants.IS_PLAYING_CONSTANT,isPlaying);
        message.putExtra(AppConstants.IS_STOPPED_CONSTANT,isStopped);
        message.putExtra(AppConstants.IS_PAUSED_CONSTANT,isPaused);
        message.putExtra(AppConstants.IS_RESTARTED_CONSTANT,isReplayed);
        message.putExtra(AppConstants.IS_ERROR_OCCURRED_CONSTANT,isError);
        message.putExtra(AppConstants.IS_LAST_SONG_CONSTANT,isLastSong);
        LocalBroadcastManager.getInstance(this).sendBroadcast(message);
    }
    //change player control flag
    public void changeControlFlag(Boolean isPlaying,Boolean isStopped,Boolean isPaused,Boolean isReplayed,Boolean isError,Boolean isLastSong){
        // Parameters are in the same order as broadCastControlsToLocal, so callers pass an
        // identical six-value list to both.
        this.isStopped=isStopped;
        this.isPaused=isPaused;
        this.isPlaying=isPlaying;
        this.isReplayed=isReplayed;
        this.isErrorOccurred=isError;
        this.isLastSong=isLastSong;
    }


    //removes the player notification from the notification tray
    public void closeNotification(){
        NotificationManager nMgr = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // showNotification posts under this same id, so this removes exactly that
        // notification.
        nMgr.cancel(AppConstants.NOTIFICATION_ID.FOREGROUND_SERVICE);
   }

    public void showNotification(){
        try{

            // The collapsed and expanded layouts get the same listeners, text and icon, so both
            // views of the notification agree.
            RemoteViews remoteView = new RemoteViews(getPackageName(), R.layout.notification_bar_small);
            RemoteViews remoteBigView = new RemoteViews(getPackageName(), R.layout.notification_bar_new);
            int icon = R.drawable.ic_widget_paly_btn;
            //intent to launch specific activity when notification tapped
            Intent intent = new Intent(this, SplashActivity.class);
            // Tapping the notification clears any existing task and starts SplashActivity fresh.
            // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent across calls.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            PendingIntent pIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

            // Reading the title throws on an empty list; the outer catch prints it, and no
            // notification is posted.
            NotificationCompat.Builder builder = new NotificationCompat.Builder(this)
                    .setSmallIcon(icon)
                    .setContentIntent(pIntent)
                    .setContentTitle(playListCurrent.get(songCurrentPosition).getTitle())
                    .setPriority(Notification.PRIORITY_MAX)
                    .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
            ;

            setListeners(remoteView);
            setListeners(remoteBigView);
            // Text is chosen in this order: error or stopped shows "Error Occurred"; playing shows
            // the title; paused adds " (Paused)"; anything else shows "Please wait..".
            if (isErrorOccurred || isStopped) {
                remoteView.setTextViewText(R.id.status_bar_title, "Error Occurred");
                remoteBigView.setTextViewText(R.id.status_bar_track_name, "Error Occurred");
                remoteView.setImageViewResource(R.id.status_bar_play, R.drawable.ic_widget_paly_btn);
                remoteBigView.setImageViewResource(R.id.status_bar_play, R.drawable.ic_widget_paly_btn);
            } else {
                if (isMusicRunning()) {
                    remoteView.setTextViewText(R.id.status_bar_title, playListCurrent.get(songCurrentPosition).getTitle());
                    remoteBigView.setTextViewText(R.id.status_bar_track_name, playListCurrent.get(songCurrentPosition).getTitle());
                    remoteView.setImageViewResource(R.id.status_bar_play, R.drawable.ic_widget_pause_btn_p);
                    remoteBigView.setImageViewResource(R.id.status_bar_play, R.drawable.ic_widget_pause_btn_p);
                } else if (isPaused){
                    remoteView.setTextViewText(R.id.status_bar_title, "" + playListCurrent.get(songCurrentPosition).getTitle() + " (Paused)");
                    remoteBigView.setTextViewText(R.id.status_bar_track_name, "" + playListCurrent.get(songCurrentPosition).getTitle() + " (Paused)");
                    remoteView.setImageViewResource(R.id.status_bar_play, R.drawable.ic_widget_paly_btn);
                    remoteBigView.setImageViewResource(R.id.status_bar_play, R.drawable.ic_widget_paly_btn);
                } else {
                    remoteView.setTextViewText(R.id.status_bar_title, "Please wait..");
                    remoteBigView.setTextViewText(R.id.status_bar_track_name, "Please wait..");
                    remoteView.setImageViewResource(R.id.status_bar_play, R.drawable.ic_widget_paly_btn);
                    remoteBigView.setImageViewResource(R.id.status_bar_play, R.drawable.ic_widget_paly_btn);
                }
            }

            NotificationManager mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            // While music plays the notification is ongoing and cannot be swiped away; otherwise
            // it can be dismissed and cancels itself when tapped. The same id each time replaces
            // the previous one.
            if (!isMusicRunning()) {
                builder.setOngoing(false);
                builder.setAutoCancel(true);
                Notification notification = builder.build();
                notification.bigContentView = remoteBigView;
                notification.contentView = remoteView;
                mNotificationManager.notify(AppConstants.NOTIFICATION_ID.FOREGROUND_SERVICE, notification);
            } else {
                builder.setOngoing(true);
                builder.setAutoCancel(false);
                Notification notification = builder.build();
                notification.bigContentView = remoteBigView;
                notification.contentView = remoteView;
                mNotificationManager.notify(AppConstants.NOTIFICATION_ID.FOREGROUND_SERVICE, notification);
            }
            // Inside the same try, so a widget update failure is also just printed.
            updateWidget();
        }catch (Exception e){
            e.printStackTrace();
        }

    }
    public void setListeners(RemoteViews view) {

        Intent previous = new Intent(AppConstants.ACTION.PREV_ACTION);
        Intent next = new Intent(AppConstants.ACTION.NEXT_ACTION);
        Intent play = new Intent(AppConstants.ACTION.PLAY_ACTION);

        // All three use request code 0, but their actions differ, so each is a separate
        // PendingIntent.
        PendingIntent pPrevious = PendingIntent.getBroadcast(this, 0, previous, PendingIntent.FLAG_UPDATE_CURRENT);
        view.setOnClickPendingIntent(R.id.status_bar_prev, pPrevious);
        PendingIntent pNext = PendingIntent.getBroadcast(this, 0, next, PendingIntent.FLAG_UPDATE_CURRENT);
        view.setOnClickPendingIntent(R.id.status_bar_next, pNext);
        PendingIntent pPlay = PendingIntent.getBroadcast(this, 0, play, PendingIntent.FLAG_UPDATE_CURRENT);
        view.setOnClickPendingIntent(R.id.status_bar_play, pPlay);
    }

     //method update controls of app widget
    public void updateWidget(){
        // Rebuilds the widget views from the flags, in the same order of checks as
        // showNotification, but stopped or error shows "Stopped". The result is applied to every
        // widget of ProviderClass through its component name.
        RemoteViews updateViews = new RemoteViews(getPackageName(),R.layout.app_widget_layout);
        updateViews.setImageViewResource(R.id.layoutAll, R.drawable.play_image);
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this);
        final ComponentName cn = new ComponentName(this, ProviderClass.class);
        appWidgetManager.getAppWidgetIds(cn);
        if (isStopped || isErrorOccurred) {
            updateViews.setImageViewResource(R.id.btnPlay, R.drawable.ic_widget_paly_btn);
            updateViews.setTextViewText(R.id.textViewSongPlaying, "Stopped");
        } else {
            if (isMusicRunning()) {
                updateViews.setImageViewResource(R.id.btnPlay, R.drawable.ic_widget_pause_btn_p);
                updateViews.setTextViewText(R.id.textViewSongPlaying, ""+playListCurrent.get(songCurrentPosition).getTitle());
                updateViews.setViewVisibility(R.id.layoutSongPlayText, View.VISIBLE);
            } else if (isPaused){
                updateViews.setImageViewResource(R.id.btnPlay, R.drawable.ic_widget_paly_btn);
                updateViews.setTextViewText(R.id.textViewSongPlaying, ""+playListCurrent.get(songCurrentPosition).getTitle()+" (Paused)");
            } else {
                updateViews.setImageViewResource(R.id.btnPlay, R.drawable.ic_widget_paly_btn);
                updateViews.setTextViewText(R.id.textViewSongPlaying, "Please wait..");
            }
        }
        appWidgetManager.updateAppWidget(cn, updateViews);
    }


     //method stops app widget
    private void stopWidget() {

        // Puts the widget in its idle state with "No song playing" and attaches its click intents.
        RemoteViews updateViews = new RemoteViews(getPackageName(),
                R.layout.app_widget_layout);

        AppWidgetManager appWidgetManager = AppWidgetManager
                .getInstance(this);

        ComponentName thisWidget = new ComponentName(this,
                ProviderClass.class);

        int[] allWidgetIds = appWidgetManager.getAppWidgetIds(thisWidget);

        /** Setting Intents to Buttons of the Widget. */

        Intent previousIntent = new Intent(this, ProviderClass.class);
        // The button intents are explicit to ProviderClass and carry all widget ids, so the
        // provider knows which widgets sent the tap.
        previousIntent.setAction(AppConstants.PREV_ACTION_WIDGET);
        previousIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, allWidgetIds);

        Intent nextIntent = new Intent(this, ProviderClass.class);
        nextIntent.setAction(AppConstants.NEXT_ACTION_WIDGET);
        nextIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, allWidgetIds);

        Intent playIntent = new Intent(this, ProviderClass.class);
        playIntent.setAction(AppConstants.PLAY_ACTION_WIDGET);
        playIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, allWidgetIds);

        // Request code 0 is shared, but the actions differ, so the three PendingIntents stay
        // separate.
        PendingIntent btnPreviousWidget = PendingIntent.getBroadcast(this, 0, previousIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        PendingIntent btnNextWidget = PendingIntent.getBroadcast(this, 0, nextIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        PendingIntent btnPlayWidget = PendingIntent.getBroadcast(this, 0, playIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        Intent launchIntent = new Intent(Intent.ACTION_MAIN);
        launchIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        launchIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        // The home image opens SplashActivity the way the launcher would, without a start
        // animation.
        launchIntent.setComponent(new ComponentName( getPackageName(), SplashActivity.class.getName()));

        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 , launchIntent,0);

        // Get the layout for the App Widget and attach an on-click listener to the button
        updateViews.setImageViewResource(R.id.btnPlay, R.drawable.ic_widget_paly_btn);
        updateViews.setTextViewText(R.id.textViewSongPlaying, "No song playing");
        updateViews.setOnClickPendingIntent(R.id.imageViewHome,pendingIntent);

        updateViews.setOnClickPendingIntent(R.id.btnPlay, btnPlayWidget);
        updateViews.setOnClickPendingIntent(R.id.btnNext, btnNextWidget);
        updateViews.setOnClickPendingIntent(R.id.btnPrevious, btnPreviousWidget);

        //widget control while pausing
        appWidgetManager.updateAppWidget(thisWidget, updateViews);
    }

     //method register broadcast to control from notification area
    @SuppressLint("NewApi")
    private void RegisterRemoteClient() {

        // Media button events are routed to the receiver component that NotificationBroadcast
        // names.
        ComponentName eventReceiver = new ComponentName(getApplicationContext(), new NotificationBroadcast().ComponentName());
        try {
            if (mAudioManager == null) {
                mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            }
            // Because both fields are static, registration happens once per process; later calls
            // only reset the transport flags below.
            if (remoteControlClient == null) {
                mAudioManager.registerMediaButtonEventReceiver(eventReceiver);
                Intent mediaButtonIntent = new Intent(Intent.ACTION_MEDIA_BUTTON);
                mediaButtonIntent.setComponent(eventReceiver);
                mediaButtonIntent.putExtra("MUSIC_SERVICE","");
                PendingIntent mediaPendingIntent = PendingIntent.getBroadcast(this, 0,
                        mediaButtonIntent, 0);
                remoteControlClient = new RemoteControlClient(mediaPendingIntent);
                mAudioManager.registerRemoteControlClient(remoteControlClient);
            }
            // Declares which media keys the remote control offers: play, pause, stop, play/pause,
            // next and previous.
            remoteControlClient.setTransportControlFlags(
                    RemoteControlClient.FLAG_KEY_MEDIA_PLAY |
                            RemoteControlClient.FLAG_KEY_MEDIA_PAUSE |
                            RemoteControlClient.FLAG_KEY_MEDIA_STOP |
                            RemoteControlClient.FLAG_KEY_MEDIA_PLAY_PAUSE |
                            RemoteControlClient.FLAG_KEY_MEDIA_NEXT |
                            RemoteControlClient.FLAG_KEY_MEDIA_PREVIOUS);
        }catch (Exception e){
            // Any failure is printed, so onStartCommand still returns START_STICKY.
            e.printStackTrace();
        }

    }

}
