/*
 * Builds the home-screen player widget and turns its button taps into calls on the app's music
 * service. onUpdate builds one RemoteViews per widget id, points the previous, next and play
 * buttons at broadcasts that come back to this class, binds the song list through WidgetService,
 * and shows play or idle state from the static MusicService.player. onReceive first lets the
 * superclass route the standard widget broadcasts, then maps the custom actions to
 * MyApplication.musicService calls. State is shared through MusicService's statics, the
 * application's musicService, and a "WIDGET_ID" preference that stores a widget id.
 */
package com.welvato.music.Widgets;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.View;
import android.widget.RemoteViews;

import com.welvato.music.MyApplication;
import com.welvato.music.R;
import com.welvato.music.Services.MusicService;
import com.welvato.music.general.helpers.AppConstants;
import com.welvato.music.pojo.Song;

import java.util.ArrayList;

/**
 * Implementation of App Widget functionality.
 */
public class ProviderClass extends AppWidgetProvider {

    private static final String NEXT_CLICKED = "NEXT_CLICKED";

    /**
     * Equal to the system update action, so a broadcast carrying it reaches onUpdate through
     * super.onReceive.
     */
    public static final String UPDATE_WIDGET_ACTION = AppWidgetManager.ACTION_APPWIDGET_UPDATE;

    /**
     * Action of the list-row click template; each row's fill-in intent from ListProvider merges
     * its song extras into this broadcast.
     */
    public static final String EXTRA_ITEM =
            "PROVIDER_EXTRA_ITME";
    /**
     * Reassigned from the application context on every onReceive before any service call uses it.
     */
    MyApplication myApplication;


    String title;
    ArrayList<Song> widgetSongList;


    @Override
    public void onUpdate(final Context context, AppWidgetManager appWidgetManager,
                         int[] appWidgetIds) {

        final int N = appWidgetIds.length;
        // Each widget id gets its own RemoteViews and its own list adapter intent, but all buttons
        // carry the full id array.
        for (int i = 0; i < N; i++) {
            int appWidgetId = appWidgetIds[i];

            RemoteViews widget = new RemoteViews(context.getPackageName(),
                    R.layout.app_widget_layout);

            widget.setImageViewResource(R.id.layoutAll, R.drawable.play_image);

            // Create an intent to update the widget
            Intent launchIntent = new Intent(context, ProviderClass.class);
            launchIntent.setAction(UPDATE_WIDGET_ACTION);
            launchIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetIds);

            // The button intents name this class explicitly and differ only by action, so each tap
            // arrives back in onReceive.
            Intent launchIntentPrev = new Intent(context, ProviderClass.class);
            launchIntentPrev.setAction(AppConstants.PREV_ACTION_WIDGET);
            launchIntentPrev.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetIds);

