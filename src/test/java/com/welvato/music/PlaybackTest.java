/*
 * Checks how taps in the app's lists build the music service's queue and how playback then moves
 * through it. The cases are songs found by search, a profile's song list, featured songs on the
 * home screen, the player bar, completion and errors, and next and previous wrapping around. Tests
 * reach the service through AppHost.app().musicService and the static MusicService.player, and
 * they wait on AppHost.isPlaying because starts happen asynchronously. tapFeaturedSong, tapRow and
 * titles are shared helpers, and tapFeaturedSong is package-visible.
 */
package com.welvato.music;

import android.content.Intent;
import android.media.MediaPlayer;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.SearchView;

import com.welvato.music.Services.MusicService;
import com.welvato.music.adapters.SongAdapter;
import com.welvato.music.adapters.SongAdapter2;
import com.welvato.music.pojo.Song;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(MusicAppTestRunner.class)
public class PlaybackTest {

    @Test
    public void songFoundOnTheSongsTabPlaysAtTheFrontOrWhereItStands() {
        HomeActivity home = AppHost.startHome();
        MyApplication app = AppHost.app();
        home.findViewById(R.id.btnTabSongs).performClick();
        AppHost.waitFor(() -> home.findViewById(R.id.searchView) != null);
        SearchView search = home.findViewById(R.id.searchView);
        ListView list = home.findViewById(R.id.listView);

        // Two characters start no search, so a second later the songs tab's list still has no
        // adapter.
        search.setQuery("ra", false);
        AppHost.idleFor(1000);
        assertNull(list.getAdapter());
        search.setQuery("rain", false);
        // Four characters return two songs, and a null filter must keep both rows.
        AppHost.waitFor(() -> list.getAdapter() != null && list.getCount() == 2);
        ((SongAdapter) list.getAdapter()).getFilter().filter(null);
        AppHost.idleFor(100);
        assertEquals(2, list.getCount());
        // Rain Dance, row 1, is not among the four queued songs, so tapping it puts it at the
        // front of the queue, which grows to five.
        tapRow(list, 1);
        AppHost.waitFor(() -> AppHost.isPlaying("Rain Dance"));
        assertEquals(5, app.musicService.playListCurrent.size());
        assertEquals("Rain Dance", app.musicService.playListCurrent.get(0).getTitle());

        // City Lights is already queued, so tapping it plays it where it stands: the queue stays
        // at five, and its position is 2, one more than before because Rain Dance now sits in
        // front.
        search.setQuery("city l", false);
        AppHost.waitFor(() -> list.getCount() == 1);
        tapRow(list, 0);
        AppHost.waitFor(() -> AppHost.isPlaying("City Lights"));
        assertEquals(5, app.musicService.playListCurrent.size());
        assertEquals(2, app.musicService.getCurrentSongPosition());
    }

    @Test
    public void profileSongTappedBecomesTheQueueAndNextAndPreviousMoveThroughIt() throws Exception {
        HomeActivity home = AppHost.startHome();
        MyApplication app = AppHost.app();
        AppHost.layOut(home);
        RecyclerView profiles = home.findViewById(R.id.recyclerProfiles);
        // Lays the screen out first, then waits for three bound rows, so getChildAt(0) is the
        // first profile row.
        AppHost.waitFor(() -> profiles.getAdapter() != null && profiles.getChildCount() == 3);
        profiles.getChildAt(0).performClick();
        FeaturedProfileActivity profile = AppHost.next(home);
        ListView songs = profile.findViewById(R.id.listView);
        AppHost.waitFor(() -> songs.getAdapter() != null && songs.getCount() == 3);
        AppHost.idleFor(1000);

        // Filtered, whatever the case typed, the row plays its own song of the whole list.
        ((SongAdapter2) songs.getAdapter()).getFilter().filter("Golden");
        AppHost.waitFor(() -> songs.getCount() == 1);
        tapRow(songs, 0);
        // The queue becomes the profile's three songs in their full list order, not just the one
        // filtered row, with Golden Fields in the middle.
        AppHost.waitFor(() -> AppHost.isPlaying("Golden Fields"));
        assertEquals(List.of("Sunrise Road", "Golden Fields", "Northern Star"), titles(app.musicService.playListCurrent));
        for (Song song : app.musicService.playListCurrent) {
            // Each queued song carries a full stream URL under the API's songs path.
            assertTrue(song.getPath().startsWith("http://www.music-api.example/media/songs/"));
        }
        // Next from the middle song goes to Northern Star, and previous comes back to Golden
        // Fields.
        app.musicService.playNextMusic(app);
        AppHost.waitFor(() -> AppHost.isPlaying("Northern Star"));
        app.musicService.playPreviousMusic(app);
        AppHost.waitFor(() -> AppHost.isPlaying("Golden Fields"));
    }

    @Test
    public void featuredSongTappedOnTheHomeScreenPlays() {
        HomeActivity home = AppHost.startHome();
        // Home row 2 is City Lights, yet its queue position is 1: the home rows run Sunrise Road,
        // Midnight Rain, City Lights, Blue Harbour, the reverse of the queue.
        tapFeaturedSong(home, 2);
        AppHost.waitFor(() -> AppHost.isPlaying("City Lights"));
        assertEquals(1, AppHost.app().musicService.getCurrentSongPosition());
    }

