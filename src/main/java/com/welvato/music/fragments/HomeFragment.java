/*
 * Builds a home screen with two horizontal lists, featured profiles and featured songs, which it
 * fetches from a web service one request after the other. onCreateView binds the views, hides the
 * header and starts requestForData, and a swipe-to-refresh gesture runs the same request again.
 * The profile callback parses its list and only then starts the song request, whose callback calls
 * setView, so setView works on the results of one round. setView attaches adapters and hides any
 * section that is empty. A 1.5-second timer stops the refresh spinner, not the network response.
 */
package com.welvato.music.fragments;

import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvato.music.HomeActivity;
import com.welvato.music.R;
import com.welvato.music.adapters.FeaturedProfileRecycleAdapter;
import com.welvato.music.adapters.PlayListSongRecycleAdapter;
import com.welvato.music.general.helpers.GeneralHelper;
import com.welvato.music.pojo.Profile;
import com.welvato.music.pojo.Song;
import com.welvato.music.webservice.helpers.CallWebApi;
import com.welvato.music.webservice.helpers.DataParser;
import com.welvato.music.webservice.helpers.GetJSONListener;

import java.util.ArrayList;

/**
 * Uses the framework Fragment class, so getActivity() is the host used by every web call, parser
 * and adapter below.
 */
public class HomeFragment extends Fragment {

    private RecyclerView mProfileRecycler, mSongRecyclerView;
    TextView mDataNotFoundTextView;
    LinearLayout layoutHeader, layoutFooter, layoutFeaturedProfile, layoutFeaturedSongs;
    SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Replaced by the parser's result on each load and may become null; setView treats null the
     * same as an empty list.
     */
    public ArrayList<Profile> featuredProfileList;

    private LinearLayoutManager profileLayoutManager, songLayoutManager;
    /**
     * Starts as an empty list in init and is replaced by the song parser; it keeps its previous
     * value if that parse throws.
     */
    private ArrayList<Song> songList;
    public HomeActivity homeactivity;

