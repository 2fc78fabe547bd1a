/*
 * Shows the same clickable, filterable song rows, but keeps its own reference to the music service
 * instead of reading one from the application. A click while online fetches the song's details by
 * id and turns its path into a play URL. It then binds the service if this adapter has none and
 * starts it if it is not running. A Handler checks every second until the binding delivers the
 * service. Once it does, the fetched song is appended to the service's current playlist, an index
 * is chosen, the song plays if the service runs, and the adapter's playlist is handed over last.
 * The filter keeps the first list it sees, so tapped rows map back to the unfiltered order.
 */
package com.welvato.music.adapters;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.welvato.music.R;
import com.welvato.music.Services.MusicService;
import com.welvato.music.general.helpers.GeneralHelper;
import com.welvato.music.pojo.Song;
import com.welvato.music.webservice.helpers.CallWebApi;
import com.welvato.music.webservice.helpers.DataParser;
import com.welvato.music.webservice.helpers.GetJSONListener;

import java.util.ArrayList;

public class SongAdapter2Backup extends BaseAdapter implements Filterable {
    private ArrayList<Song> songs;
    private Context context;
    /**
     * Null until onServiceConnected runs. Each adapter instance binds separately and fills its own
     * copy.
     */
    MusicService musicService;
    ArrayList<Song> songPlayListTemp;

    /**
     * Null until the first filter run. After that it holds the unfiltered list used by the filter
     * and by the index lookup on click.
     */
    private ArrayList<Song> originalSongs;

    public SongAdapter2Backup(Context c, ArrayList<Song> theSongs) {
        context = c;
        songs = theSongs;
        // Built once from the constructor's list, so filtering never changes the playlist handed
        // to the service.
        songPlayListTemp = GeneralHelper.saveSongListToCurrentPlayList(c, songs);

    }

    @Override
    public int getCount() {
        return songs.size();
    }

    @Override
    public Object getItem(int position) {
        return songs.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position in the current, possibly filtered, list.
        return position;
    }

