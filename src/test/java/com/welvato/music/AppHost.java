package com.welvato.music;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.welvato.music.Services.MusicService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Collections;
import java.util.function.BooleanSupplier;

import musicapi.MusicApiStub;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part of the app's start in Robolectric, and no more: it runs the service the app
 * started, lists it as running, gives MediaPlayer the media info of whatever it is handed, and
 * hands one activity's start on to the next.
 */
public class AppHost {

    public static final int SONG_DURATION_MS = 180000;

    public static MyApplication app() {
        return (MyApplication) RuntimeEnvironment.getApplication();
    }

    /** Delivers the service start that MyApplication asked for, once its binding has come. */
    public static MyApplication start() {
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(SONG_DURATION_MS, 0));
        MyApplication app = app();
        waitFor(() -> app.isBound);
        for (Intent started; (started = shadowOf(app).getNextStartedService()) != null; ) {
            if (new ComponentName(app, MusicService.class).equals(started.getComponent())) {
                app.musicService.onStartCommand(started, 0, 1);
                ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
                info.service = started.getComponent();
                ActivityManager manager = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
                shadowOf(manager).setServices(Collections.singletonList(info));
            }
        }
        return app;
    }

    /** The launcher's start: SplashActivity, then the HomeActivity it hands on to. */
    public static HomeActivity launchHome() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(app(), SplashActivity.class);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
        ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
        return (HomeActivity) next(splash);
    }

    /** Starts the activity that the given one asked for, as the system would. */
    @SuppressWarnings("unchecked")
    public static <T extends android.app.Activity> T next(android.app.Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        try {
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Runs the main looper, a tenth of a second of the device's time a step, letting replies from
     * the stand-in arrive, until the condition holds.
     */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            idleFor(100);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** The start, then the home screen, once the start-up queue holds the featured songs in full. */
    public static HomeActivity startHome() {
        MyApplication app = start();
        HomeActivity home = launchHome();
        waitFor(() -> app.musicService.playListCurrent.size() == 4
                && app.musicService.playListCurrent.stream().allMatch(song -> song.getPath() != null));
        return home;
    }

    /** The start, then a song of the start-up queue playing. */
    public static MyApplication play(int position) {
        startHome();
        MyApplication app = app();
        String title = app.musicService.playListCurrent.get(position).getTitle();
        app.musicService.playMusic(position);
        waitFor(() -> isPlaying(title));
        return app;
    }

    public static boolean isPlaying(String title) {
        return MusicService.player != null && MusicService.player.isPlaying() && title.equals(MusicService.SONG_TITLE);
    }

    /** Measures and lays out the activity's window as on a 480 x 800 screen. */
    public static void layOut(android.app.Activity activity) {
        layOut(activity.getWindow().getDecorView());
    }

    public static void layOut(View screen) {
        screen.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 480, 800);
    }

    private static MusicApiStub otherStandIn;
    private static String standInPort;

    /**
     * Points the proxy at another stand-in, serving a copy of the catalogue in which the given
     * kinds (songs, profiles, playlists) have nothing featured.
     */
    public static void standInWithoutFeatured(String... kinds) throws Exception {
        JSONObject catalogue = new JSONObject(new String(
                Files.readAllBytes(MusicAppTestRunner.CATALOGUE.toPath()), StandardCharsets.UTF_8));
        for (String kind : kinds) {
            JSONArray items = catalogue.getJSONArray(kind);
            for (int i = 0; i < items.length(); i++) {
                items.getJSONObject(i).put("featured", false);
            }
        }
        File file = new File(Files.createTempDirectory("catalogue").toFile(), "catalogue.json");
        Files.write(file.toPath(), catalogue.toString().getBytes(StandardCharsets.UTF_8));
        restoreStandIn();
        otherStandIn = new MusicApiStub(0, file);
        standInPort = System.getProperty("http.proxyPort");
        System.setProperty("http.proxyPort", String.valueOf(otherStandIn.getPort()));
    }

    /** Points the proxy back at the runner's stand-in. */
    public static void restoreStandIn() {
        if (otherStandIn != null) {
            otherStandIn.stop();
            otherStandIn = null;
            System.setProperty("http.proxyPort", standInPort);
        }
    }

    /** Lets time pass on the main looper, as for the app's delayed steps. */
    public static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
