/*
 * Starts the app the normal way, waits until the home screen's profile and song lists both have
 * adapters, and then lays out the whole window. It prints each visible, non-empty text in the
 * window and saves a 480 by 800 PNG of it. print walks the view tree depth-first, so a parent's
 * text comes out before its children's, in child order.
 */
package com.welvato.music;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The app's start, run by AppLauncher: the launcher opens SplashActivity, which hands on to
 * HomeActivity; once the home screen has filled from the stand-in, it prints what the screen shows
 * and saves a screenshot.
 */
@RunWith(MusicAppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    /**
     * A relative path, so the PNG lands under the directory the test runs from; its parent folders
     * are created just before writing.
     */
    public static final File SCREENSHOT = new File("target/home-screen.png");

    @Test
    public void start() throws Exception {
        AppHost.start();
        HomeActivity home = AppHost.launchHome();
        final RecyclerView profiles = (RecyclerView) home.findViewById(R.id.recyclerProfiles);
        final RecyclerView songs = (RecyclerView) home.findViewById(R.id.recyclerSongs);
        // Each adapter is set only once its home data has arrived; the two seconds of idling after
        // that let later queued work run before layout and drawing.
        AppHost.waitFor(() -> profiles.getAdapter() != null && songs.getAdapter() != null);
        AppHost.idleFor(2000);

        View screen = home.getWindow().getDecorView();
        AppHost.layOut(screen);

        System.out.println("== " + home.getSupportActionBar().getTitle() + ": the home screen shows ==");
        print(screen);
        // The bitmap has a fixed size whatever the window's own size; ARGB_8888 keeps alpha, and
        // the PNG format is lossless, so the quality value of 100 has no effect.
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        SCREENSHOT.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(SCREENSHOT)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== screenshot: " + SCREENSHOT.getAbsolutePath() + " ==");
    }

    private static void print(View view) {
        // A view that is invisible or gone hides its whole subtree, so returning here skips its
        // children too.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
