/*
 * Lists songs with their title and, when present, creation value, filters them by title, and
 * starts playback of a tapped song through the MusicService held on MyApplication. A tap while
 * online shows a loading dialog and requests the song's details by id. The callback checks the
 * path, turns it into a play URL and, one second later, plays the song from the service's current
 * playlist, inserting it at the front if its id is not already there. A missing song, a short path
 * or an exception while preparing it closes the loading dialog and shows a "not available" toast.
 * Filtering keeps the full list in originalSongs and swaps songs, which every list method reads.
 */
package com.welvato.music.adapters;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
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

import com.welvato.music.MyApplication;
import com.welvato.music.R;
import com.welvato.music.Services.MusicService;
import com.welvato.music.general.helpers.GeneralHelper;
import com.welvato.music.pojo.Song;
import com.welvato.music.webservice.helpers.CallWebApi;
import com.welvato.music.webservice.helpers.DataParser;
import com.welvato.music.webservice.helpers.GetJSONListener;

import java.util.ArrayList;

public class SongAdapter extends BaseAdapter implements Filterable {

    private ArrayList<Song> songs;
    private Context context;
    private ArrayList<Song> originalSongs;
    MyApplication myApplication;

    /**
     * Constructor.
     *
     * @param context       - context.
     * @param songArrayList - List of songs.
     */
    public SongAdapter(final Context context, ArrayList<Song> songArrayList) {
        this.context = context;
        this.songs = songArrayList;
        // The application context must be a MyApplication; unlike the playlist adapter, a failed
        // cast here is not caught.
        myApplication = (MyApplication) context.getApplicationContext();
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
        return position;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) this.context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A new row is inflated on every call; convertView is not reused.
        View view = inflater.inflate(R.layout.adapter_song_2, null);
        final Song song = songs.get(position);
        TextView titleTextView = view
                .findViewById(R.id.textViewTitle);
        titleTextView.setText("" + song.getTitle());
        TextView subTitleTextView = view
                .findViewById(R.id.textViewSubTitle);

        // A null creation value hides the subtitle; otherwise it is shown as text.
        if (song.getCreated() == null) {
            subTitleTextView.setVisibility(View.GONE);
        } else {
            subTitleTextView.setText("" + song.getCreated());
        }

        view.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                if (GeneralHelper.isOnlineWithoutPopup((Activity) context) == true) {
                    CallWebApi serviceInBackground = new CallWebApi(context, new GetJSONListener() {
                        @Override
                        public void onRemoteCallComplete(String jsonFromWSCall) {

                            // This song shadows the row's song: it is the freshly parsed detail,
                            // and only it is queued and played.
                            final Song song = DataParser.getSongDetail(context, jsonFromWSCall);
                            if (song != null) {

                                try {
                                    // Paths of four characters or fewer after trimming are refused
                                    // like a missing song.
                                    if (song.getPath().trim().length() > 4) {

                                        try {
                                            // The raw path and the song id are formatted into the
                                            // PLAY_SONG_URL template, which becomes the stored
                                            // path.
                                            song.setPath(context.getResources().getString(R.string.PLAY_SONG_URL, song.getPath(), song.getId()));
                                            Handler handler = new Handler();
                                            // Playback waits one second on a Handler tied to the
                                            // current thread's looper; the playlist and service
                                            // are read only when the runnable runs.
                                            handler.postDelayed(new Runnable() {
                                                public void run() {
                                                    Boolean isAlreadyExisting = false;
                                                    int existingPosition = 0;
                                                    if (myApplication.musicService.playListCurrent.size() > 0) {
                                                        // The scan does not stop at a match, so if the id
                                                        // appears more than once the last index is played.
                                                        for (int i = 0; i < myApplication.musicService.playListCurrent.size(); i++) {
                                                            if (myApplication.musicService.playListCurrent.get(i).getId() == song.getId()) {
                                                                isAlreadyExisting = true;
                                                                existingPosition = i;
                                                            }
                                                        }

                                                    }
                                                    if (!isAlreadyExisting) {
                                                        // A song not yet queued is inserted at index 0 and
                                                        // played from there, shifting the rest down by one.
                                                        myApplication.musicService.playListCurrent.add(0, song);
                                                        myApplication.musicService.playMusic(0);
                                                    } else {
                                                        myApplication.musicService.playMusic(existingPosition);
                                                    }
                                                    isAlreadyExisting = false;
                                                }
                                            }, 1000);

                                        } catch (Exception e) {
                                            // An exception while formatting the URL or posting the
                                            // runnable closes the dialog and shows the same toast
                                            // as a missing song.
                                            GeneralHelper.cancelLoadingDialog();
                                            GeneralHelper.showToast(context, "This song is not available right now.");
                                            e.printStackTrace();
                                        }
                                    } else {
                                        GeneralHelper.cancelLoadingDialog();
                                        GeneralHelper.showToast(context, "This song is not available right now.");
                                    }

                                } catch (Exception e) {
                                    // The outer catch also covers a null path, since trim on null
                                    // throws, and gives the same outcome.
                                    GeneralHelper.cancelLoadingDialog();
                                    GeneralHelper.showToast(context, "This song is not available right now.");
                                    e.printStackTrace();
                                }
                            } else {
                                GeneralHelper.cancelLoadingDialog();
                                GeneralHelper.showToast(context, "This song is not available right now.");
                            }
                        }
                    });

                    if (songs != null) {
                        // Shown only when the list reference exists; the request below is sent
                        // either way.
                        GeneralHelper.showLoadingDialog(context, "Fetching data...");
                    }
                    // Uses the tapped row's song id, formatted into the endpoint string resource.
                    serviceInBackground.execute(context.getString(R.string.API_GET_SONG_INFO_BY_ID, song.getId()));
                } else {
                    GeneralHelper.showToast(context, "Please check internet connection.");
                }
            }
        });
        return view;
    }

    /**
     * When a MusicService binds, its binder yields the service, which is stored on the application
     * object where the play runnables read it.
     */
    private ServiceConnection musicConnection = new ServiceConnection() {

        public void onServiceConnected(ComponentName name, IBinder service) {
            MusicService.MusicBinder binder = (MusicService.MusicBinder) service;
            //get service
            myApplication.musicService = binder.getService();
        }

        public void onServiceDisconnected(ComponentName name) {
        }
    };

    @Override
    public Filter getFilter() {

        return new Filter() {

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults oReturn = new FilterResults();
                ArrayList<Song> results = new ArrayList<Song>();
                // The full list is captured on the first filter run, before publishResults
                // replaces songs.
                if (originalSongs == null)
                    originalSongs = songs;
                if (constraint != null) {

                    if (originalSongs != null && originalSongs.size() > 0) {
                        for (final Song g : originalSongs) {
                            // Titles and the constraint are both lowercased, so case is ignored.
                            // An empty constraint matches every song.
                            if (g.getTitle().toLowerCase()
                                    .contains(constraint.toString().toLowerCase()))
                                results.add(g);
                        }
                    }
                    oReturn.values = results;
                } else {
                    // No constraint keeps every song.
                    oReturn.values = originalSongs;
                }
                return oReturn;
            }

            @SuppressWarnings("unchecked")
            @Override
            protected void publishResults(
                    CharSequence constraint, FilterResults results) {
                // Only the displayed list changes; originalSongs keeps the full set, so an empty
                // constraint brings every song back.
                songs = (ArrayList<Song>) results.values;
                notifyDataSetChanged();
            }
        };
    }

    @Override
    public void notifyDataSetChanged() {

        super.notifyDataSetChanged();
    }
}
