/*
 * Shows a searchable, pull-to-refresh list of profiles and opens a profile's songs in another
 * screen when a row is tapped. onCreateView finds the views and calls getProfileList. That method
 * either downloads the profiles through CallWebApi or reuses the list already held in profileList,
 * and in both cases hands the list to populateProfileList, which installs a ProfileAdapter. The
 * search box filters whichever adapter is on the list at query time, picking the adapter class
 * from songsPage. setViewEnable switches between the header and the error text, and each path that
 * ends loading also stops the refresh spinner.
 */
package com.welvato.music.fragments;

import android.app.Fragment;
import android.content.Intent;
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

import com.welvato.music.FeaturedProfileActivity;
import com.welvato.music.R;
import com.welvato.music.adapters.ProfileAdapter;
import com.welvato.music.adapters.SongAdapter;
import com.welvato.music.general.helpers.AppConstants;
import com.welvato.music.general.helpers.GeneralHelper;
import com.welvato.music.pojo.Profile;
import com.welvato.music.webservice.helpers.CallWebApi;
import com.welvato.music.webservice.helpers.DataParser;
import com.welvato.music.webservice.helpers.GetJSONListener;

import java.util.ArrayList;

public class ProfileFragment extends Fragment {

    private View rootView;
    private LinearLayout layoutHeader;
    private ListView mListView;
    private TextView mErrorTextView;

    private ArrayList<Profile> featuredProfileList;

    private ArrayList<Profile> profileList;

    private SearchView mSearchView;
    public boolean isProfileVisible = true;
    private Filter listFilter;
    /**
     * Picks the adapter class the search listeners cast to: true means SongAdapter, false (the
     * default) means ProfileAdapter. A value that does not match the installed adapter makes the
     * cast throw ClassCastException on the first query.
     */
    public boolean songsPage;
    SwipeRefreshLayout mSwipeRefreshLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_profile, container, false);
        featuredProfileList = new ArrayList<>();

        mErrorTextView = rootView.findViewById(R.id.tvDataNotFound);
        layoutHeader = rootView.findViewById(R.id.layoutHeader);
        mSearchView = rootView.findViewById(R.id.searchView);
        mListView = rootView.findViewById(R.id.listView);

        mSwipeRefreshLayout = rootView.findViewById(R.id.swiperefresh);

        // The first load runs before setupSearchView. The search listeners cope with this because
        // they return early while the list has no adapter.
        getProfileList();
        setupSearchView();

        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mErrorTextView.setText("");
                // While the refresh runs, the header is hidden and the now empty error text takes
                // its place.
                setViewEnable(false);
                Handler handler = new Handler();
                // After 1500 ms the list is reloaded and the search listener is reinstalled.
                // Because profileList is kept once it is set, a refresh after a successful load
                // repopulates from that list instead of downloading again.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getProfileList();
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
        mSearchView.setIconifiedByDefault(false);
        mSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String searchText) {
                // Until the profiles have arrived there is no list to filter.
                if (mListView.getAdapter() == null)
                    return true;
                // The filter is fetched anew on each query, so it always belongs to the adapter
                // currently on the list.
                if (songsPage)
                    listFilter = ((SongAdapter) mListView.getAdapter()).getFilter();
                else
                    listFilter = ((ProfileAdapter) mListView.getAdapter()).getFilter();

                // TextUtils.isEmpty is also true for null, so a null or empty query reaches the
                // filter as the empty string.
                if (TextUtils.isEmpty(searchText))
                    listFilter.filter("");
                else
                    listFilter.filter(searchText);
                // Focus is cleared only on submit; plain typing, handled below, leaves the search
                // box focused.
                mSearchView.clearFocus();
                return true;
            }

            @Override
            public boolean onQueryTextChange(String searchText) {
                if (mListView.getAdapter() == null)
                    return true;
                if (songsPage)
                    listFilter = ((SongAdapter) mListView.getAdapter()).getFilter();
                else
                    listFilter = ((ProfileAdapter) mListView.getAdapter()).getFilter();

                if (TextUtils.isEmpty(searchText))
                    listFilter.filter("");
                else
                    listFilter.filter(searchText);
                return true;
            }
        });

        mSearchView.setSubmitButtonEnabled(false);
        mSearchView.setQueryHint("Search Here");
    }

    public void getProfileList() {
        mErrorTextView.setText("");
        // With no connection no request is made. The header is hidden, the message is shown and
        // any running refresh spinner is stopped.
        if (GeneralHelper.isOnlineWithoutPopup(getActivity())) {

            CallWebApi serviceInBackground = new CallWebApi(getActivity(), new GetJSONListener() {
                @Override
                public void onRemoteCallComplete(String jsonFromWSCall) {
                    // The parsed list is stored in profileList before it is shown, and this is
                    // what makes later calls skip the network.
                    profileList = DataParser.getProfileData(getActivity(), jsonFromWSCall);
                    populateProfileList(profileList);
                    GeneralHelper.cancelLoadingDialog();
                }
            });

            // Profiles are fetched only once; later calls reuse the cached list
            if (profileList == null) {
                // The loading dialog opens only for a real download, and the callback above closes
                // it after populating.
                GeneralHelper.showLoadingDialog(getActivity());
                serviceInBackground.execute(getString(R.string.API_GET_ALL_PROFILES));
            } else {
                populateProfileList(profileList);
            }
        } else {
            setViewEnable(false);
            mErrorTextView.setText("Please check internet connection.");

            if (mSwipeRefreshLayout.isRefreshing())
                mSwipeRefreshLayout.setRefreshing(false);
        }
    }

    private void populateProfileList(ArrayList<Profile> data) {
        // Populating always brings the header back, even when the list turns out empty.
        isProfileVisible = true;
        setViewEnable(true);

        final ProfileAdapter adapter = new ProfileAdapter(getActivity(), data);
        // The adapter and click listener are installed only for a non-empty list. After an empty
        // result the list keeps whatever adapter it had, possibly none, so the search listeners
        // keep returning early.
        if (data.size() > 0) {
            mListView.setAdapter(adapter);
            mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    Profile item = (Profile) adapterView.getItemAtPosition(i);
                    // Connectivity is checked here and again in getSongsByProfileId. Afterwards
                    // songsPage is set to false, which keeps this fragment's search casting to
                    // ProfileAdapter.
                    if (GeneralHelper.isOnlineWithoutPopup(getActivity())) {
                        getSongsByProfileId(item.getId(), item.getTitle());
                        songsPage = false;
                    } else
                        GeneralHelper.showToast(getActivity(), "Please check internet connection.");
                }
            });
        }
        // Stops the spinner of a pull-to-refresh that led here, whether or not any rows were
        // shown.
        if (mSwipeRefreshLayout.isRefreshing())
            mSwipeRefreshLayout.setRefreshing(false);
    }

    private void getSongsByProfileId(int profileId, String title) {
        if (GeneralHelper.isOnlineWithoutPopup(getActivity())) {
            // The profile id and title travel to FeaturedProfileActivity as Intent extras under
            // the AppConstants keys.
            Intent intent = new Intent(getActivity(), FeaturedProfileActivity.class);
            intent.putExtra(AppConstants.CONSTANT_PROFILE_ID, profileId);
            intent.putExtra(AppConstants.CONSTANT_TITLE, title);
            startActivity(intent);
            // Both branches close any loading dialog still open before returning.
            GeneralHelper.cancelLoadingDialog();
        } else {
            GeneralHelper.cancelLoadingDialog();
            GeneralHelper.showToast(getActivity(), "Please check internet connection.");
        }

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
}
