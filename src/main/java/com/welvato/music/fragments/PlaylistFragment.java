/*
 * Shows a searchable list of playlists: featured playlists on open or refresh, and remote search
 * results for typed queries. A query whose trimmed length is at least three characters starts a
 * remote search unless playListPage is true, in which case the text filters the list's SongAdapter
 * in place instead. Each list shown is kept in dataBackup and the keyword in lastSearched, so
 * populateSearchedPlaylistFromHomeActivity can restore the list later. Tapping a row opens
 * PlayListSongActivity with that playlist's id and title. Swipe-to-refresh is allowed only when
 * the list is scrolled to its first row.
 */
package com.welvato.music.fragments;

import android.app.Fragment;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Filter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import com.welvato.music.PlayListSongActivity;
import com.welvato.music.R;
import com.welvato.music.adapters.SearchDataAdapter;
import com.welvato.music.adapters.SongAdapter;
import com.welvato.music.general.helpers.AppConstants;
import com.welvato.music.general.helpers.GeneralHelper;
import com.welvato.music.pojo.Profile;
import com.welvato.music.pojo.SearchData;
import com.welvato.music.webservice.helpers.CallWebApi;
import com.welvato.music.webservice.helpers.DataParser;
import com.welvato.music.webservice.helpers.GetJSONListener;

import java.util.ArrayList;

public class PlaylistFragment extends Fragment {

