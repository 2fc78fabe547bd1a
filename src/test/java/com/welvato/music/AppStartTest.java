/*
 * Checks that a normal start reaches the home screen and that the music service's current queue
 * ends up holding four featured songs in full: first Blue Harbour with its stream URL, and last
 * Sunrise Road with lyrics.
 */
package com.welvato.music;

import com.welvato.music.pojo.Song;

import org.junit.Test;
import org.junit.runner.RunWith;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(MusicAppTestRunner.class)
public class AppStartTest {

    @Test
    public void launcherOpensHomeAndStartUpQueueHoldsFeaturedSongsInFull() {
        MyApplication app = AppHost.start();
        HomeActivity home = AppHost.launchHome();
        assertNotNull(home);

        // A size of 4 alone is not enough; the path check on the last entry holds the test until
        // that entry also has a path, which the asserts below read.
        AppHost.waitFor(() -> app.musicService.playListCurrent.size() == 4
                && app.musicService.playListCurrent.get(3).getPath() != null);
        // The featured list comes reversed; each entry is replaced by its full details.
        Song first = app.musicService.playListCurrent.get(0);
        assertEquals("Blue Harbour", first.getTitle());
        assertEquals("http://www.music-api.example/media/songs/blue-harbour.mp3?id=4", first.getPath());
        assertEquals("Sunrise Road", app.musicService.playListCurrent.get(3).getTitle());
        assertTrue(app.musicService.playListCurrent.get(3).getLyrics().startsWith("Morning light"));
    }
}
