package com.welvato.music.Widgets;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import com.welvato.music.MyApplication;
import com.welvato.music.R;
import com.welvato.music.general.helpers.AppConstants;

/**
 * Supplies the rows of the widget's song list. All row data is read from the music service through
 * the application object, so the service must be set before any row is built.
 */
public class ListProvider implements RemoteViewsService.RemoteViewsFactory {
    private Context context = null;
    private int appWidgetId;
    public MyApplication myApplication;

    public ListProvider(Context context, Intent intent) {
        this.context = context;
        myApplication = (MyApplication) context.getApplicationContext();

        appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID,
                AppWidgetManager.INVALID_APPWIDGET_ID);

    }

    public void onCreate() {

    }

    public void onDestroy() {

    }

    /**
     * Returns 0 for an empty playlist. If the service or its list is null, the exception is caught
     * and 0 is returned, so the widget shows no rows instead of failing.
     */
    public int getCount() {
        int size = 0;
        try {
            if (myApplication.musicService.playListCurrent.size() >= 1) {
                size = myApplication.musicService.playListCurrent.size();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return size;

    }

    public RemoteViews getViewAt(int position) {
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(),
                R.layout.widget_song_list_adapter);

        // Each row shows the title of its own song in the current playlist.
        remoteViews.setTextViewText(R.id.songName, myApplication.musicService.playListCurrent.get(position).getTitle());
        remoteViews.setTextColor(R.id.songName, context.getResources().getColor(R.color.white));


        // Only the playing song's row is blue, and only while music is running; otherwise rows
        // keep the white set above.
        if (myApplication.musicService.isMusicRunning()) {
            if (position == myApplication.musicService.songCurrentPosition) {
                remoteViews.setTextColor(R.id.songName, context.getResources().getColor(R.color.color_blue_playing));
            }
        } else {
            remoteViews.setTextColor(R.id.songName, context.getResources().getColor(R.color.white));
        }

        // Next, we set a fill-intent which will be used to fill-in the
        // pending intent

        Bundle infos = new Bundle();
        infos.putString(AppConstants.SONG_TITLE,
                myApplication.musicService.playListCurrent.get(position).getTitle());
        infos.putLong(
                "SONG_ID",

                myApplication.musicService.playListCurrent.get(position)
                        .getId());

        infos.putInt("SONG_POSITION", position);

        Intent fillInIntent = new Intent();
        fillInIntent.putExtras(infos);
        fillInIntent.putParcelableArrayListExtra(
                "SONG_LIST",
                myApplication.musicService.playListCurrent);
        // This intent is merged into the template PendingIntent of the collection view when the
        // row is tapped. It carries the song title, id, position and the whole current list.
        remoteViews.setOnClickFillInIntent(R.id.songName, fillInIntent);

        return remoteViews;
    }

    public RemoteViews getLoadingView() {
        // Returning null uses the default loading view.
        return null;
    }

    public int getViewTypeCount() {
        return 1;
    }

    /**
     * Item ids equal positions, and hasStableIds reports them as stable.
     */
    public long getItemId(int position) {
        return position;
    }

    public boolean hasStableIds() {
        // Treat items with the same position as the same object
        return true;
    }

    public void onDataSetChanged() {


    }
}
