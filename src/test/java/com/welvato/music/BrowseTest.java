/*
 * Drives the Profiles and Playlists tabs of the home screen through the search box and the shared
 * list view. Each test switches tab with its button and runs the pending fragment transactions, so
 * the tab's views exist before it searches. waitForList then waits for the list to hold the
 * expected number of rows. The first test filters profiles locally and opens one in
 * FeaturedProfileActivity. The second checks the three-character search threshold and the list's
 * restoring when search closes, then opens a playlist in PlayListSongActivity.
 */
package com.welvato.music;

import android.widget.ListView;
import android.widget.SearchView;

import com.welvato.music.adapters.SearchDataAdapter;
import com.welvato.music.fragments.PlaylistFragment;
import com.welvato.music.pojo.Profile;
import com.welvato.music.pojo.SearchData;
import com.welvato.music.pojo.Song;

import org.junit.Test;
import org.junit.runner.RunWith;

import static org.junit.Assert.assertEquals;

@RunWith(MusicAppTestRunner.class)
public class BrowseTest {

    @Test
    public void profilesTabFiltersAsTypedAndOpensTheProfilesSongs() {
        HomeActivity home = AppHost.startHome();
        home.findViewById(R.id.btnTabProfiles).performClick();
        // Runs the queued tab switch now, so the views the tab adds are in place before they are
        // looked up.
        home.getFragmentManager().executePendingTransactions();
        // Typed before the profiles have arrived: nothing to filter yet.
        ((SearchView) home.findViewById(R.id.searchView)).setQuery("Sa", false);
        // All four profiles show even though "Sa" was typed, because the filter ran before any
        // profile had arrived; The Wanderers is first.
        ListView list = waitForList(home, 4);
        assertEquals("The Wanderers", ((Profile) list.getItemAtPosition(0)).getTitle());

        ((SearchView) home.findViewById(R.id.searchView)).setQuery("Sam", false);
        // Typing "Sam" filters the profiles already loaded, and of the four only Sam North
        // remains.
        AppHost.waitFor(() -> list.getCount() == 1);
        assertEquals("Sam North", ((Profile) list.getItemAtPosition(0)).getTitle());

        // Clicks row 0 with a null view, so the list's item click listener receives position 0 and
        // id 0.
        list.performItemClick(null, 0, 0);
        FeaturedProfileActivity profile = AppHost.next(home);
        assertEquals("Sam North", profile.getActionBar().getTitle().toString());
        // The profile page lists three songs; its first and last rows are checked by title.
        ListView songs = waitForList(profile, 3);
        assertEquals("City Lights", ((Song) songs.getItemAtPosition(0)).getTitle());
        assertEquals("Broken Demo", ((Song) songs.getItemAtPosition(2)).getTitle());
    }

    @Test
    public void playlistsTabSearchesFromThreeCharactersReloadsOnCloseAndOpensThePlaylist() {
        HomeActivity home = AppHost.startHome();
        home.findViewById(R.id.btnTabPlaylists).performClick();
        home.getFragmentManager().executePendingTransactions();
        PlaylistFragment tab = (PlaylistFragment) home.getFragmentManager().findFragmentById(R.id.fragmentContainer);
        // Restoring the list before anything is cached or searched leaves it alone; after the
        // featured playlists have come, it shows them again.
        tab.populateSearchedPlaylistFromHomeActivity();
        // Waits for the three featured playlists, then calls the restore again, which must keep
        // Morning Drive first.
        ListView list = waitForList(home, 3);
        tab.populateSearchedPlaylistFromHomeActivity();
        assertEquals("Morning Drive", ((SearchData) list.getItemAtPosition(0)).getTitle());
        ((SearchDataAdapter) list.getAdapter()).getFilter().filter(null);
        AppHost.idleFor(100);
        assertEquals(3, list.getCount());

        SearchView search = home.findViewById(R.id.searchView);
        search.setIconified(false);
        // Two characters are below the search threshold, so a second later the list still shows
        // the three featured playlists.
        search.setQuery("ra", false);
        AppHost.idleFor(1000);
        assertEquals(3, list.getCount());
        search.setQuery("rain", false);
        // Four characters start a search; two titles contain "rain", and they are checked in the
        // order they came back.
        AppHost.waitFor(() -> list.getCount() == 2);
        assertEquals("Rainy Evenings", ((SearchData) list.getItemAtPosition(0)).getTitle());
        assertEquals("Rain & Rivers", ((SearchData) list.getItemAtPosition(1)).getTitle());
        // A query with a leading ampersand and a space narrows the results to Rain & Rivers alone.
        search.setQuery("& Riv", false);
        AppHost.waitFor(() -> list.getCount() == 1);
        assertEquals("Rain & Rivers", ((SearchData) list.getItemAtPosition(0)).getTitle());

        // Clearing the query and then collapsing the box brings back the three featured playlists.
        search.setQuery("", false);
        search.setIconified(true);
        AppHost.waitFor(() -> list.getCount() == 3);

        // Position 2 is the third playlist, Harbour Nights, whose two songs are then checked in
        // order.
        list.performItemClick(null, 2, 2);
        PlayListSongActivity playlist = AppHost.next(home);
        assertEquals("Harbour Nights", playlist.getActionBar().getTitle().toString());
        ListView songs = waitForList(playlist, 2);
        assertEquals("Blue Harbour", ((Song) songs.getItemAtPosition(0)).getTitle());
        assertEquals("Silver River", ((Song) songs.getItemAtPosition(1)).getTitle());
    }

    /**
     * Checks that the list exists before reading its count, because the tab or activity may not
     * have added it yet; returns the list once it holds exactly count rows.
     */
    private static ListView waitForList(android.app.Activity activity, int count) {
        AppHost.waitFor(() -> activity.findViewById(R.id.listView) != null
                && ((ListView) activity.findViewById(R.id.listView)).getCount() == count);
        return activity.findViewById(R.id.listView);
    }
}
