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

/**
 * List adapter for search results, with a title filter that replaces the displayed list.
 */
public class SearchDataAdapter extends BaseAdapter implements Filterable {

    private Context context;
    private ArrayList<SearchData> dalatList;
    private ArrayList<SearchData> originalDatatList;


    @Override
    public Filter getFilter() {
        return new Filter() {

            @Override
            protected FilterResults performFiltering(
                    CharSequence constraint) {

                FilterResults oReturn = new FilterResults();
                ArrayList<SearchData> results = new ArrayList<SearchData>();
                // The first filter call keeps the unfiltered list, so later filters search the
                // full set rather than the previous result. It keeps the same list object, not a
                // copy.
                if (originalDatatList == null)
                    originalDatatList = dalatList;
                if (constraint != null) {

                    if (originalDatatList != null
                            && originalDatatList.size() > 0) {
                        // Titles and the constraint are both lowercased, so case is ignored. An
                        // empty constraint matches every row.
                        for (final SearchData g : originalDatatList) {
                            if (g.getTitle().toLowerCase()
                                    .contains(constraint.toString().toLowerCase()))
                                results.add(g);
                        }
                    }

                    oReturn.values = results;
                } else {
                    // No constraint keeps every row.
                    oReturn.values = originalDatatList;
                }
                return oReturn;
            }

            @SuppressWarnings("unchecked")
            @Override
            protected void publishResults(
                    CharSequence constraint, FilterResults results) {
                // Only the displayed list is swapped. originalDatatList still holds the full set
                // for the next filter.
                dalatList = (ArrayList<SearchData>) results.values;
                notifyDataSetChanged();
            }
        };
    }

    @Override
    public int getCount() {
        return dalatList.size();
    }

    @Override
    public Object getItem(int position) {
        return dalatList.get(position);
    }

    /**
     * Constructor.
     *
     * @param context   - context.
     * @param dalatList - List of search data.
     */
    public SearchDataAdapter(final Context context,
                             final ArrayList<SearchData> dalatList) {
        this.context = context;
        this.dalatList = dalatList;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {


        LayoutInflater inflater = (LayoutInflater) this.context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.adapter_profile, null);
        SearchData orgData = dalatList.get(position);
        TextView titleTextView = (TextView) view
                .findViewById(R.id.textViewTitle);
        titleTextView.setText("" + orgData.getTitle());
        TextView subTitleTextView = (TextView) view
                .findViewById(R.id.textViewSubTitle);

        // Search rows never show a subtitle.
        subTitleTextView.setVisibility(View.GONE);


        return view;
    }


    @Override
    public void notifyDataSetChanged() {

        super.notifyDataSetChanged();
    }
}
