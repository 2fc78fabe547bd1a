/*
 * Shows featured profiles in a RecyclerView, one row per Profile with its title and a fixed icon.
 * Tapping a row opens FeaturedProfileActivity with that profile's id and title, but only when a
 * network check passes; otherwise a toast appears. There is a single view type, and the click
 * handler casts the context to Activity, so the adapter must be built with an Activity.
 */
package com.welvato.music.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welvato.music.FeaturedProfileActivity;
import com.welvato.music.R;
import com.welvato.music.general.helpers.AppConstants;
import com.welvato.music.general.helpers.GeneralHelper;
import com.welvato.music.pojo.Profile;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class FeaturedProfileRecycleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_ITEM = 0;

    Context context;
    private ArrayList<Profile> profileList;


    public FeaturedProfileRecycleAdapter(Context cntx, ArrayList<Profile> list) {
        context = cntx;
        profileList = list;
    }


    @Override
    public int getItemViewType(int position) {
        // Always the single type, so onCreateViewHolder always takes its branch and returns a
        // VHItem.
        return TYPE_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh = null;

        if (viewType == TYPE_ITEM) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_featured_profile, parent, false);
            vh = new VHItem(v);
        }
        return vh;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {
        if (viewHolder instanceof VHItem) {
            final VHItem VHitem = (VHItem) viewHolder;

            VHitem.mTitleTextView.setText(profileList.get(position).getTitle());

            // Every row loads the app's launcher mipmap, with the primary colour shown until it
            // loads.
            Picasso.with(context).load(R.mipmap.ic_launcher).placeholder(R.color.colorPrimary).into(VHitem.mIconImageView);


            // The listener is rebound on each bind and reads the profile at the captured position
            // when clicked.
            VHitem.mLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Casts the context to Activity; any other context throws ClassCastException
                    // here.
                    if (GeneralHelper.isOnlineWithoutPopup((Activity) context)) {
                        Intent intent = new Intent(context, FeaturedProfileActivity.class);
                        intent.putExtra(AppConstants.CONSTANT_PROFILE_ID, profileList.get(position).getId());
                        intent.putExtra(AppConstants.CONSTANT_TITLE, profileList.get(position).getTitle());
                        context.startActivity(intent);
                    } else {
                        GeneralHelper.showToast(context, "Please check internet connection.");
                    }
                }
            });

        }

    }

    @Override
    public int getItemCount() {
        return profileList.size();
    }

    /**
     * Looks up the three row views once per holder so binding reuses them.
     */
    class VHItem extends RecyclerView.ViewHolder {
        TextView mTitleTextView;
        ImageView mIconImageView;
        LinearLayout mLayout;

        public VHItem(View itemView) {
            super(itemView);
            mTitleTextView = itemView.findViewById(R.id.tvTitle);
            mIconImageView = itemView.findViewById(R.id.imageViewIcon);
            mLayout = itemView.findViewById(R.id.layout);
        }
    }

    private void showInternetPopup() {
        Toast.makeText(context, "Please check your internet connection", Toast.LENGTH_LONG).show();
    }

}