            Intent launchIntentNext = new Intent(context, ProviderClass.class);
            launchIntentNext.setAction(AppConstants.NEXT_ACTION_WIDGET);
            launchIntentNext.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetIds);


            Intent launchIntentPlay = new Intent(context, ProviderClass.class);
            launchIntentPlay.setAction(AppConstants.PLAY_ACTION_WIDGET);
            launchIntentPlay.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetIds);

            // All share request code 0, yet stay separate PendingIntents because their actions
            // differ; FLAG_UPDATE_CURRENT replaces the extras with the latest id array.
            PendingIntent btnPreviousWidget = PendingIntent.getBroadcast(context, 0, launchIntentPrev, PendingIntent.FLAG_UPDATE_CURRENT);
            PendingIntent btnNextWidget = PendingIntent.getBroadcast(context, 0, launchIntentNext, PendingIntent.FLAG_UPDATE_CURRENT);
            PendingIntent btnPlayWidget = PendingIntent.getBroadcast(context, 0, launchIntentPlay, PendingIntent.FLAG_UPDATE_CURRENT);
            // Built from the same intent as play, so it resolves to the same PendingIntent as
            // btnPlayWidget.
            PendingIntent btnPauseWidget = PendingIntent.getBroadcast(context, 0, launchIntentPlay, PendingIntent.FLAG_UPDATE_CURRENT);

            SharedPreferences settings = context.getSharedPreferences(
                    "WIDGET_ID", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            // Overwritten on each pass, so after the loop the preference holds the last id in the
            // array; commit writes synchronously.
            editor.putInt("WID_ID", appWidgetId);
            editor.commit();

            try {
                Intent receiverIntent = new Intent(context, WidgetService.class);
                receiverIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
                // Putting the intent's own URI in its data makes intents for different widget ids
                // unequal, so the system binds a separate ListProvider per widget instead of
                // reusing one.
                receiverIntent.setData(Uri.parse(receiverIntent.toUri(Intent.URI_INTENT_SCHEME)));

                Intent templateIntent = new Intent(context, ProviderClass.class);

                templateIntent.setAction(EXTRA_ITEM);

                // Template for every row click; setPendingIntentTemplate requires a single shared
                // PendingIntent that rows fill in.
                PendingIntent templatePendingIntent = PendingIntent.getBroadcast(context, 0, templateIntent,
                        PendingIntent.FLAG_UPDATE_CURRENT);
                widget.setRemoteAdapter(R.id.listViewWidgetSongs, receiverIntent);
                widget.setPendingIntentTemplate(R.id.listViewWidgetSongs, templatePendingIntent);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // A null static player means playback was never set up, so the else branch shows the
            // same idle state as a paused player.
            if (MusicService.player != null) {
                if (MusicService.player.isPlaying()) {
                    widget.setViewVisibility(R.id.layoutSongPlayText, View.VISIBLE);
                    widget.setImageViewResource(R.id.btnPlay, R.drawable.ic_widget_pause_btn_p);
                    // Title comes from MusicService's static field, not from the playlist.
                    widget.setTextViewText(R.id.textViewSongPlaying, MusicService.SONG_TITLE);
                } else {
                    widget.setImageViewResource(R.id.btnPlay, R.drawable.ic_widget_paly_btn);
                    widget.setViewVisibility(R.id.layoutSongPlayText, View.VISIBLE);
                    widget.setImageViewResource(R.id.imageViewHome, R.drawable.player_palceholder);
                    widget.setTextViewText(R.id.textViewSongPlaying, "No song playing");
                }
                // Instruct the widget manager to update the widget
                widget.setOnClickPendingIntent(R.id.btnPlay, btnPlayWidget);
                widget.setOnClickPendingIntent(R.id.btnNext, btnNextWidget);
                widget.setOnClickPendingIntent(R.id.btnPrevious, btnPreviousWidget);

                appWidgetManager.updateAppWidget(appWidgetId, widget);

            } else {

                widget.setOnClickPendingIntent(R.id.btnPlay, btnPlayWidget);
                widget.setOnClickPendingIntent(R.id.btnNext, btnNextWidget);
                widget.setOnClickPendingIntent(R.id.btnPrevious, btnPreviousWidget);

                widget.setImageViewResource(R.id.btnPlay, R.drawable.ic_widget_paly_btn);
                widget.setViewVisibility(R.id.layoutSongPlayText, View.VISIBLE);
                widget.setImageViewResource(R.id.imageViewHome, R.drawable.player_palceholder);
                widget.setTextViewText(R.id.textViewSongPlaying, "No song playing");
                appWidgetManager.updateAppWidget(appWidgetId, widget);
            }

        }
    }


    @Override
    public void onReceive(final Context context, Intent intent) {
        // Must run first so standard widget actions such as the update broadcast are dispatched to
        // onUpdate.
        super.onReceive(context, intent);

        myApplication = (MyApplication) context.getApplicationContext();

        // Any exception, including one from a null action or an unset musicService, is logged and
        // the broadcast is dropped.
        try {
            // Play toggles: pause when playing; otherwise resume if the service reports a pause,
            // or start at songCurrentPosition. Nothing happens with an empty playlist or a null
            // player.
            if (intent.getAction().equals(AppConstants.PLAY_ACTION_WIDGET)) {
                if (MusicService.player != null) {
                    if (MusicService.player.isPlaying()) {
                        //pause
                        myApplication.musicService.PauseMusic(context);
                    } else {
                        //play

                        if (myApplication.musicService.playListCurrent.size() > 0) {
                            if (myApplication.musicService.isPaused) {
                                myApplication.musicService.ReplayMusic(context);
                            } else {
                                myApplication.musicService.playMusic(myApplication
                                        .musicService.songCurrentPosition);
                            }
                        }
                    }
                    // Refreshed after either branch so the notification matches the new play
                    // state.
                    myApplication.musicService.showNotification();
                }

            } else if (intent.getAction().equals(AppConstants.ACTION.STOPFOREGROUND_ACTION)) {


            } else if (intent.getAction().equals(AppConstants.NEXT_ACTION_WIDGET)) {
                // Guards against stepping through an empty playlist.
                if (myApplication.musicService.playListCurrent.size() > 0) {
                    myApplication.musicService.playNextMusic(context);
                }

            } else if (intent.getAction().equals(AppConstants.PREV_ACTION_WIDGET)) {

                if (myApplication.musicService.playListCurrent.size() > 0) {
                    myApplication.musicService.playPreviousMusic(context);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


}
