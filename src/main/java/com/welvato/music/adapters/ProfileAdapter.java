/*
 * Shows profiles in a list, one row per profile with its title alone, and narrows them by a
 * case-insensitive title search. The filter's worker step builds the matches from the list it
 * saved on its first run, and its result step swaps them into profileList, which getCount, getItem
 * and getView all read.
 */
package com.welvato.music.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.welvato.music.R;
import com.welvato.music.pojo.Profile;

import java.util.ArrayList;

/**
 * List adapter for profiles, with a title filter that replaces the displayed list.
 */
public class ProfileAdapter extends BaseAdapter implements Filterable {

    private Context context;
    /**
     * The list on screen, replaced by each filter result.
     */
    private ArrayList<Profile> profileList;
    /**
     * Null until the first filtering, then the full list that every search runs against.
     */
    private ArrayList<Profile> originalProfileList;

    public ProfileAdapter(Context context, ArrayList<Profile> profileList) {
        this.context = context;
        this.profileList = profileList;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults oReturn = new FilterResults();
                ArrayList<Profile> results = new ArrayList<Profile>();
                // The first filter call keeps the unfiltered list, so later filters search the
                // full set rather than the previous result. Matching ignores case.
                if (originalProfileList == null)
                    originalProfileList = profileList;
                if (constraint != null) {
                    // For example, the query "Rock" becomes "rock" and matches the title "Classic
                    // ROCK Hits"; an empty query matches every title and gives the full list back.
                    String query = constraint.toString().toLowerCase();
                    for (final Profile profile : originalProfileList) {
                        if (profile.getTitle().toLowerCase().contains(query))
                            results.add(profile);
                    }
                    oReturn.values = results;
                }
                return oReturn;
            }

            @SuppressWarnings("unchecked")
            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Runs on the main thread after performFiltering, so the swap and
                // notifyDataSetChanged happen where the ListView reads the data.
                profileList = (ArrayList<Profile>) results.values;
                notifyDataSetChanged();
            }
        };
    }

    @Override
    public int getCount() {
        return profileList.size();
    }

    @Override
    public Object getItem(int position) {
        return profileList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids follow the current filtered order rather than the
        // profile's own id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A new row is inflated on each call; convertView is not reused.
        View view = inflater.inflate(R.layout.adapter_profile, null);
        TextView titleTextView = view.findViewById(R.id.textViewTitle);
        // The concatenation with an empty string shows a null title as the text null.
        titleTextView.setText("" + profileList.get(position).getTitle());
        // The subtitle view is hidden, since the rows show the title alone.
        view.findViewById(R.id.textViewSubTitle).setVisibility(View.GONE);
        return view;
    }
}
