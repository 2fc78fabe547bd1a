/*
 * Exercises playback control from outside the app's screens: the status-bar notification, a
 * home-screen widget, media-button broadcasts, phone-call states and headset plugging. Each test
 * first gets a song playing through AppHost, then acts through the system channel and idles, so
 * broadcasts and listeners run before it asserts on MusicService.player. WidgetHost is a
 * Robolectric shadow of AppWidgetManager, installed only for the widget test. It delivers
 * provider-wide updates to each widget and records list adapter intents, which songList uses to
 * build the widget's list factory. notificationView, pressMediaKey and callState wrap the
 * notification, key and telephony steps.
 */
package com.welvato.music;

import android.app.Notification;
import android.app.NotificationManager;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;
import android.widget.TextView;

import com.welvato.music.Receiver.NotificationBroadcast;
import com.welvato.music.Services.MusicService;
import com.welvato.music.Widgets.ProviderClass;
import com.welvato.music.Widgets.WidgetService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(MusicAppTestRunner.class)
public class OutsideTest {

    @Test
    public void notificationShowsTheSongAndItsButtonsActOnThePlayer() {
        // Queue position 1 is City Lights; the queue order used across these tests is Blue
        // Harbour, City Lights, Midnight Rain, Sunrise Road.
        MyApplication app = AppHost.play(1);
        View bar = notificationView(app);
        assertEquals("City Lights", text(bar, R.id.status_bar_title));

        // Buttons are clicked on the first inflated view, whose pending intents keep working,
        // while the title is read from a fresh inflation of the updated notification each time.
        bar.findViewById(R.id.status_bar_play).performClick();
        AppHost.waitFor(() -> !MusicService.player.isPlaying());
        // A paused song shows its title with " (Paused)" appended.
        assertEquals("City Lights (Paused)", text(notificationView(app), R.id.status_bar_title));
        bar.findViewById(R.id.status_bar_next).performClick();
        // Next from City Lights moves to Midnight Rain, and previous returns to City Lights.
        AppHost.waitFor(() -> AppHost.isPlaying("Midnight Rain"));
        bar.findViewById(R.id.status_bar_prev).performClick();
        AppHost.waitFor(() -> AppHost.isPlaying("City Lights"));
        assertEquals("City Lights", text(notificationView(app), R.id.status_bar_title));
    }

    /**
     * The widget host's part that Robolectric lacks: an update by provider reaches each of its
     * widgets, as the system's AppWidgetService does, and a collection view's adapter intent is
     * kept, as the launcher's host view keeps it to bind the service that fills the list.
     */
    @Implements(AppWidgetManager.class)
    public static class WidgetHost extends ShadowAppWidgetManager {
        /**
         * Keyed by the id of the collection view; the map is static, so songList can read it
         * without the shadow instance.
         */
        static Map<Integer, Intent> listAdapters = new HashMap<>();

        @Implementation
        protected void updateAppWidget(ComponentName provider, RemoteViews views) {
            // Sends a provider-wide update through the per-id overload for each widget id of that
            // provider, so each widget view gets the new views and has its adapter intent
            // recorded.
            updateAppWidget(getAppWidgetIds(provider), views);
        }

        @Implementation
        @Override
        protected void updateAppWidget(int appWidgetId, RemoteViews views) {
            // Lets the Robolectric shadow apply the views to the widget first, then scans the same
            // RemoteViews for an adapter intent.
            super.updateAppWidget(appWidgetId, views);
            try {
                // RemoteViews keeps its actions in a private list, and the adapter-intent action
                // class is hidden, so the code matches it by simple name; its view id is declared
                // on the action's superclass, and its intent on the class itself.
                Field actions = RemoteViews.class.getDeclaredField("mActions");
                actions.setAccessible(true);
                for (Object action : (List<?>) actions.get(views)) {
                    if (action.getClass().getSimpleName().equals("SetRemoteViewsAdapterIntent")) {
                        Field viewId = action.getClass().getSuperclass().getDeclaredField("mViewId");
                        Field intent = action.getClass().getDeclaredField("mIntent");
                        viewId.setAccessible(true);
                        intent.setAccessible(true);
                        listAdapters.put((Integer) viewId.get(action), (Intent) intent.get(action));
                    }
                }
            } catch (ReflectiveOperationException e) {
                // A missing field or class shape stops the widget test here, instead of it going
                // on with no list intent recorded.
                throw new IllegalStateException(e);
            }
        }
    }

