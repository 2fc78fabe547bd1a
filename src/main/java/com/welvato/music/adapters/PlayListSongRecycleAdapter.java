/*
 * Lists a playlist's songs in a RecyclerView and, when a row is tapped while online, fetches that
 * song's details by id and hands it to the shared MusicService for playback. The adapter reaches
 * the service through the MyApplication object taken from the context in the constructor.
 * getSongById shows the loading dialog before the request. Its callback builds the play URL, then
 * after a one-second delay either plays the song already in the service's current playlist or
 * inserts it at the front and plays index 0.
 */
package com.welvato.music.adapters;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvato.music.MyApplication;
import com.welvato.music.R;
import com.welvato.music.Services.MusicService;
import com.welvato.music.general.helpers.GeneralHelper;
import com.welvato.music.pojo.Song;
import com.welvato.music.webservice.helpers.CallWebApi;
import com.welvato.music.webservice.helpers.DataParser;
import com.welvato.music.webservice.helpers.GetJSONListener;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class PlayListSongRecycleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final static int TYPE_ITEM = 0;
    private ArrayList<Song> songList;
    Context context;
    MyApplication myApplication;

    public PlayListSongRecycleAdapter(Context cntx, ArrayList<Song> songList) {
        this.context = cntx;
        this.songList = songList;
        try {
            // If the cast fails, the error is only printed and myApplication stays null.
            myApplication = (MyApplication) context.getApplicationContext();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public int getItemViewType(int position) {
        // Only one row type exists, so onCreateViewHolder always takes the VHItem branch; any
        // other type would yield a null holder.
        return TYPE_ITEM;
    }

    // Create new views (invoked by the layout manager)
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        RecyclerView.ViewHolder vh = null;
        if (viewType == TYPE_ITEM) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_featured_profile, parent, false);
            vh = new VHItem(v);
        }
        return vh;
    }

    class VHItem extends RecyclerView.ViewHolder {

        TextView mTitleTextView;
        ImageView mIconImageView;
        LinearLayout mLayout;

        public VHItem(View itemView) {
            super(itemView);
            mTitleTextView = itemView.findViewById(R.id.tvTitle);
            mIconImageView = itemView.findViewById(R.id.imageViewIcon);
            mLayout = itemView.findViewById(R.id.layout);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof VHItem) {
            final VHItem VHitem = (VHItem) holder;
            VHitem.mTitleTextView.setText(songList.get(position).getTitle());
            // Every row shows the launcher icon, with the primary colour as placeholder while
            // Picasso loads it.
            Picasso.with(context).load(R.mipmap.ic_launcher).placeholder(R.color.colorPrimary).into(VHitem.mIconImageView);
            VHitem.mLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (GeneralHelper.isOnlineWithoutPopup((Activity) context) == true) {
                        // The id is read from the list at click time, using the position captured
                        // when the row was bound.
                        getSongById(songList.get(position).getId());
                    } else {
                        GeneralHelper.showToast(context, "Please check internet connection.");
                    }

                }
            });

        }

    }

    private void getSongById(int songId) {
        CallWebApi serviceInBackground = new CallWebApi(context, new GetJSONListener() {
            @Override
            public void onRemoteCallComplete(String jsonFromWSCall) {
                final Song song = DataParser.getSongDetail(context, jsonFromWSCall);

                try {
                    if (song != null) {
                        // Replaces the raw path with the PLAY_SONG_URL template filled with the
                        // path and the song id.
                        song.setPath(context.getResources().getString(R.string.PLAY_SONG_URL, song.getPath(), song.getId()));
                        Handler handler = new Handler();
                        // The lookup and playback run one second later on the Handler created
                        // here, which is tied to the looper of the thread running this callback.
                        handler.postDelayed(new Runnable() {
                            public void run() {
                                Boolean isAlreadyExisting = false;
                                int existingPosition = 0;
                                if (myApplication.musicService.playListCurrent.size() > 0) {
                                    // The loop does not stop at a match, so with duplicate ids the
                                    // last matching index is played.
                                    for (int i = 0; i < myApplication.musicService.playListCurrent.size(); i++) {
                                        if (myApplication.musicService.playListCurrent.get(i).getId() == song.getId()) {
                                            isAlreadyExisting = true;
                                            existingPosition = i;
                                        }
                                    }

                                }
                                // Playback is attempted only while MusicService is running;
                                // otherwise the fetched song is dropped.
                                if (GeneralHelper.isServiceRunning(context, MusicService.class)) {

                                    if (!isAlreadyExisting) {
                                        // A new song goes to the front of the current playlist, so
                                        // index 0 is the song just added.
                                        myApplication.musicService.playListCurrent.add(0, song);
                                        myApplication.musicService.playMusic(0);
                                    } else {
                                        myApplication.musicService.playMusic(existingPosition);
                                    }
                                }
                                isAlreadyExisting = false;
                            }
                        }, 1000);
                    }

                    // The loading dialog is cancelled here, in the catch and again after it, so it
                    // closes whether parsing succeeds, returns null or throws.
                    GeneralHelper.cancelLoadingDialog();
                } catch (Exception e) {
                    e.printStackTrace();
                    GeneralHelper.cancelLoadingDialog();
                }
                GeneralHelper.cancelLoadingDialog();
            }
        });

        GeneralHelper.showLoadingDialog(context);
        // The song id is formatted into the endpoint string resource.
        serviceInBackground.execute(context.getString(R.string.API_GET_SONG_INFO_BY_ID, songId));
    }

    @Override
    public int getItemCount() {
        return songList.size();
    }
}
