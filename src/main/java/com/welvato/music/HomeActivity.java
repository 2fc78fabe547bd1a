/*
 * Builds the main screen in onCreate: a drawer menu opened from the action bar, four tab buttons
 * that each swap a new fragment into one container, and a bottom player bar. The bar's views sit
 * in static fields so that static code such as setPlayModeEnable can update them without an
 * activity reference; they stay null until onCreate has run. A tap on the bar opens the player
 * detail screen, and its button pauses or resumes through the MusicService held by MyApplication.
 * The nested HttpPostHelper does blocking HTTP work for web calls and touches none of the screen's
 * state.
 */
package com.welvato.music;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.welvato.music.Services.MusicService;
import com.welvato.music.adapters.HamburgerMenuAdapter;
import com.welvato.music.fragments.HomeFragment;
import com.welvato.music.fragments.PlaylistFragment;
import com.welvato.music.fragments.ProfileFragment;
import com.welvato.music.fragments.SongsFragment;
import com.welvato.music.general.helpers.AppConstants;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The home screen: the four tabs, the drawer menu and the player bar that MusicService drives.
 */
public class HomeActivity extends AppCompatActivity {

    /**
     * The player bar, hidden until MusicService.onPrepared shows it.
     */
    public static View mPlayerLayout;
    /**
     * The bar's title text, filled here from MusicService.SONG_TITLE when a song is already under
     * way.
     */
    public static TextView mTitleTextView;
    /**
     * The play/pause button; setPlayModeEnable checks it for null because it is only set once
     * onCreate has run.
     */
    private static ImageView mPlayPauseImageView;

    /**
     * The application object, whose musicService field the bar's button and the start-up check
     * both read.
     */
    private MyApplication myApplication;
    /**
     * Kept as a field because onPostCreate and onOptionsItemSelected must use the same toggle.
     */
    private ActionBarDrawerToggle mDrawerToggle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setContentView must come before the findViewById calls below, which would otherwise
        // return null.
        setContentView(R.layout.activity_home);
        myApplication = (MyApplication) getApplicationContext();

        DrawerLayout drawerLayout = findViewById(R.id.drawerLayout);
        ListView drawerList = findViewById(R.id.drawerList);
        drawerList.setAdapter(new HamburgerMenuAdapter(this));
        // The two strings are the accessibility descriptions for opening and closing the drawer.
        mDrawerToggle = new ActionBarDrawerToggle(this, drawerLayout, R.string.drawer_open, R.string.drawer_close);
        drawerLayout.addDrawerListener(mDrawerToggle);
        // With the up arrow shown, a tap on the home icon reaches onOptionsItemSelected, where the
        // toggle turns it into opening or closing the drawer.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        setTab(R.id.btnTabHome, AppConstants.FRAGMENT_HOME);
        setTab(R.id.btnTabProfiles, AppConstants.FRAGMENT_PROFILE);
        setTab(R.id.btnTabSongs, AppConstants.FRAGMENT_SONGS);
        setTab(R.id.btnTabPlaylists, AppConstants.FRAGMENT_PLAYLIST);
        // After a recreation such as a rotation, the FragmentManager puts back the fragment it
        // held, so Home is only added on a fresh start.
        if (savedInstanceState == null) {
            showFragment(AppConstants.FRAGMENT_HOME);
        }

