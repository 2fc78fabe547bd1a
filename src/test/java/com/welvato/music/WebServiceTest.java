package com.welvato.music;

import com.welvato.music.pojo.Song;
import com.welvato.music.webservice.helpers.DataParser;

import org.junit.Test;
import org.junit.runner.RunWith;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(MusicAppTestRunner.class)
public class WebServiceTest {

    private static final String TWO_AND_A_BROKEN = "[{\"id\":1,\"seoUrl\":\"a\",\"type\":\"band\",\"title\":\"One\",\"image_id\":\"i\"},"
            + "{\"id\":2,\"seoUrl\":\"b\",\"type\":\"band\",\"title\":\"Two\",\"image_id\":\"i\"},{\"id\":3}]";

    @Test
    public void anUnknownSongGetsNoReply() {
        assertNull(HomeActivity.HttpPostHelper.callWebServiceApi(AppHost.app(),
                AppHost.app().getString(R.string.API_GET_SONG_INFO_BY_ID, 99), null));
    }

    @Test
    public void listParsersKeepAllNoneOrTheItemsBeforeAFailure() {
        assertNull(DataParser.getProfileData(null, TWO_AND_A_BROKEN));
        assertEquals(0, DataParser.getFeaturedProfileData(null, TWO_AND_A_BROKEN).size());
        assertEquals(2, DataParser.getSearchSongsList(null, TWO_AND_A_BROKEN).size());
        assertEquals("Two", DataParser.getSearchedPlaylists(null, TWO_AND_A_BROKEN).get(1).getTitle());
        assertEquals(0, DataParser.getFeaturedSongDetail(null, "[{\"id\":1,\"title\":\"No image\"}]").size());
        assertEquals(0, DataParser.getSearchSongsList(null, null).size());
    }

    @Test
    public void songDetailIsNullForAShortPathAndPartialForAMissingKey() {
        String song = "{\"id\":7,\"album_id\":\"1\",\"counter\":3,\"published\":1,\"path\":\"%s\",\"price\":\"1\","
                + "\"title\":\"T\",\"itunes\":\"\",\"amazon\":\"\",\"tab\":\"\",\"spotify\":\"\",\"lyrics\":\"\","
                + "\"detail\":\"\",\"originalFileName\":\"f\",\"created\":\"c\",\"image_id\":\"i\",\"genre_id\":\"g\",\"size\":\"1\"}";
        assertNull(DataParser.getSongDetail(null, String.format(song, "a.mp3")));
        assertEquals("songs/a.mp3", DataParser.getSongDetail(null, String.format(song, "songs/a.mp3")).getPath());
        Song partial = DataParser.getSongDetail(null, "{\"id\":7,\"album_id\":\"1\",\"counter\":3,\"published\":1,\"path\":\"p\"}");
        assertEquals(7, partial.getId());
        assertEquals("p", partial.getPath());
        assertNull(partial.getTitle());
    }

    @Test
    public void pagesHoldOneItemOrNoneAndCreditsReadTheDetail() {
        String page = "{\"id\":%s,\"seoUrl\":\"s\",\"detail\":\"Text\",\"title\":\"T\",\"published\":\"1\","
                + "\"lastUpdated\":\"l\",\"created\":\"c\"}";
        assertEquals("Text", DataParser.getAboutUsData(null, String.format(page, "1")).get(0).getDetail());
        assertEquals(0, DataParser.getAboutUsData(null, String.format(page, "\"one\"")).size());
        assertEquals("Text", DataParser.getCreditData(null, String.format(page, "\"one\"")).get(0).getCredit());
        assertEquals(0, DataParser.getCreditData(null, "{\"id\":\"1\"}").size());
    }
}