    @Test
    @Config(shadows = WidgetHost.class)
    public void widgetShowsThePlayingTitleAndTheSongListAndItsButtonsActOnThePlayer() throws Exception {
        MyApplication app = AppHost.start();
        AppWidgetManager widgets = AppWidgetManager.getInstance(app);
        // Creating the widget runs the provider's update, which shows the no-song text before
        // anything plays.
        int widgetId = shadowOf(widgets).createWidget(ProviderClass.class, R.layout.app_widget_layout);
        View widget = shadowOf(widgets).getViewFor(widgetId);
        assertEquals("No song playing", text(widget, R.id.textViewSongPlaying));

        AppHost.play(0);
        // Starting playback updates the same widget view in place, so it now shows Blue Harbour.
        assertEquals("Blue Harbour", text(widget, R.id.textViewSongPlaying));
        // The list factory reports the four queued songs, and row 1 is City Lights.
        RemoteViewsService.RemoteViewsFactory songs = songList();
        assertEquals(4, songs.getCount());
        // Each row's RemoteViews is applied into a throwaway FrameLayout so its text can be read.
        assertEquals("City Lights", text(songs.getViewAt(1).apply(app, new FrameLayout(app)), R.id.songName));
        // The widget's own buttons are clicked: next goes from Blue Harbour to City Lights, play
        // pauses with " (Paused)" shown, and previous returns to Blue Harbour.
        widget.findViewById(R.id.btnNext).performClick();
        AppHost.waitFor(() -> AppHost.isPlaying("City Lights"));
        assertEquals("City Lights", text(widget, R.id.textViewSongPlaying));
        widget.findViewById(R.id.btnPlay).performClick();
        AppHost.waitFor(() -> !MusicService.player.isPlaying());
        assertEquals("City Lights (Paused)", text(widget, R.id.textViewSongPlaying));
        widget.findViewById(R.id.btnPrevious).performClick();
        AppHost.waitFor(() -> AppHost.isPlaying("Blue Harbour"));
    }

