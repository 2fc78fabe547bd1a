/*
 * Holds app-wide playback state and the music service link. onCreate registers a phone-state
 * receiver, binds to and starts the music service and starts the other services when they are not
 * running, then preloads the featured playlist. The musicService field starts as a directly built
 * instance and is replaced by the bound service in onServiceConnected. getFeaturedSongList stores
 * the featured list reversed in musicService.playListCurrent, then calls getSongById for each
 * entry, and each reply overwrites its slot with full details.
 */
package com.welvato.music;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.telephony.TelephonyManager;

import com.welvato.music.Receiver.HeadsetStateReceiver;
import com.welvato.music.Services.CallReceiver;
import com.welvato.music.Services.MusicService;
import com.welvato.music.general.helpers.AppConstants;
import com.welvato.music.general.helpers.GeneralHelper;
import com.welvato.music.pojo.Song;
import com.welvato.music.webservice.helpers.CallWebApi;
import com.welvato.music.webservice.helpers.DataParser;
import com.welvato.music.webservice.helpers.GetJSONListener;

import java.util.ArrayList;
import java.util.Collections;

public class MyApplication extends Application{

    public CallReceiver callReceiver;
    public HeadsetStateReceiver headsetBroadcastReceiver;

    private ArrayList<Song> songList;

    public MusicService musicService;
    public Boolean isBound = false;
    @Override
    public void onCreate() {
        super.onCreate();

        // Built here so getFeaturedSongList has an instance to read before the binding completes;
        // onServiceConnected later replaces this reference.
        musicService = new MusicService();
        callReceiver = new CallReceiver();
        registerReceiver(callReceiver, new IntentFilter(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
        headsetBroadcastReceiver = new HeadsetStateReceiver();

        // BIND_AUTO_CREATE creates the service for the binding if needed, and startService keeps
        // it running independently of the binding.
        if (!GeneralHelper.isServiceRunning(this, MusicService.class)) {
            Intent playIntent = new Intent(getApplicationContext(), MusicService.class);
            playIntent.setAction(AppConstants.ACTION.STOPFOREGROUND_ACTION);
            bindService(playIntent, musicConnection, Context.BIND_AUTO_CREATE);
            startService(playIntent);

        }
        if (!GeneralHelper.isServiceRunning(this, CallReceiver.class)) {
            Intent callIntent = new Intent(getApplicationContext(), CallReceiver.class);
            startService(callIntent);
        }
        if (!GeneralHelper.isServiceRunning(this, HeadsetStateReceiver.class)) {
            Intent headsetIntent = new Intent(getApplicationContext(), HeadsetStateReceiver.class);
            startService(headsetIntent);
        }
        getFeaturedSongList();
    }

    private void getFeaturedSongList() {

        // The fetch runs only when the current playlist is null or empty, so a filled list is
        // never requested again.
        if(musicService.playListCurrent == null || musicService.playListCurrent.size() < 1) {
            musicService.playListCurrent=new ArrayList<Song>();
            songList = new ArrayList<Song>();

            CallWebApi callWebApi = new CallWebApi(this, new GetJSONListener() {
                @Override
                public void onRemoteCallComplete(String jsonFromWSCall) {
                    // If parsing throws, songList keeps the empty list created above, so
                    // playListCurrent stays empty and the loop below runs zero times.
                    try{
                        songList = DataParser.getFeaturedSongDetail(getApplicationContext(),jsonFromWSCall);
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                    // Only a non-empty result replaces playListCurrent. After that, both names
                    // refer to the same list, so reversing one reverses songList too and index i
                    // matches in both.
                    if(songList.size() > 0){
                        musicService.playListCurrent = songList;
                    }
                    if(musicService.playListCurrent!=null) {
                        Collections.reverse(musicService.playListCurrent);
                        // Replace each featured entry with its full song details
                        for(int i = 0; i< musicService.playListCurrent.size(); i++) {
                            getSongById(songList.get(i).getId(), i);
                        }
                    }
                }
            });
            callWebApi.execute("http://www.music-api.example/api/song/featured/");
        }
    }

    /**
     * Fetches one song's details and, on reply, rewrites its path through the PLAY_SONG_URL
     * resource using the old path and the id, then stores the song at position. Replies can arrive
     * in any order, but each one writes only its own index. A null parse result leaves the slot
     * unchanged, and an exception such as a position past the list's end is printed and ignored.
     */
    private void getSongById(int songId, final int position) {
        CallWebApi callWebApi = new CallWebApi(this, new GetJSONListener() {
            @Override
            public void onRemoteCallComplete(String jsonFromWSCall) {
                Song song = DataParser.getSongDetail(getApplicationContext(), jsonFromWSCall);
                if(song !=null) {

                    try {
                        song.setPath(getApplicationContext().getResources().getString(R.string.PLAY_SONG_URL, song.getPath(), song.getId()));
                        musicService.playListCurrent.set(position, song);
                    }catch(Exception e){
                        e.printStackTrace();
                    }

                }
            }
        });
        callWebApi.execute(getString(R.string.API_GET_SONG_INFO_BY_ID,songId));
    }


    private ServiceConnection musicConnection = new ServiceConnection(){

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The cast requires the binder to be a MusicService.MusicBinder, which holds only for
            // this service's binding.
            MusicService.MusicBinder binder = (MusicService.MusicBinder)service;
            //get service
            musicService = binder.getService();
            // isBound tracks the binding; onServiceDisconnected clears it but leaves
            // musicService set.
            isBound = true;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            isBound = false;
        }
    };
}
