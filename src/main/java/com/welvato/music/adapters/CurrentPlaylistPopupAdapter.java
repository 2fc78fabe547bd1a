/*
 * Lists the current playlist inside a popup of PlayerDetailActivity and lets the user play or
 * remove a song from it. Each row shows the trimmed title, colours the song whose id matches the
 * service's current song id, and has a more button that opens a play/remove menu. Every action
 * goes through the context cast to PlayerDetailActivity, its myApplication.musicService, its
 * listViewAdapter and its static views mTextLine1, mPlayImage and mPauseImage, so the context must
 * be that activity. Creating the adapter also dismisses the shared loading dialog half a second
 * later.
 */
package com.welvato.music.adapters;

import android.content.Context;
import android.os.Handler;
import android.support.v7.widget.PopupMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvato.music.PlayerDetailActivity;
import com.welvato.music.R;
import com.welvato.music.general.helpers.GeneralHelper;
import com.welvato.music.pojo.Song;

import java.util.ArrayList;

public class CurrentPlaylistPopupAdapter extends BaseAdapter {

    ArrayList<Song> songList = new ArrayList<Song>();
    Context context;

    public CurrentPlaylistPopupAdapter(Context c, ArrayList<Song> songList) {
        // The caller's list is held by reference and replaces the empty initializer.
        this.songList = songList;

        final Handler handler = new Handler();
        // Posted on the constructing thread's looper; fires once after 500 ms.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                GeneralHelper.cancelLoadingDialog();
            }
        }, 500);
        context = c;
    }

    public int getCount() {
        return songList.size();
    }

    public Object getItem(int i) {
        return null;
    }

    public long getItemId(int i) {
        return 0;
    }

    int lastPosition = -1;

    public View getView(final int position, View view, ViewGroup viewgroup) {

        View v = view;

        LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A fresh row is inflated on every call, so the listeners below are bound to this position
        // only.
        v = vi.inflate(R.layout.popup_current_paylist_adapter, null);

        TextView mTitleTV = v.findViewById(R.id.tVTitle);

        final ImageView mMoreImageView = v.findViewById(R.id.imageViewMore);

        mTitleTV.setText(songList.get(position).getTitle().trim());

        if (lastPosition == position) {
            mTitleTV.setTextColor(context.getResources().getColor(R.color.colorBlack));
        }

        // Compares song ids, not positions, so the highlight stays on the playing song even after
        // rows shift.
        if (((PlayerDetailActivity) context).myApplication.musicService.getCurrentSongId() == songList.get(position).getId()) {
            mTitleTV.setTextColor(context.getResources().getColor(R.color.current_plying_text_color));

        } else {

            mTitleTV.setTextColor(context.getResources().getColor(R.color.colorBlack));
        }

        mMoreImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PopupMenu popup = new PopupMenu(context, mMoreImageView);
                popup.getMenuInflater().inflate(R.menu.song_operation_menu, popup.getMenu());
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        switch (item.getItemId()) {
                            case R.id.play_song:
                                // Only switches when the chosen song is not already current; the
                                // list adapter is refreshed, then playMusic starts the song and
                                // its index is stored as the current position.
                                if (((PlayerDetailActivity) context).myApplication.musicService.getCurrentSongId() != songList.get(position).getId()) {
                                    PlayerDetailActivity.mTextLine1.setText(((PlayerDetailActivity) context).myApplication.musicService.playListCurrent.get(((PlayerDetailActivity) context).myApplication.musicService.getCurrentSongPosition()).getTitle());
                                    PlayerDetailActivity.mPlayImage.setVisibility(View.VISIBLE);
                                    PlayerDetailActivity.mPauseImage.setVisibility(View.GONE);
                                    ((PlayerDetailActivity) context).listViewAdapter.notifyDataSetChanged();
                                    ((PlayerDetailActivity) context).myApplication.musicService.playMusic(position);
                                    ((PlayerDetailActivity) context).myApplication.musicService.setCurrentSongPosition(position);
                                } else {
                                    GeneralHelper.showToast(context, "This song is already playing");
                                }
                                break;
                            case R.id.remove_song:
                                // Removing the playing song is refused with a toast.
                                if (((PlayerDetailActivity) context).myApplication.musicService.getCurrentSongId() != songList.get(position).getId()) {
                                    ((PlayerDetailActivity) context).myApplication.musicService.removeSongFromList(position);
                                    // Keeps the current index on the same song after removal: with
                                    // current 5 and removal at 2, the index becomes 4.
                                    if (((PlayerDetailActivity) context).myApplication.musicService.songCurrentPosition >= position) {
                                        ((PlayerDetailActivity) context).myApplication.musicService.setCurrentSongPosition(((PlayerDetailActivity) context).myApplication.musicService.songCurrentPosition - 1);
                                    }
                                    ((PlayerDetailActivity) context).listViewAdapter.notifyDataSetChanged();
                                } else {
                                    GeneralHelper.showToast(context, "Sorry, this song can't remove from playlist right now.");
                                }
                                break;
                            default:
                                break;
                        }
                        // Returning false reports the menu click as not consumed.
                        return false;
                    }
                });
                // After the menu closes, the seek bar, header title and play/pause images are
                // reset from the service's current position.
                popup.setOnDismissListener(new PopupMenu.OnDismissListener() {
                    @Override
                    public void onDismiss(PopupMenu menu) {

                        // Any exception, for example from get on an empty playlist, is logged and
                        // ignored.
                        try {
                            ((PlayerDetailActivity) context).updateSeekBar();
                            PlayerDetailActivity.mTextLine1.setText(((PlayerDetailActivity) context).myApplication.musicService.playListCurrent.get(((PlayerDetailActivity) context).myApplication.musicService.getCurrentSongPosition()).getTitle());
                            PlayerDetailActivity.mPlayImage.setVisibility(View.GONE);
                            PlayerDetailActivity.mPauseImage.setVisibility(View.VISIBLE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                popup.show();
            }
        });

        return v;
    }
}
