package com.welvato.music;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.welvato.music.Services.MusicService;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(MusicAppTestRunner.class)
public class PlayerScreenTest {

    @Test
    public void playerShowsTheSongPlaysPausesAndMovesToTheNextUntilTheLast() {
        MusicService service = AppHost.app().musicService;
        PlayerDetailActivity player = openPlayer(2);
        assertEquals("Midnight Rain", PlayerDetailActivity.mTextLine1.getText().toString());
        assertEquals(View.GONE, player.findViewById(R.id.layoutGuitarTab).getVisibility());
        assertEquals("Rain on the window, midnight again", text(player, R.id.tvLyricsData));

        player.findViewById(R.id.iv_pause).performClick();
        assertFalse(MusicService.player.isPlaying());
        assertEquals(View.VISIBLE, PlayerDetailActivity.mPlayImage.getVisibility());
        player.findViewById(R.id.iv_play).performClick();
        assertTrue(MusicService.player.isPlaying());
        AppHost.idleFor(65000);
        assertEquals("01:05", text(player, R.id.startText));
        assertEquals("03:00", text(player, R.id.endText));

        player.findViewById(R.id.nextImage).performClick();
        AppHost.waitFor(() -> AppHost.isPlaying("Sunrise Road"));
        assertEquals(View.VISIBLE, player.findViewById(R.id.layoutGuitarTab).getVisibility());
        assertTrue(text(player, R.id.tvTabData).startsWith("e|--0--3--5--|"));
        assertEquals("Lock", PlayerDetailActivity.mNextImage.getTag());
        player.findViewById(R.id.nextImage).performClick();
        AppHost.idleFor(2000);
        assertTrue(AppHost.isPlaying("Sunrise Road"));
        assertEquals(3, service.getCurrentSongPosition());
    }

    @Test
    public void previousPlaysTheSongBeforeAndTheTitleFollows() {
        MusicService service = AppHost.app().musicService;
        PlayerDetailActivity player = openPlayer(2);
        for (int position = 1; position >= 0; position--) {
            String title = service.playListCurrent.get(position).getTitle();
            player.findViewById(R.id.prevImage).performClick();
            AppHost.waitFor(() -> AppHost.isPlaying(title));
            assertEquals(title, PlayerDetailActivity.mTextLine1.getText().toString());
        }
    }

