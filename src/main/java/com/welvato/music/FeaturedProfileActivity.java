/*
 * Shows the songs of one profile in a list. onCreate reads the title and profile id from the
 * launching intent. getSongsByProfileId then requests the songs, and its callback parses the reply
 * into Song objects and sets a SongAdapter2 on the list. The loading dialog shown before the
 * request is dismissed only in that callback.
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

public class FeaturedProfileActivity extends Activity {
    int profileId;

    ListView listView;
    String TAG="FeaturedProfileId";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_featured_song);
        setTitle(""+getIntent().getStringExtra(AppConstants.CONSTANT_TITLE));
        // A missing extra falls back to 0, and that 0 is still sent in the request.
        profileId=getIntent().getIntExtra(AppConstants.CONSTANT_PROFILE_ID, 0);
        listView = findViewById(R.id.listView);
        // Clears any loading dialog still on screen before getSongsByProfileId shows its own.
        GeneralHelper.cancelLoadingDialog();
        getSongsByProfileId(profileId);

    }

    private void getSongsByProfileId(int profileId) {
        CallWebApi callWebApi = new CallWebApi(this, new GetJSONListener() {
            @Override
            public void onRemoteCallComplete(String jsonFromWSCall) {
                ArrayList<Song> songList = DataParser.getSearchSongsList(FeaturedProfileActivity.this, jsonFromWSCall);

                SongAdapter2 songAdapter = new SongAdapter2(FeaturedProfileActivity.this, songList);
                listView.setAdapter(songAdapter);

                GeneralHelper.cancelLoadingDialog();
            }
        });
        GeneralHelper.showLoadingDialog(this);
        // The profile id is formatted into the API_GET_SONGS_BY_PROFILE_ID string resource to form
        // the request URL.
        callWebApi.execute(getString(R.string.API_GET_SONGS_BY_PROFILE_ID,profileId));
    }

    private void showInternetPopup() {
        Toast.makeText(getBaseContext(), "Please check your internet connection", Toast.LENGTH_LONG).show();

    }
}