        mPlayerLayout = findViewById(R.id.layoutPlayer);
        mTitleTextView = findViewById(R.id.tvPlayerTitle);
        mPlayPauseImageView = findViewById(R.id.ivPlayPause);
        mPlayerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(HomeActivity.this, PlayerDetailActivity.class));
            }
        });
        mPlayPauseImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // The choice follows the service's own running state rather than the icon, so
                    // a tap pauses music that plays and otherwise resumes; any exception is
                    // printed and the tap has no further effect.
                    if (myApplication.musicService.isMusicRunning()) {
                        myApplication.musicService.PauseMusic(HomeActivity.this);
                    } else {
                        myApplication.musicService.ReplayMusic(HomeActivity.this);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // A song already under way, as when the notification reopens the app, keeps its bar.
        if (myApplication.musicService.isPlaying || myApplication.musicService.isPaused) {
            mTitleTextView.setText(MusicService.SONG_TITLE);
            mPlayerLayout.setVisibility(View.VISIBLE);
        }
        // Sets the icon to the player's present state without changing the bar's visibility, since
        // isShown is false.
        setPlayModeEnable(true, false);
    }

    /**
     * Binds one tab button to showFragment; fragment is final so that the listener can capture it.
     */
    private void setTab(int buttonId, final int fragment) {
        findViewById(buttonId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showFragment(fragment);
            }
        });
    }

    /**
     * Each call builds a new fragment, so a tab's earlier state is not kept; any value not listed
     * in the switch gives HomeFragment.
     */
    private void showFragment(int position) {
        Fragment fragment;
        switch (position) {
            case AppConstants.FRAGMENT_PROFILE:
                fragment = new ProfileFragment();
                break;
            case AppConstants.FRAGMENT_SONGS:
                fragment = new SongsFragment();
                break;
            case AppConstants.FRAGMENT_PLAYLIST:
                fragment = new PlaylistFragment();
                break;
            default:
                fragment = new HomeFragment();
        }
        // replace removes whatever fragment the container holds before adding the new one, and
        // commit schedules the change on the main thread.
        getFragmentManager().beginTransaction().replace(R.id.fragmentContainer, fragment).commit();
    }

    /**
     * Brings the bar's play/pause control in line with the player: enabled or not, with the pause
     * icon while music plays. isShown also shows the bar, as once a song has started.
     */
    public static void setPlayModeEnable(boolean isEnabled, boolean isShown) {
        // Static callers can reach this before any HomeActivity has run onCreate, while the view
        // is still null; then nothing happens.
        if (mPlayPauseImageView == null) {
            return;
        }
        mPlayPauseImageView.setEnabled(isEnabled);
        // The icon follows the MediaPlayer itself, so with no player yet the play icon is shown.
        boolean isPlaying = MusicService.player != null && MusicService.player.isPlaying();
        mPlayPauseImageView.setImageResource(isPlaying ? R.drawable.ic_widget_pause_btn_p : R.drawable.ic_widget_paly_btn);
        if (isShown) {
            mPlayerLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Syncing after onPostCreate lets the toggle's indicator match a drawer state restored
        // from savedInstanceState.
        mDrawerToggle.syncState();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toggle claims the home/up tap first; any other item goes to the default handling.
        return mDrawerToggle.onOptionsItemSelected(item) || super.onOptionsItemSelected(item);
    }

    /**
     * The web API's requests for CallWebApi.
     */
    public static class HttpPostHelper {

        /**
         * GETs url, or POSTs formBody as a form when it is given, and returns the reply's text;
         * null when the request fails. The callers percent-encode what they put in the URL and
         * the form.
         */
        public static String callWebServiceApi(Context context, String url, String formBody) {
            // Declared outside the try so that the finally block can disconnect it.
            HttpURLConnection connection = null;
            try {
                connection = (HttpURLConnection) new URL(url).openConnection();
                // Without a body the connection keeps its default method, GET.
                if (formBody != null) {
                    connection.setRequestMethod("POST");
                    connection.setDoOutput(true);
                    // The body is written as UTF-8 bytes, matching the charset declared in this
                    // header.
                    connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                    OutputStream out = connection.getOutputStream();
                    out.write(formBody.getBytes("UTF-8"));
                    // Closing the stream ends the request body before the reply is read.
                    out.close();
                }
                // For an HTTP error status getInputStream throws, so such replies also end in the
                // catch and give null.
                InputStream in = connection.getInputStream();
                ByteArrayOutputStream reply = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                // read returns -1 at the end of the stream, and only the n bytes actually read are
                // copied into the reply.
                for (int n; (n = in.read(buffer)) != -1; ) {
                    reply.write(buffer, 0, n);
                }
                in.close();
                // Decoding once at the end, rather than per buffer, keeps a multi-byte UTF-8
                // character that is split across two reads intact.
                return reply.toString("UTF-8");
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            } finally {
                // Runs after a successful return as well as after a failure; connection is null
                // only when building or opening the URL threw.
                if (connection != null) {
                    connection.disconnect();
                }
            }
        }
    }
}