    @Test
    public void linksAndInfoOpenOrToastWhenMissing() {
        PlayerDetailActivity player = openPlayer(3);
        button(player, "iTunes").performClick();
        Intent link = shadowOf(player).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("https://itunes.music-api.example/sunrise-road", link.getDataString());
        button(player, "Amazon").performClick();
        assertEquals("https://amazon.music-api.example/sunrise-road", shadowOf(player).getNextStartedActivity().getDataString());
        button(player, "Info").performClick();
        assertEquals("Recorded live at the Harbour Hall.",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tvSongInfo)).getText().toString());

        AppHost.app().musicService.playMusic(0);
        AppHost.waitFor(() -> AppHost.isPlaying("Blue Harbour"));
        button(player, "iTunes").performClick();
        assertEquals("iTunes link is not available for this song", ShadowToast.getTextOfLatestToast());
        button(player, "Amazon").performClick();
        assertEquals("Amazon link is not available for this song", ShadowToast.getTextOfLatestToast());
        button(player, "Info").performClick();
        assertEquals("No info Available for this song", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void seekMovesTenSecondsOnlyWithinTheSong() {
        PlayerDetailActivity player = openPlayer(0);
        View forward = player.findViewById(R.id.ivForward);
        View reverse = player.findViewById(R.id.ivReverse);
        MusicService.player.seekTo(11000);
        AppHost.idleFor(0);
        assertEquals(11000, clickAndSeek(reverse));
        assertEquals(21000, clickAndSeek(forward));
        assertEquals(11000, clickAndSeek(reverse));

        MusicService.player.seekTo(AppHost.SONG_DURATION_MS - 10000);
        AppHost.idleFor(0);
        assertEquals(AppHost.SONG_DURATION_MS - 10000, clickAndSeek(forward));
    }

    private static int clickAndSeek(View button) {
        button.performClick();
        AppHost.idleFor(0);
        return MusicService.player.getCurrentPosition();
    }

    @Test
    public void queuePopupHighlightsThePlayingSongPlaysRemovesAndEmpties() {
        MusicService service = AppHost.app().musicService;
        PlayerDetailActivity player = openPlayer(1);
        ListView queue = openQueue(player);
        assertEquals(4, queue.getCount());
        int highlight = player.getResources().getColor(R.color.current_plying_text_color);
        assertEquals(highlight, ((TextView) queue.getChildAt(1).findViewById(R.id.tVTitle)).getCurrentTextColor());
        assertEquals(player.getResources().getColor(R.color.colorBlack),
                ((TextView) queue.getChildAt(2).findViewById(R.id.tVTitle)).getCurrentTextColor());

        chooseFromRowMenu(queue, 2, 0);
        AppHost.waitFor(() -> AppHost.isPlaying("Midnight Rain"));

        chooseFromRowMenu(queue, 0, 1);
        assertEquals(3, service.playListCurrent.size());
        assertEquals(1, service.getCurrentSongPosition());
        assertEquals("Midnight Rain", service.playListCurrent.get(1).getTitle());
        chooseFromRowMenu(queue, 1, 1);
        assertEquals("Sorry, this song can't remove from playlist right now.", ShadowToast.getTextOfLatestToast());

        ShadowDialog.getLatestDialog().findViewById(R.id.btnEmptyPlayList).performClick();
        assertEquals(1, service.playListCurrent.size());
        assertEquals("Midnight Rain", service.playListCurrent.get(0).getTitle());
        assertEquals(0, service.getCurrentSongPosition());
        assertTrue(AppHost.isPlaying("Midnight Rain"));
    }

    /** The start, a featured song of the start-up queue playing, and the player screen from the bar. */
    private static PlayerDetailActivity openPlayer(int position) {
        HomeActivity home = AppHost.startHome();
        String title = AppHost.app().musicService.playListCurrent.get(position).getTitle();
        AppHost.app().musicService.playMusic(position);
        AppHost.waitFor(() -> AppHost.isPlaying(title));
        HomeActivity.mPlayerLayout.performClick();
        return AppHost.next(home);
    }

    private static ListView openQueue(PlayerDetailActivity player) {
        shadowOf(player).clickMenuItem(R.id.add_to_queue);
        AppHost.idleFor(700);
        Dialog dialog = ShadowDialog.getLatestDialog();
        AppHost.layOut(dialog.getWindow().getDecorView());
        return dialog.findViewById(R.id.listViewCurrentSong);
    }

    /** Taps the row's menu button, then the given item of the menu that drops down. */
    private static void chooseFromRowMenu(ListView queue, int row, int item) {
        AppHost.layOut(queue.getRootView());
        queue.getChildAt(row).findViewById(R.id.imageViewMore).performClick();
        PopupWindow popup = shadowOf(AppHost.app()).getLatestPopupWindow();
        ListView menu = findList(popup.getContentView());
        menu.performItemClick(null, item, item);
        AppHost.idleFor(100);
    }

    private static ListView findList(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ListView list = findList(((ViewGroup) view).getChildAt(i));
            if (list != null) {
                return list;
            }
        }
        return null;
    }

    private static Button button(PlayerDetailActivity player, String text) {
        ViewGroup links = (ViewGroup) player.findViewById(R.id.scrollViewLyrics).getParent();
        ArrayList<View> found = new ArrayList<>();
        links.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return (Button) found.get(0);
    }

    private static String text(PlayerDetailActivity player, int id) {
        return ((TextView) player.findViewById(id)).getText().toString();
    }
}
