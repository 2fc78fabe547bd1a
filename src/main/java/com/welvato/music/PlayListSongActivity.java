/*
 * Shows the songs of one playlist in a list. onCreate reads the title and playlist id from the
 * launching intent and calls getSongsByPlaylistId. That method shows the loading dialog and
 * requests the songs; its callback parses the reply, sets a SongAdapter2 on the list and dismisses
 * the dialog.
 */
package com.welvato.music;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.Toast;

import com.welvato.music.adapters.SongAdapter2;
import com.welvato.music.general.helpers.AppConstants;
import com.welvato.music.general.helpers.GeneralHelper;
import com.welvato.music.pojo.Song;
import com.welvato.music.webservice.helpers.CallWebApi;
import com.welvato.music.webservice.helpers.DataParser;
import com.welvato.music.webservice.helpers.GetJSONListener;

import java.util.ArrayList;

public class PlayListSongActivity extends Activity {
    int playlistId;

    ListView listView;
    String TAG = "PlayListSongActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_featured_song);
        setTitle("" + getIntent().getStringExtra(AppConstants.CONSTANT_TITLE));
        // The playlist id is read under the CONSTANT_PROFILE_ID key, so callers must put it there;
        // if it is missing, 0 is used and still requested.
        playlistId = getIntent().getIntExtra(AppConstants.CONSTANT_PROFILE_ID, 0);
        listView = findViewById(R.id.listView);

        getSongsByPlaylistId(playlistId, "" + getIntent().getStringExtra(AppConstants.CONSTANT_TITLE));

    }

    private void getSongsByPlaylistId(int playlistId, String title) {
        CallWebApi callWebApi = new CallWebApi(this, new GetJSONListener() {
            @Override
            public void onRemoteCallComplete(String jsonFromWSCall) {
                // Parsed with the same search-list parser the profile screen uses, so the playlist
                // reply must share that JSON shape.
                ArrayList<Song> songList = DataParser.getSearchSongsList(PlayListSongActivity.this, jsonFromWSCall);

                SongAdapter2 songAdapter = new SongAdapter2(PlayListSongActivity.this, songList);
                listView.setAdapter(songAdapter);

                GeneralHelper.cancelLoadingDialog();
            }
        });
        GeneralHelper.showLoadingDialog(this);
        // The id is formatted into the API_GET_SONGS_BY_PLAYLIST_ID string resource to form the
        // request URL.
        callWebApi.execute(getString(R.string.API_GET_SONGS_BY_PLAYLIST_ID, playlistId));
    }

    private void showInternetPopup() {
        Toast.makeText(getBaseContext(), "Please check your internet connection", Toast.LENGTH_LONG).show();

    }
}