    //this method will return a view with the information in the appropriate row
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        //map to song layout
        View songLay = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.adapter_song_2, null);

        //get the current song
        final Song currSong = songs.get(position);

        //get title and subtitle views
        TextView songView = songLay.findViewById(R.id.textViewTitle);
        // Concatenating with "" makes a null title show as the text "null".
        songView.setText("" + currSong.getTitle());

        TextView textViewSubTitle = songLay.findViewById(R.id.textViewSubTitle);
        // A missing creation value hides the subtitle instead of leaving it blank.
        if (currSong.getCreated() == null) {
            textViewSubTitle.setVisibility(View.GONE);
        } else {
            textViewSubTitle.setText("" + currSong.getCreated());
        }

        //set the onclick method
        songLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The context must be an Activity for this cast to succeed. When offline, only a
                // toast appears.
                if (GeneralHelper.isOnlineWithoutPopup((Activity) context)) {


                    CallWebApi serviceInBackground = new CallWebApi(context, new GetJSONListener() {
                        @Override
                        public void onRemoteCallComplete(String jsonFromWSCall) {

                            final Song selectedSong;

                            // A null result from parsing goes to the toast in the final else
                            // branch.
                            selectedSong = DataParser.getSongDetail(context, jsonFromWSCall);
                            if (selectedSong != null) {
                                try {
                                    // Only paths longer than four characters after trimming are
                                    // played, so "abcd" is refused like a missing song and "abcde"
                                    // goes ahead. A null path throws and the outer catch closes the
                                    // dialog.
                                    if (selectedSong.getPath().trim().length() > 4) {
                                        try {
                                            // The fetched song now carries the play URL, and this
                                            // same object is appended to the service's playlist
                                            // later.
                                            selectedSong.setPath(context.getResources().getString(R.string.PLAY_SONG_URL, selectedSong.getPath(), selectedSong.getId()));
                                            // The service is both bound and started, so it keeps
                                            // running after unbinding. BIND_AUTO_CREATE creates it
                                            // if needed. A service that already runs is bound too,
                                            // so that musicService is set.
                                            Intent svc = new Intent(context.getApplicationContext(), MusicService.class);
                                            // Binding happens only while this adapter has no
                                            // service, so a later click reuses the one already
                                            // received.
                                            if (musicService == null) {
                                                context.bindService(svc, musicConnection, Context.BIND_AUTO_CREATE);
                                            }
                                            // Starting is skipped when the service already runs,
                                            // so a second click does not start it again.
                                            if (!GeneralHelper.isServiceRunning(context, MusicService.class)) {
                                                context.startService(svc);

                                            }
                                            // The Runnable reads musicService, which is assigned
                                            // only in onServiceConnected. Until the connection has
                                            // arrived it waits another second.
                                            final Handler handler = new Handler();
                                            handler.postDelayed(new Runnable() {
                                                public void run() {
                                                    if (musicService == null) {
                                                        handler.postDelayed(this, 1000);
                                                        return;
                                                    }
                                                    // The fetched song is appended at the end. If no
                                                    // list exists, one is created first, so it then
                                                    // holds just this song.
                                                    if (musicService.playListCurrent != null) {
                                                        musicService.playListCurrent.add(musicService.playListCurrent.size(), selectedSong);
                                                    } else {
                                                        musicService.playListCurrent = new ArrayList<Song>();
                                                        musicService.playListCurrent.add(musicService.playListCurrent.size(), selectedSong);
                                                    }
                                                    // playMusic reads the list after the swap below: the
                                                    // adapter's list, where the row stands in the
                                                    // unfiltered order, or with one song or none the
                                                    // list that the song was appended to.
                                                    int index = songPlayListTemp.size() > 1
                                                            ? (originalSongs == null ? position : originalSongs.indexOf(currSong))
                                                            : musicService.playListCurrent.size() - 1;
                                                    // Example: the adapter's list has one song and the
                                                    // current list has three. The song is appended as
                                                    // the fourth, and index 3 is chosen. If the service
                                                    // is no longer running, nothing plays, but the
                                                    // playlists below are still set.
                                                    if (GeneralHelper.isServiceRunning(context, MusicService.class)) {
                                                        musicService.playMusic(index);
                                                        musicService.setCurrentSongPosition(index);
                                                    }

                                                    // This is handed over after playMusic is called, so
                                                    // the swap below happens in the same run, before any
                                                    // later read of the list.
                                                    musicService.playListTemp = songPlayListTemp;

                                                    // With more than one song, playListCurrent is
                                                    // replaced by the adapter's list before playMusic's
                                                    // delayed start reads it. With one or none, the list
                                                    // built above stays.
                                                    if (musicService.playListTemp.size() > 1) {
                                                        musicService.playListCurrent = musicService.playListTemp;
                                                    }

                                                }
                                            }, 1000);
                                            // The dialog closes as soon as the Runnable is posted,
                                            // even while the binding is still pending.
                                            GeneralHelper.cancelLoadingDialog();
                                        } catch (Exception e) {
                                            GeneralHelper.cancelLoadingDialog();
                                            GeneralHelper.showToast(context, "This song is not available right now.");
                                            e.printStackTrace();
                                        }
                                    } else {
                                        GeneralHelper.cancelLoadingDialog();
                                        GeneralHelper.showToast(context, "This song is not available right now.");
                                    }

                                } catch (Exception e) {
                                    // This outer catch closes the dialog without a toast, so a
                                    // missing path fails silently here.
                                    GeneralHelper.cancelLoadingDialog();
                                    e.printStackTrace();
                                }
                            } else {
                                GeneralHelper.cancelLoadingDialog();
                                GeneralHelper.showToast(context, "This song is not available right now.");
                            }

                        }
                    });
                    // The dialog is shown before the request starts, and every callback path
                    // closes it.
                    if (songs != null) {
                        GeneralHelper.showLoadingDialog(context, "Fetching data...");
                    }
                    // The URL is API_GET_SONG_INFO_BY_ID filled with the row's song id, and the
                    // reply is handled in onRemoteCallComplete.
                    serviceInBackground.execute(context.getString(R.string.API_GET_SONG_INFO_BY_ID,
                            currSong.getId()));


                } else {
                    GeneralHelper.showToast(context, "Please check internet connection.");
                }

            }
        });


        return songLay;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @SuppressWarnings("unchecked")
            @Override
            protected void publishResults(CharSequence constraint,
                                          FilterResults results) {

                // Runs on the UI thread and replaces the shown list, so getCount and getView then
                // read the filtered songs.
                songs = (ArrayList<Song>) results.values; // has the filtered values
                notifyDataSetChanged();  // notifies the data with new filtered values
            }

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults oReturn = new FilterResults();
                ArrayList<Song> results = new ArrayList<Song>();
                // Captured on the first query only, so later queries search the full list, not the
                // previous result.
                if (originalSongs == null)
                    originalSongs = songs; // saves the original data in originalSongs
                if (constraint != null) {
                    if (originalSongs != null && originalSongs.size() > 0) {
                        for (final Song g : originalSongs) {
                            // Title and query are both lower-cased, so "Love Song" matches "love"
                            // and "Love". An empty constraint matches every song.
                            if (g.getTitle().toLowerCase().contains(constraint.toString().toLowerCase()))
                                results.add(g);
                        }
                    }
                    // A non-null constraint always gives a new list, which is empty when nothing
                    // matches.
                    oReturn.values = results;
                } else {
                    // No constraint keeps every song.
                    oReturn.values = originalSongs;
                }
                return oReturn;
            }
        };
    }


    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    /**
     * This is the only place musicService is assigned, which is why the posted Runnable keeps
     * waiting until this runs.
     */
    private ServiceConnection musicConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            MusicService.MusicBinder binder = (MusicService.MusicBinder) service;
            //get service
            musicService = binder.getService();
        }

        // The reference is kept when the connection drops, so the next click does not bind again.
        @Override
        public void onServiceDisconnected(ComponentName name) {

        }
    };
}
