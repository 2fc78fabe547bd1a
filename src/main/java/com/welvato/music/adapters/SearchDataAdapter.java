/*
 * Shows search results as a list of titles and filters them by a case-insensitive substring match
 * on the title. The filter keeps the full list in originalDataList, which it takes from dataList
 * the first time filtering runs. Each run filters that full set, and publishResults swaps the
 * displayed dataList. getCount, getItem and getView all read dataList, so they follow the latest
 * filter result.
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
import com.welvato.music.pojo.SearchData;

import java.util.ArrayList;

public class SearchDataAdapter extends BaseAdapter implements Filterable {

    private Context context;
    private ArrayList<SearchData> dataList;
    /**
     * Full unfiltered list; null until the first filter run takes the reference from dataList.
     */
    private ArrayList<SearchData> originalDataList;


    @Override
    public Filter getFilter() {
        return new Filter() {

            @Override
            protected FilterResults performFiltering(
                    CharSequence constraint) {

                FilterResults oReturn = new FilterResults();
                ArrayList<SearchData> results = new ArrayList<SearchData>();
                // Must be taken before publishResults first replaces dataList, or the full set
                // would be lost.
                if (originalDataList == null)
                    originalDataList = dataList;
                if (constraint != null) {

                    if (originalDataList != null
                            && originalDataList.size() > 0) {
                        // Titles and the constraint are both lowercased, so case is ignored. An
                        // empty constraint matches every row.
                        for (final SearchData g : originalDataList) {
                            // For example, the constraint "Lo" keeps the title "Hello World"
                            // because "hello world" contains "lo".
                            if (g.getTitle().toLowerCase()
                                    .contains(constraint.toString().toLowerCase()))
                                results.add(g);
                        }
                    }

                    oReturn.values = results;
                } else {
                    // No constraint keeps every row.
                    oReturn.values = originalDataList;
                }
                return oReturn;
            }

            @SuppressWarnings("unchecked")
            @Override
            protected void publishResults(
                    CharSequence constraint, FilterResults results) {
                // Only the displayed list is swapped. originalDataList still holds the full set
                // for the next filter.
                dataList = (ArrayList<SearchData>) results.values;
                notifyDataSetChanged();
            }
        };
    }

    @Override
    public int getCount() {
        // Counts the current filtered list, not originalDataList.
        return dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return dataList.get(position);
    }

    /**
     * Constructor.
     *
     * @param context   - context.
     * @param dataList - List of search data.
     */
    public SearchDataAdapter(final Context context,
                             final ArrayList<SearchData> dataList) {
        this.context = context;
        this.dataList = dataList;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {


        LayoutInflater inflater = (LayoutInflater) this.context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A new row is inflated on each call without reusing convertView.
        View view = inflater.inflate(R.layout.adapter_profile, null);
        SearchData orgData = dataList.get(position);
        TextView titleTextView = view
                .findViewById(R.id.textViewTitle);
        titleTextView.setText("" + orgData.getTitle());
        TextView subTitleTextView = view
                .findViewById(R.id.textViewSubTitle);

        // The subtitle view of the row layout is hidden for every row; only the title is shown.
        subTitleTextView.setVisibility(View.GONE);


        return view;
    }


    @Override
    public void notifyDataSetChanged() {

        super.notifyDataSetChanged();
    }
}
