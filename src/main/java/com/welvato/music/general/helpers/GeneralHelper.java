/*
 * Groups helpers for checks (running service, network, e-mail), small UI chores (toast, keyboard,
 * a progress dialog) and building a play queue. The only shared state is loadingDialog, which
 * showLoadingDialog replaces and cancelLoadingDialog dismisses and clears.
 * saveSongListToCurrentPlayList starts one CallWebApi request per song and returns before any
 * reply, leaving the replies to fill the returned list later.
 */
package com.welvato.music.general.helpers;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.welvato.music.R;
import com.welvato.music.pojo.Song;
import com.welvato.music.webservice.helpers.CallWebApi;
import com.welvato.music.webservice.helpers.DataParser;
import com.welvato.music.webservice.helpers.GetJSONListener;

import java.util.ArrayList;

/**
 * Static helpers shared by the screens, adapters and the music service.
 */
public class GeneralHelper {

    /**
     * The one progress dialog of the app; showing another replaces it.
     */
    private static ProgressDialog loadingDialog;

    public static boolean isServiceRunning(Context context, Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Integer.MAX_VALUE asks for every running service, and matching both class name and
        // package keeps a same-named service of another app from counting.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())
                    && context.getPackageName().equals(service.service.getPackageName())) {
                return true;
            }
        }
        return false;
    }

    public static boolean isOnlineWithoutPopup(Activity activity) {
        ConnectivityManager manager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = manager.getActiveNetworkInfo();
        // No active network gives null, which counts as offline.
        return networkInfo != null && networkInfo.isConnected();
    }

    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static boolean isValidEmail(String email) {
        // Null or empty input is rejected before the pattern is tried.
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    public static void showLoadingDialog(Context context) {
        showLoadingDialog(context, "Loading...");
    }

    public static void showLoadingDialog(Context context, String message) {
        // Dismissing the previous dialog first keeps at most one on screen; otherwise the old one
        // would stay up with no reference left to close it.
        cancelLoadingDialog();
        loadingDialog = new ProgressDialog(context);
        loadingDialog.setMessage(message);
        // Not cancelable, so Back cannot close it; only cancelLoadingDialog does.
        loadingDialog.setCancelable(false);
        loadingDialog.show();
    }

    public static void cancelLoadingDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            // Clearing the field makes a second cancel, or one with no dialog shown, do nothing.
            loadingDialog = null;
        }
    }

    public static void hideKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        if (view == null) {
            // With nothing focused, the decor view still supplies the window's token, so the
            // keyboard can be hidden either way.
            view = activity.getWindow().getDecorView();
        }
        InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Returns a new list of the same songs in the same order. Each entry is replaced, as its reply
     * arrives, by the song's full details with a playable path, as MyApplication does for the
     * featured songs.
     */
    public static ArrayList<Song> saveSongListToCurrentPlayList(final Context context, ArrayList<Song> songs) {
        // A copy, so replies replace entries here and never in the caller's list; each index gets
        // exactly one request.
        final ArrayList<Song> playList = new ArrayList<Song>(songs);
        for (int i = 0; i < playList.size(); i++) {
            // Each callback captures its own index, so replies arriving in any order land in the
            // right slot.
            final int position = i;
            CallWebApi callWebApi = new CallWebApi(context, new GetJSONListener() {
                @Override
                public void onRemoteCallComplete(String jsonFromWSCall) {
                    Song song = DataParser.getSongDetail(context, jsonFromWSCall);
                    // When getSongDetail gives null, the slot keeps the original song.
                    if (song != null) {
                        // The detail's path and id are fed into the PLAY_SONG_URL format to make
                        // the playable path.
                        song.setPath(context.getResources().getString(R.string.PLAY_SONG_URL, song.getPath(), song.getId()));
                        playList.set(position, song);
                    }
                }
            });
            callWebApi.execute(context.getString(R.string.API_GET_SONG_INFO_BY_ID, playList.get(i).getId()));
        }
        return playList;
    }
}