    public ArrayList<Profile> featuredProfileList;
    private View rootView;
    private LinearLayout layoutHeader;
    private TextView mErrorTextView;
    private ListView mListView;
    public SearchView mSearchView;
    /**
     * Taken again from the current SongAdapter on each query, so it always filters the adapter
     * that is attached at that moment.
     */
    private Filter listFilter;
    /**
     * The last list bound to the ListView, whether it came from the featured load or a search.
     */
    ArrayList<SearchData> dataBackup;
    /**
     * The last keyword of three or more characters sent to the remote search.
     */
    public String lastSearched;
    /**
     * When true, typed text filters the current list locally instead of searching remotely; item
     * clicks and the restore method set it back to false.
     */
    public boolean playListPage;
    SwipeRefreshLayout mSwipeRefreshLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_playlist, container, false);

        mErrorTextView = rootView.findViewById(R.id.tvDataNotFound);
        layoutHeader = rootView.findViewById(R.id.layoutHeader);
        mSwipeRefreshLayout = rootView.findViewById(R.id.swiperefresh);
        mSearchView = rootView.findViewById(R.id.searchView);
        mListView = rootView.findViewById(R.id.listView);
        // Text filtering must be enabled for clearTextFilter to work when the query becomes empty.
        mListView.setTextFilterEnabled( true );

        featuredProfileList = new ArrayList<Profile>();

        // Offline, the search view gets no listeners and the featured list is not loaded until a
        // refresh runs setupSearchView.
        if (GeneralHelper.isOnlineWithoutPopup(getActivity())) {

            setupSearchView();

            getFeaturedPlaylists();

        }else {
            setViewEnable(false);
            mErrorTextView.setText("Please check internet connection.");
        }

        // Clears the error and hides the header at once, then after 1500 ms clears the query
        // without submitting it, sets up the search view again and reloads the featured list;
        // setupSearchView stops the spinner.
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mErrorTextView.setText( "" );
                setViewEnable(false);
                final Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mSearchView.setQuery( "", false );
                        setupSearchView();
                        getFeaturedPlaylists();
                    }
                }, 1500);
            }
        });

        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Enabled only while the first row is the first visible one, so a downward drag
                // mid-list scrolls the list instead of starting a refresh.
                if (firstVisibleItem == 0)
                    mSwipeRefreshLayout.setEnabled(true);
                else
                    mSwipeRefreshLayout.setEnabled(false);
            }
        });
        return rootView;
    }

    /**
     * Collapses the search box, attaches the close and query listeners when online, and stops the
     * refresh spinner in either case.
     */
    public void setupSearchView() {
        // Iconified by default, so that closing the search box calls the close listener below.
        mSearchView.setIconifiedByDefault(true);
        // Collapses the box back to its icon so each setup starts from a closed search view.
        mSearchView.onActionViewCollapsed();

        mSearchView.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                // Closing the search reloads the featured playlists; returning false lets
                // SearchView carry on with its own close handling.
                getFeaturedPlaylists();
                return false;
            }
        });

        if (GeneralHelper.isOnlineWithoutPopup(getActivity())) {
                setViewEnable( true );
            mSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener( ) {
                @Override
                public boolean onQueryTextSubmit(final String newText) {
                    // A submitted empty query only clears the list's text filter.
                    if ( TextUtils.isEmpty( newText ) ) {
                        mListView.clearTextFilter( );
                    } else {
                        // A remote search needs at least 3 characters after trimming: "ab " trims
                        // to 2 and sends nothing, while "abc" searches.
                        if(!playListPage){
                            if(newText.trim().length()>=3) {
                                if (GeneralHelper.isOnlineWithoutPopup(getActivity())) {
                                    searchPlaylist(newText);
                                } else {
                                    GeneralHelper.showToast(getActivity(), "Please check internet connection.");
                                }
                            }
                        }
                        else {
                            // In local mode the attached adapter must be a SongAdapter, since the
                            // cast would otherwise throw.
                            listFilter = ((SongAdapter) mListView.getAdapter()).getFilter();
                            if(TextUtils.isEmpty(newText)){
                                listFilter.filter("");
                            }
                            else {
                                listFilter.filter(newText);
                            }
                        }
                    }
                    // Returning true marks the query event as handled by this listener.
                    return true;
                }

                @Override
                public boolean onQueryTextChange(String newText) {
                    // Runs on every keystroke, so typing "rock" sends one search for "roc" and
                    // another for "rock".
                    if ( TextUtils.isEmpty( newText ) ) {
                        mListView.clearTextFilter( );
                    } else {

                        if(!playListPage) {
                            if (newText.trim().length() >= 3) {
                                if (GeneralHelper.isOnlineWithoutPopup(getActivity())) {
                                    // Saved before the request so a later restore can repeat this
                                    // search.
                                    lastSearched =newText;
                                    searchPlaylist(newText);
                                } else {
                                    GeneralHelper.showToast(getActivity(), "Please check internet connection.");
                                }
                            }
                        }
                        else{
                            listFilter = ((SongAdapter)mListView.getAdapter()).getFilter();
                            if(TextUtils.isEmpty(newText)){
                                listFilter.filter("");
                            }
                            else {
                                listFilter.filter(newText);
                            }
                        }
                    }
                    return true;
                }
            } );
            mSearchView.setQueryHint( "Search Here" );
        } else {
            setViewEnable( false );
            mErrorTextView.setText( "Please check internet connection." );
        }

        if (mSwipeRefreshLayout.isRefreshing()) {
            mSwipeRefreshLayout.setRefreshing(false);
        }
    }

    /**
     * Shows the header, records the keyword if it has at least 3 characters before trimming, shows
     * a loading dialog and sends the request. The callback parses the result, binds it and
     * dismisses the dialog.
     */
    public void searchPlaylist(String keyword) {

        if (GeneralHelper.isOnlineWithoutPopup(getActivity())) {
            setViewEnable( true );

            if(keyword.length()>=3)
                lastSearched=keyword;

            CallWebApi serviceInBackground = new CallWebApi(getActivity(), new GetJSONListener() {
                @Override
                public void onRemoteCallComplete(String jsonFromWSCall) {
                    ArrayList<SearchData> dataList = DataParser.getSearchedPlaylists( getActivity(), jsonFromWSCall );
                    populateSearchedPlaylist( dataList );
                    GeneralHelper.cancelLoadingDialog( );
                }
            } );
            GeneralHelper.showLoadingDialog(getActivity());
            // The keyword is percent-encoded into the API_SEARCH_PLAYLIST format string.
            serviceInBackground.execute( getString( R.string.API_SEARCH_PLAYLIST, Uri.encode( keyword ) ) );
        } else {
            setViewEnable( false );
            mErrorTextView.setText( "Please check internet connection." );
        }
    }

    /**
     * Caches the list and binds it; the click handler uses the same captured list, so row
     * positions map to its entries.
     */
    private void populateSearchedPlaylist(final ArrayList<SearchData> data) {
        dataBackup = data;
        mListView.setAdapter( new SearchDataAdapter( getActivity( ), data ) );
        mListView.setOnItemClickListener( new AdapterView.OnItemClickListener( ) {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                if (GeneralHelper.isOnlineWithoutPopup(getActivity())) {
                    getSongsByPlaylistId(data.get(position).getId(),data.get(position).getTitle());
                    // Reset after the activity is launched, so queries typed after returning
                    // search remotely.
                    playListPage=false;
                } else {
                    GeneralHelper.showToast(getActivity(), "Please check internet connection.");
                }

            }
        } );
    }

    /**
     * Called from outside the fragment, for example by the host activity, to show the last list
     * again. It ends in remote-search mode.
     */
    public void populateSearchedPlaylistFromHomeActivity() {

        // Cached results are shown again; without them the last keyword, if any, is searched again.
        if(dataBackup!=null) {
            mListView.setAdapter(new SearchDataAdapter(getActivity(), dataBackup));
            mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // No connectivity check here; getSongsByPlaylistId does it and shows a toast
                    // when offline.
                    getSongsByPlaylistId(dataBackup.get(position).getId(), dataBackup.get(position).getTitle());
                }
            });
        }
        else if (lastSearched != null) {
            if (GeneralHelper.isOnlineWithoutPopup(getActivity())) {
                searchPlaylist(lastSearched);
            } else {
                GeneralHelper.showToast(getActivity(), "Please check internet connection.");
            }
        }

        playListPage=false;
    }

    /**
     * Dismisses any loading dialog, then opens the playlist screen with the id and title extras,
     * or shows a toast when offline.
     */
    private void getSongsByPlaylistId(int playlistId,String title) {

        if (GeneralHelper.isOnlineWithoutPopup(getActivity())) {

            GeneralHelper.cancelLoadingDialog();
            Intent intent = new Intent(getActivity(), PlayListSongActivity.class);
            intent.putExtra(AppConstants.CONSTANT_PROFILE_ID, playlistId);
            intent.putExtra(AppConstants.CONSTANT_TITLE, title);
            startActivity(intent);

        } else {
            GeneralHelper.cancelLoadingDialog();
            GeneralHelper.showToast(getActivity(), "Please check your internet connection");
        }
    }

    /**
     * Loads the featured playlists without a loading dialog. The result replaces dataBackup, so a
     * later restore shows the featured list. If parsing throws, the trace is printed and the
     * current list stays as it was.
     */
    private void getFeaturedPlaylists() {
        CallWebApi serviceInBackground = new CallWebApi(getActivity(), new GetJSONListener() {
            @Override
            public void onRemoteCallComplete(String jsonFromWSCall) {

                try {
                    final ArrayList<SearchData> dataList = DataParser.getSearchedPlaylists(getActivity(), jsonFromWSCall);

                    dataBackup=dataList;
                    mListView.setAdapter(new SearchDataAdapter(getActivity(), dataList));
                    mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            if (GeneralHelper.isOnlineWithoutPopup(getActivity())) {

                                if (GeneralHelper.isOnlineWithoutPopup(getActivity())) {

                                    GeneralHelper.cancelLoadingDialog();
                                    Intent intent = new Intent(getActivity(), PlayListSongActivity.class);
                                    // The id and title come from the list captured when this
                                    // adapter was bound, so they match the tapped row.
                                    intent.putExtra(AppConstants.CONSTANT_PROFILE_ID, dataList.get(position).getId());
                                    intent.putExtra(AppConstants.CONSTANT_TITLE, dataList.get(position).getTitle());
                                    startActivity(intent);

                                } else {

                                    GeneralHelper.cancelLoadingDialog();
                                    GeneralHelper.showToast(getActivity(), "Please check your internet connection");
                                }

                                playListPage=false;

                            } else {
                                GeneralHelper.showToast(getActivity(), "Please check internet connection.");
                            }
                        }
                    });

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
        serviceInBackground.execute("http://music-api.example/api/playlist/featured/");
    }

    /**
     * true shows the search header and hides the error text, false does the reverse; unlike in the
     * home screen it does not touch the loading dialog.
     */
    private void setViewEnable(boolean flag) {
        if (flag) {
            layoutHeader.setVisibility( View.VISIBLE );
            mErrorTextView.setVisibility( View.GONE );
        } else {
            layoutHeader.setVisibility( View.GONE );
            mErrorTextView.setVisibility( View.VISIBLE );
        }
    }


}
