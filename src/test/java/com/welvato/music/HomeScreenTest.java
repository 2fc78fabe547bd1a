/*
 * Checks the home screen's empty, partial and offline states against the stub web API. Before
 * launching the home screen, tests make the API leave out featured profiles, featured songs or
 * both. They then restore it and call the home tab's refresh listener directly, as a finished pull
 * would. The @After hook restores the API after every test, and the tests assert the visibility of
 * the header, the footer and each featured section along with list contents.
 */
package com.welvato.music;

import android.net.ConnectivityManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(MusicAppTestRunner.class)
public class HomeScreenTest {

    @After
    public void restoreStandIn() {
        // Runs even when a test fails partway, so a test that removed featured items cannot leave
        // them removed for the tests after it.
        AppHost.restoreStandIn();
    }

    @Test
    public void dataNotFoundThenPullToRefreshShowsFeaturedProfilesAndSongs() throws Exception {
        AppHost.start();
        // With neither featured profiles nor featured songs, the screen shows the not-found text
        // and hides the header.
        AppHost.standInWithoutFeatured("profiles", "songs");
        HomeActivity home = AppHost.launchHome();
        TextView notFound = home.findViewById(R.id.tvDataNotFound);
        AppHost.waitFor(() -> "Data not found".contentEquals(notFound.getText()));
        assertEquals(View.GONE, home.findViewById(R.id.layoutHeader).getVisibility());

        // Restoring before the refresh is what lets the refreshed load find three profiles and
        // four songs.
        AppHost.restoreStandIn();
        pullToRefresh(home);
        RecyclerView profiles = home.findViewById(R.id.recyclerProfiles);
        RecyclerView songs = home.findViewById(R.id.recyclerSongs);
        // Counts of three profiles and four songs show that the refreshed data has arrived.
        AppHost.waitFor(() -> profiles.getAdapter().getItemCount() == 3 && songs.getAdapter().getItemCount() == 4);
        assertEquals(View.VISIBLE, home.findViewById(R.id.layoutHeader).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.layoutFooter).getVisibility());
        // Rows exist as children only after layout; child 0 is the first row bound in each list.
        AppHost.layOut(home);
        assertEquals("The Wanderers", ((TextView) profiles.getChildAt(0).findViewById(R.id.tvTitle)).getText().toString());
        assertEquals("Sunrise Road", ((TextView) songs.getChildAt(0).findViewById(R.id.tvTitle)).getText().toString());
    }

    @Test
    public void onlyTheSectionThatHasFeaturedItemsShowsUntilARefreshBringsTheOther() throws Exception {
        AppHost.start();
        AppHost.standInWithoutFeatured("songs");
        // Only featured songs are left out here, so the profiles section shows and the songs
        // section stays hidden.
        HomeActivity profilesOnly = AppHost.launchHome();
        // The songs list getting an adapter marks the end of the home load, even though no
        // featured song came with it.
        AppHost.waitFor(() -> ((RecyclerView) profilesOnly.findViewById(R.id.recyclerSongs)).getAdapter() != null);
        assertEquals(View.VISIBLE, profilesOnly.findViewById(R.id.layoutFeaturedProfile).getVisibility());
        assertEquals(View.GONE, profilesOnly.findViewById(R.id.layoutFeaturedSongs).getVisibility());
        AppHost.restoreStandIn();
        pullToRefresh(profilesOnly);
        AppHost.waitFor(() -> ((RecyclerView) profilesOnly.findViewById(R.id.recyclerSongs)).getAdapter().getItemCount() == 4);
        assertEquals(View.VISIBLE, profilesOnly.findViewById(R.id.layoutFeaturedSongs).getVisibility());

        // The API now leaves out profiles, and a new home screen is launched; the earlier one
        // stays as it was.
        AppHost.standInWithoutFeatured("profiles");
        HomeActivity songsOnly = AppHost.launchHome();
        AppHost.waitFor(() -> ((RecyclerView) songsOnly.findViewById(R.id.recyclerSongs)).getAdapter() != null);
        assertEquals(View.GONE, songsOnly.findViewById(R.id.layoutFeaturedProfile).getVisibility());
        assertEquals(View.VISIBLE, songsOnly.findViewById(R.id.layoutFeaturedSongs).getVisibility());
    }

    @Test
    public void offlineShowsTheInternetMessage() {
        AppHost.start();
        ConnectivityManager connectivity = (ConnectivityManager) AppHost.app().getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        // With a null active network, the home screen shows the internet message instead of the
        // not-found text.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        HomeActivity home = AppHost.launchHome();
        TextView notFound = home.findViewById(R.id.tvDataNotFound);
        AppHost.waitFor(() -> "Please check internet connection.".contentEquals(notFound.getText()));
        assertEquals(View.GONE, home.findViewById(R.id.layoutHeader).getVisibility());
    }

    /** The end of the user's pull: the refresh listener that the home tab set on its layout. */
    private static void pullToRefresh(HomeActivity home) throws Exception {
        // SwipeRefreshLayout has no getter for its listener, so its private mListener field is
        // read by reflection and called; this relies on that field name in the support library.
        SwipeRefreshLayout swipe = home.findViewById(R.id.swiperefresh);
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
    }
}