    public HomeFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_home, container, false);

        init( rootView );

        homeactivity =new HomeActivity();

        // The header stays hidden and the footer shown until setView finds at least one non-empty
        // list.
        setViewEnable( false );
        requestForData();

        // A pull-to-refresh clears any old message and repeats the whole profile-then-song chain;
        // the spinner is stopped by the timer in requestForData.
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mDataNotFoundTextView.setText("");
                requestForData();
            }
        });

        return rootView;
    }

    /**
     * Clears the message and checks connectivity without a popup; online it starts the web chain,
     * offline it only shows a message after the delay.
     */
    private void requestForData() {
        mDataNotFoundTextView.setText("");

        if (GeneralHelper.isOnlineWithoutPopup(getActivity())) {
            /*--- call featured profile WS ---------*/
            setViewEnable(false);
            getFeaturedProfileList();

            // The spinner is stopped 1500 ms later whether or not the response has arrived, so it
            // can disappear before the lists update.
            final Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mSwipeRefreshLayout.isRefreshing()) {
                        mSwipeRefreshLayout.setRefreshing(false);
                    }
                }
            }, 1500);
        } else {
            setViewEnable(false);

            // Offline, the spinner is stopped and the message shown after the same delay, so a
            // refresh gives the same visible pause in both branches.
            final Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mSwipeRefreshLayout.isRefreshing()) {
                        mSwipeRefreshLayout.setRefreshing(false);
                    }
                    mDataNotFoundTextView.setText("Please check internet connection.");
                }
            }, 1500);


        }
    }

    /**
     * Must run before requestForData, which uses mSwipeRefreshLayout and mDataNotFoundTextView.
     * Both lists scroll horizontally, and each gets its own layout manager because a RecyclerView
     * cannot share one.
     */
    private void init(View view) {
        mSongRecyclerView = view.findViewById(R.id.recyclerSongs);
        mProfileRecycler = view.findViewById(R.id.recyclerProfiles);
        mDataNotFoundTextView = view.findViewById(R.id.tvDataNotFound);

        layoutFooter = view.findViewById(R.id.layoutFooter);
        layoutHeader = view.findViewById(R.id.layoutHeader);
        layoutFeaturedProfile = view.findViewById(R.id.layoutFeaturedProfile);
        layoutFeaturedSongs = view.findViewById(R.id.layoutFeaturedSongs);

        songLayoutManager = new LinearLayoutManager(getActivity());
        songLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);

        profileLayoutManager = new LinearLayoutManager(getActivity());
        profileLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);

        songList = new ArrayList<Song>();
        featuredProfileList = new ArrayList<Profile>();

        mDataNotFoundTextView.setText("");

        mSwipeRefreshLayout = view.findViewById(R.id.swiperefresh);
    }

    /**
     * Parses the featured profiles and chains into getFeaturedSongList from inside the callback.
     */
    private void getFeaturedProfileList() {

        CallWebApi serviceInBackground = new CallWebApi(getActivity(), new GetJSONListener() {
            @Override
            public void onRemoteCallComplete(String jsonFromWSCall) {

                try {
                    featuredProfileList = DataParser.getFeaturedProfileData(getActivity(), jsonFromWSCall);

                    // Songs are requested only after profiles parse; if the profile parse throws,
                    // neither the song request nor setView runs for this round.
                    getFeaturedSongList();

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
        serviceInBackground.execute("http://www.music-api.example/api/profile/featured/");
    }

    private void getFeaturedSongList() {

        CallWebApi serviceInBackground = new CallWebApi(getActivity(), new GetJSONListener() {
            @Override
            public void onRemoteCallComplete(String jsonFromWSCall) {

                try {
                    songList = DataParser.getFeaturedSongDetail(getActivity(), jsonFromWSCall);

                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Runs even when the song parse throws, so the screen updates with whatever
                // songList holds.
                setView();

            }
        });
        serviceInBackground.execute("http://www.music-api.example/api/song/featured/");
    }

    /**
     * First attaches an adapter for each non-null list, then hides empty sections. Example: 3
     * profiles and an empty song list set both adapters, noSongs is true, and the songs section
     * goes GONE while the header stays visible.
     */
    private void setView() {

        if ((featuredProfileList == null) && (songList == null)) {
            setViewEnable(false);
            mDataNotFoundTextView.setText("Data not found");
        } else {

            if (featuredProfileList != null) {
                mProfileRecycler.setLayoutManager(profileLayoutManager);
                mProfileRecycler.setAdapter(new FeaturedProfileRecycleAdapter(getActivity(), featuredProfileList));
                setViewEnable( true);
            }

            if (songList != null) {
                mSongRecyclerView.setLayoutManager(songLayoutManager);
                mSongRecyclerView.setAdapter(new PlayListSongRecycleAdapter(getActivity(), songList));
                setViewEnable( true);
            }
        }

        // a missing list counts as empty
        boolean noProfiles = (featuredProfileList == null) || (featuredProfileList.size() == 0);
        boolean noSongs = (songList == null) || (songList.size() == 0);
        // A section hidden by an earlier load shows again when this one brings items for it.
        layoutFeaturedProfile.setVisibility(View.VISIBLE);
        layoutFeaturedSongs.setVisibility(View.VISIBLE);

        // Both empty, or both null, means hiding the header and showing "Data not found".
        if (noProfiles && noSongs) {
            setViewEnable(false);
            mDataNotFoundTextView.setText("Data not found");
        } else if (noProfiles) {
            setViewEnable(true);
            layoutFeaturedProfile.setVisibility(View.GONE);
        } else if (noSongs) {
            setViewEnable(true);
            layoutFeaturedSongs.setVisibility(View.GONE);
        }


        // Dismisses the loading dialog once the screen reflects the results.
        GeneralHelper.cancelLoadingDialog();
    }


    /**
     * true shows the header and hides the footer, false does the reverse; both branches dismiss
     * the loading dialog.
     */
    private void setViewEnable(boolean flag) {
        if (flag) {
            GeneralHelper.cancelLoadingDialog();
            layoutHeader.setVisibility(View.VISIBLE);
            layoutFooter.setVisibility(View.GONE);
        } else {
            GeneralHelper.cancelLoadingDialog();
            layoutHeader.setVisibility(View.GONE);
            layoutFooter.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Public so the hosting activity can close the soft keyboard for this screen.
     */
    public void hideKeyboard() {
        GeneralHelper.hideKeyboard(getActivity());
    }

}