    @Test
    public void mediaButtonsPlayPauseNextAndPrevious() {
        MyApplication app = AppHost.play(2);
        // The first play/pause press pauses and the second resumes; no wait is needed, because
        // pressMediaKey idles after each broadcast.
        pressMediaKey(app, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
        assertFalse(MusicService.player.isPlaying());
        pressMediaKey(app, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
        assertTrue(MusicService.player.isPlaying());
        // Next from Midnight Rain is Sunrise Road, and previous then returns to Midnight Rain.
        pressMediaKey(app, KeyEvent.KEYCODE_MEDIA_NEXT);
        AppHost.waitFor(() -> AppHost.isPlaying("Sunrise Road"));
        pressMediaKey(app, KeyEvent.KEYCODE_MEDIA_PREVIOUS);
        AppHost.waitFor(() -> AppHost.isPlaying("Midnight Rain"));
    }

    @Test
    public void aCallPausesTheMusicAndItResumesAfter() {
        // Position 3 is Sunrise Road; ringing and off-hook both keep it paused, and going back to
        // idle resumes it.
        MyApplication app = AppHost.play(3);
        callState(app, TelephonyManager.CALL_STATE_RINGING);
        assertFalse(MusicService.player.isPlaying());
        callState(app, TelephonyManager.CALL_STATE_OFFHOOK);
        assertFalse(MusicService.player.isPlaying());
        callState(app, TelephonyManager.CALL_STATE_IDLE);
        assertTrue(AppHost.isPlaying("Sunrise Road"));
    }

    @Test
    public void aCallResumesOnlyMusicThatItPaused() throws Exception {
        MyApplication app = AppHost.play(3);
        // The music is already paused when the call rings, so the return to idle must not start
        // it.
        app.musicService.PauseMusic(app);
        callState(app, TelephonyManager.CALL_STATE_RINGING);
        callState(app, TelephonyManager.CALL_STATE_IDLE);
        assertFalse(MusicService.player.isPlaying());
    }

    @Test
    public void callReceiverResumesOnlyIfTheHeadsetPluggedInAtTheRingIsStillIn() throws Exception {
        MyApplication app = AppHost.play(3);
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        TelephonyManager phone = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        // MusicService's own listener resumes whatever a call paused; with it off, CallReceiver's
        // rule shows.
        Field serviceListener = MusicService.class.getDeclaredField("phoneStateListener");
        serviceListener.setAccessible(true);
        // Stops the service's own listener, read from its private field, by listening again with
        // LISTEN_NONE.
        phone.listen((PhoneStateListener) serviceListener.get(app.musicService), PhoneStateListener.LISTEN_NONE);
        // Delivers one phone-state broadcast before the headset cases below, and idleFor(0) lets
        // it be handled.
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
        AppHost.idleFor(0);

        // First case: the headset is in at the ring but out by idle, so the music stays paused.
        audio.setWiredHeadsetOn(true);
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING);
        assertFalse(MusicService.player.isPlaying());
        audio.setWiredHeadsetOn(false);
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE);
        assertFalse(MusicService.player.isPlaying());

        // Second case: after a replay, the headset stays in from the ring to idle, so the music
        // resumes.
        app.musicService.ReplayMusic(app);
        audio.setWiredHeadsetOn(true);
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING);
        assertFalse(MusicService.player.isPlaying());
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE);
        assertTrue(MusicService.player.isPlaying());
    }

    @Test
    public void unpluggingTheHeadsetPausesTheMusic() {
        MyApplication app = AppHost.play(0);
        // A plug broadcast with state 1 must leave playback running; only state 0, an unplug,
        // pauses it and sets isPaused.
        app.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 1));
        AppHost.idleFor(0);
        assertTrue(MusicService.player.isPlaying());
        app.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 0));
        AppHost.idleFor(0);
        assertFalse(MusicService.player.isPlaying());
        assertTrue(app.musicService.isPaused);
    }

    /** The widget host's part: it binds the service that the song list's adapter intent names. */
    private static RemoteViewsService.RemoteViewsFactory songList() {
        // The intent WidgetHost recorded when the provider set the song list's adapter.
        Intent intent = WidgetHost.listAdapters.get(R.id.listViewWidgetSongs);
        // Builds and creates WidgetService as a widget host binding it would, then asks it for the
        // factory for that same intent.
        RemoteViewsService.RemoteViewsFactory factory =
                Robolectric.buildService(WidgetService.class, intent).create().get().onGetViewFactory(intent);
        // Loads the factory's data before any count or row is read, as a host does before first
        // use.
        factory.onDataSetChanged();
        return factory;
    }

    private static View notificationView(MyApplication app) {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Looks up the notification posted with id 101; its content view is inflated fresh on each
        // call, so it shows the latest title.
        Notification notification = shadowOf(manager).getNotification(101);
        return notification.contentView.apply(app, new FrameLayout(app));
    }

    private static void pressMediaKey(MyApplication app, int keyCode) {
        // Sends a key-down event only, straight to NotificationBroadcast; no key-up follows.
        app.sendBroadcast(new Intent(Intent.ACTION_MEDIA_BUTTON)
                .setComponent(new ComponentName(app, NotificationBroadcast.class))
                .putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_DOWN, keyCode)));
        AppHost.idleFor(0);
    }

    /** The device's telephony: the new call state reaches the listeners, and it is broadcast. */
    private static void callState(MyApplication app, int state) {
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setCallState(state);
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
        // idleFor(0) runs what the broadcast queued before the caller asserts.
        AppHost.idleFor(0);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