    @Test
    public void playerBarShowsTheSongPausesResumesAndOpensThePlayer() {
        HomeActivity home = AppHost.startHome();
        // The player bar stays hidden until a song plays.
        assertEquals(View.GONE, HomeActivity.mPlayerLayout.getVisibility());
        tapFeaturedSong(home, 0);
        AppHost.waitFor(() -> AppHost.isPlaying("Sunrise Road"));
        assertEquals(View.VISIBLE, HomeActivity.mPlayerLayout.getVisibility());
        assertEquals("Sunrise Road", HomeActivity.mTitleTextView.getText().toString());

        View playPause = home.findViewById(R.id.ivPlayPause);
        // Each click toggles: the first pauses and sets isPaused, the second resumes, and both
        // take effect before the click returns.
        playPause.performClick();
        assertTrue(!MusicService.player.isPlaying() && AppHost.app().musicService.isPaused);
        playPause.performClick();
        assertTrue(MusicService.player.isPlaying());

        // Clicking the bar itself opens PlayerDetailActivity.
        HomeActivity.mPlayerLayout.performClick();
        assertTrue(AppHost.next(home) instanceof PlayerDetailActivity);
    }

    @Test
    public void completionPlaysTheNextSongSkipsAFailingOneAndStopsAfterTheLast() {
        AppHost.startHome();
        MusicService service = AppHost.app().musicService;
        // A media entry that errors one second in; registering it for the URL of queue position 2
        // makes only Midnight Rain fail.
        ShadowMediaPlayer.MediaInfo failing = new ShadowMediaPlayer.MediaInfo(AppHost.SONG_DURATION_MS, 0);
        failing.scheduleErrorAtOffset(1000, 1, 0);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(service.playListCurrent.get(2).getPath()), failing);

        service.playMusic(0);
        AppHost.waitFor(() -> AppHost.isPlaying("Blue Harbour"));
        AppHost.idleFor(AppHost.SONG_DURATION_MS);
        AppHost.waitFor(() -> AppHost.isPlaying("City Lights"));
        // After one song length City Lights has ended; Midnight Rain then fails at one second and
        // is skipped, so Sunrise Road at position 3 plays.
        AppHost.idleFor(AppHost.SONG_DURATION_MS);
        AppHost.waitFor(() -> AppHost.isPlaying("Sunrise Road"));
        assertEquals(3, service.getCurrentSongPosition());

        // Once the last song ends the service stops: the player is released to null, the position
        // goes back to 0, isStopped is set and the player bar is hidden.
        AppHost.idleFor(AppHost.SONG_DURATION_MS);
        assertNull(MusicService.player);
        assertEquals(0, service.getCurrentSongPosition());
        assertTrue(service.isStopped);
        assertEquals(View.GONE, HomeActivity.mPlayerLayout.getVisibility());
    }

    @Test
    public void aSecondStartKeepsThePlayingSongUnderControlAndDestroyReleasesThePlayer() throws Exception {
        MusicService service = AppHost.play(0).musicService;
        MediaPlayer playing = MusicService.player;
        // A second start command, with start id 2, must keep the running player, so pausing
        // afterwards still pauses the player captured before.
        service.onStartCommand(new Intent(AppHost.app(), MusicService.class), 0, 2);
        service.PauseMusic(AppHost.app());
        assertFalse(playing.isPlaying());
        // onDestroy releases the player and clears the static field.
        service.onDestroy();
        assertNull(MusicService.player);
    }

    @Test
    public void nextAndPreviousWrapAroundTheQueue() throws Exception {
        AppHost.startHome();
        MusicService service = AppHost.app().musicService;
        // From the last position, 3, next wraps to 0, and previous from 0 wraps back to 3.
        service.playMusic(3);
        AppHost.waitFor(() -> AppHost.isPlaying("Sunrise Road"));
        service.playNextMusic(AppHost.app());
        AppHost.waitFor(() -> AppHost.isPlaying("Blue Harbour"));
        assertEquals(0, service.getCurrentSongPosition());
        service.playPreviousMusic(AppHost.app());
        AppHost.waitFor(() -> AppHost.isPlaying("Sunrise Road"));
        assertEquals(3, service.getCurrentSongPosition());
    }

    static void tapFeaturedSong(HomeActivity home, int position) {
        // Lays the screen out first, because getChildAt returns only rows that layout has bound;
        // four children means each featured song row exists.
        AppHost.layOut(home);
        RecyclerView songs = home.findViewById(R.id.recyclerSongs);
        AppHost.waitFor(() -> songs.getAdapter() != null && songs.getChildCount() == 4);
        songs.getChildAt(position).performClick();
    }

    private static void tapRow(ListView list, int position) {
        // Builds the row with no recycled view and clicks it, so the click listener the adapter
        // set on the row runs rather than the ListView's item click.
        list.getAdapter().getView(position, null, list).performClick();
    }

    private static List<String> titles(List<Song> songs) {
        List<String> titles = new ArrayList<>();
        for (Song song : songs) {
            titles.add(song.getTitle());
        }
        return titles;
    }
}
