/*
 * Lets the user search songs on the server and shows the results in a pull-to-refresh list.
 * Nothing is loaded on creation. setupSearchView checks connectivity and installs the query
 * listeners, and each query with at least three non-blank characters calls getSongsList.
 * getSongsList downloads and parses the results and hands them to populateSongsList, which
 * replaces the list's adapter. getSongById follows the same request, callback and populate path
 * for a single song. A refresh only clears the error text and reinstalls the listeners after a
 * delay, so the results already shown stay in place.
 */
package com.welvato.music.fragments;

import android.app.Fragment;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import com.welvato.music.R;
import com.welvato.music.adapters.SongAdapter;
import com.welvato.music.general.helpers.GeneralHelper;
import com.welvato.music.pojo.Song;
import com.welvato.music.webservice.helpers.CallWebApi;
import com.welvato.music.webservice.helpers.DataParser;
import com.welvato.music.webservice.helpers.GetJSONListener;

import java.util.ArrayList;

public class SongsFragment extends Fragment {

    private View rootView;
    private LinearLayout layoutHeader;
    private ListView mListView;
    private TextView mErrorTextView;
    private SearchView mSearchView;
    private ArrayList<Song> songsList;
    SwipeRefreshLayout mSwipeRefreshLayout;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_songs, container, false);
        mSearchView = rootView.findViewById(R.id.searchView);
        mListView = rootView.findViewById(R.id.listView);
        mErrorTextView = rootView.findViewById(R.id.tvDataNotFound);
        layoutHeader = rootView.findViewById(R.id.layoutHeader);
        mSwipeRefreshLayout = rootView.findViewById(R.id.swiperefresh);

        // Text filtering is turned on for the list. The search listeners only ever clear it, while
        // the actual results come from new server queries.
        mListView.setTextFilterEnabled(true);
        // The header stays hidden until setupSearchView confirms a connection.
        setViewEnable(false);

        setupSearchView();

        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mErrorTextView.setText("");
                setViewEnable(false);

                Handler handler = new Handler();
                // After 1500 ms only setupSearchView runs. It re-checks connectivity, reinstalls
                // the listeners and stops the spinner, but fetches no songs.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        setupSearchView();
                    }
                }, 1500);
            }
        });


        // Pull-to-refresh is only allowed while the list is scrolled to the top
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (firstVisibleItem == 0)
                    mSwipeRefreshLayout.setEnabled(true);
                else
                    mSwipeRefreshLayout.setEnabled(false);
            }
        });
        return rootView;
    }

    private void setupSearchView() {
        // If the first call finds no connection, no query listener is set. The search box then
        // does nothing until a later refresh runs while online.
        if (GeneralHelper.isOnlineWithoutPopup(getActivity())) {
            setViewEnable(true);
            mSearchView.setIconifiedByDefault(false);
            mSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String searchText) {
                    // A remote search is started only for queries of at least 3 characters
                    if (TextUtils.isEmpty(searchText))
                        mListView.clearTextFilter();
                    else if (searchText.trim().length() >= 3)
                        if (GeneralHelper.isOnlineWithoutPopup(getActivity()))
                            getSongsList(searchText);
                        else
                            GeneralHelper.showToast(getActivity(), "Please check internet connection.");
                    mSearchView.clearFocus();
                    return true;
                }

                @Override
                public boolean onQueryTextChange(String searchText) {
                    // Each keystroke that leaves three or more non-blank characters starts its own
                    // request. Typing "hello" sends requests for "hel", "hell" and "hello", while
                    // one or two characters send nothing.
                    if (TextUtils.isEmpty(searchText))
                        mListView.clearTextFilter();
                    else if (searchText.trim().length() >= 3)
                        if (GeneralHelper.isOnlineWithoutPopup(getActivity())) {
                            getSongsList(searchText);
                        }
                        else
                            GeneralHelper.showToast(getActivity(), "Please check internet connection.");
                    return true;
                }
            });
            mSearchView.setQueryHint("Search Here");
        } else {
            setViewEnable(false);
            mErrorTextView.setText("Please check internet connection.");
        }
        // The spinner is stopped on both branches, which ends a pull-to-refresh started in
        // onRefresh.
        if (mSwipeRefreshLayout.isRefreshing()) {
            mSwipeRefreshLayout.setRefreshing(false);
        }
    }


    private void getSongsList(String searchText) {
        if (GeneralHelper.isOnlineWithoutPopup(getActivity())) {

            // Showing the header before the request restores the search box if an earlier offline
            // check had hidden it.
            setViewEnable(true);

            CallWebApi serviceInBackground = new CallWebApi(getActivity(), new GetJSONListener() {
                @Override
                public void onRemoteCallComplete(String jsonFromWSCall) {
                    // Each response builds a fresh list and replaces the adapter, so results of
                    // earlier queries are dropped rather than merged.
                    ArrayList<Song> songs = DataParser.getSearchSongsList(getActivity(), jsonFromWSCall);
                    populateSongsList(songs);
                    GeneralHelper.cancelLoadingDialog();
                }
            });
            // A loading dialog opens for each request and is closed in the callback above.
            GeneralHelper.showLoadingDialog(getActivity());
            // The query goes into the URL untrimmed and percent-encoded. Trimming is used only for
            // the length check, so "  ab  " (raw length 6, trimmed length 2) sends no request at all.
            serviceInBackground.execute(getString(R.string.API_SEARCH_SONGS, Uri.encode(searchText)));
        } else {
            setViewEnable(false);
            mErrorTextView.setText("Please check internet connection.");
        }

    }

    private void populateSongsList(ArrayList<Song> data) {
        // A new SongAdapter replaces any previous one every time, including for the one-song list
        // from getSongById.
        final SongAdapter adapter = new SongAdapter(getActivity(), data);
        mListView.setAdapter(adapter);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            }
        });

    }

    /**
     * Fetches the details of a single song by id and shows it as a one-item list. An exception
     * from parsing or populating closes the loading dialog and is printed.
     */
    public void getSongById(int songId) {
        CallWebApi serviceInBackground = new CallWebApi(getActivity(), new GetJSONListener() {
            @Override
            public void onRemoteCallComplete(String jsonFromWSCall) {
                try {
                    Song song = DataParser.getSongDetail(getActivity(), jsonFromWSCall);
                    ArrayList<Song> songs = new ArrayList<>();
                    // The single parsed song goes into a new list at index 0 so populateSongsList
                    // can show it like search results.
                    songs.add(0, song);
                    // The dialog is closed before populating, so it is already gone if
                    // populateSongsList throws. The catch below closes it for parse failures.
                    GeneralHelper.cancelLoadingDialog();
                    populateSongsList(songs);
                } catch (Exception e) {
                    GeneralHelper.cancelLoadingDialog();
                    e.printStackTrace();
                }
            }
        });
        GeneralHelper.showLoadingDialog(getActivity());
        // The song id is formatted into the API_GET_SONG_INFO_BY_ID string resource to form the
        // request URL.
        serviceInBackground.execute(getActivity().getString(R.string.API_GET_SONG_INFO_BY_ID, songId));
    }


    /**
     * true shows the header and hides the error text, false does the reverse. The list itself is
     * never hidden here.
     */
    private void setViewEnable(boolean flag) {
        if (flag) {
            layoutHeader.setVisibility(View.VISIBLE);
            mErrorTextView.setVisibility(View.GONE);
        } else {
            layoutHeader.setVisibility(View.GONE);
            mErrorTextView.setVisibility(View.VISIBLE);
        }
    }

    public void hideKeyboard() {
        // Delegates to GeneralHelper using the host activity, so it must be called while the
        // fragment is attached.
        GeneralHelper.hideKeyboard(getActivity());
    }
}
