/*
 * Turns JSON response strings into lists or single objects of Profile, Song, SearchData, AboutUs
 * and Credits, using org.json. Each method parses src inside one try block and reads fixed keys
 * with getInt or getString into new objects. Malformed text, a missing key or a wrong type throws
 * and is caught. The methods differ in what they return after a failure: null, an empty list, the
 * items parsed so far, or a partly filled object, so callers must check each method's behaviour.
 */
package com.welvato.music.webservice.helpers;

import android.content.Context;

import com.welvato.music.pojo.AboutUs;
import com.welvato.music.pojo.Credits;
import com.welvato.music.pojo.Profile;
import com.welvato.music.pojo.SearchData;
import com.welvato.music.pojo.Song;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class DataParser {


    public static ArrayList<Profile> getProfileData(Context context, String src) {
        ArrayList<Profile> profileArrayList = null;
        try {
            profileArrayList = new ArrayList<Profile>();

            // Malformed src throws here and lands in the catch below, as does a non-object
            // element.
            JSONArray array = new JSONArray(src);
            Profile profile;

            int arrayLength = array.length();
            for (int cnt = 0; cnt < arrayLength; cnt++) {
                profile = new Profile();
                JSONObject obj = array.getJSONObject(cnt);
                // getInt and getString throw when a key is absent, which ends the loop at this
                // element.
                profile.setId(obj.getInt("id"));
                profile.setSeoUrl(obj.getString("seoUrl"));
                profile.setType(obj.getString("type"));
                profile.setTitle(obj.getString("title"));
                profileArrayList.add(profile);
            }
        }catch (Exception exception){
            // Unlike the other list parsers, failure yields null rather than a list. Any items
            // already added are dropped, so a caller sees either the full list or null.
            profileArrayList = null;
            exception.printStackTrace();
        }
        return profileArrayList;
    }



    /**
     * Returns a new Song even when parsing fails. Keys read before the failing one stay set, and
     * later fields keep the Song defaults. For example, if lyrics is missing, id through spotify
     * are filled and detail onward are not.
     */
    public static Song getSongDetail(Context context, String src) {

        Song songDetail = new Song();
        try {

            JSONObject jsonObj = new JSONObject(src);

            songDetail.setId(jsonObj.getInt("id"));
            songDetail.setAlbumId(jsonObj.getString("album_id"));
            songDetail.setCounter(jsonObj.getInt("counter"));
            songDetail.setPublished(jsonObj.getInt("published"));
            songDetail.setPath(jsonObj.getString("path"));
            songDetail.setPrice(jsonObj.getString("price"));
            songDetail.setTitle(jsonObj.getString("title"));
            songDetail.setItunes(jsonObj.getString("itunes"));
            songDetail.setAmazon(jsonObj.getString("amazon"));
            songDetail.setTab(jsonObj.getString("tab"));
            songDetail.setSpotify(jsonObj.getString("spotify"));
            songDetail.setLyrics(jsonObj.getString("lyrics"));
            songDetail.setDetail(jsonObj.getString("detail"));
            songDetail.setOriginalFileName(jsonObj.getString("originalFileName"));
            songDetail.setCreated(jsonObj.getString("created"));
            songDetail.setImageId(jsonObj.getString("image_id"));
            songDetail.setGenreId(jsonObj.getString("genre_id"));
            songDetail.setSize(jsonObj.getString("size"));

            // Reached only after every key parsed. A path under 10 characters, such as "abc" with
            // length 3, makes the result null, so callers must handle null as well as partly
            // filled songs.
            if(jsonObj.getString("path").length() < 10 )
            {
                songDetail = null;
            }

        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return songDetail;
    }


    public static ArrayList<Song> getSearchSongsList(Context context, String src) {

        ArrayList<Song> songsArrayList = new ArrayList<Song>();
        try {

            // Items added before a failure stay in the list. For three elements where the third
            // lacks title, two songs come back. Only id and title are read.
            JSONArray array = new JSONArray(src);
            Song song;

            int arrayLength = array.length();
            for (int cnt = 0; cnt < arrayLength; cnt++) {
                song = new Song();
                JSONObject obj = array.getJSONObject(cnt);
                song.setId(obj.getInt("id"));
                song.setTitle(obj.getString("title"));
                songsArrayList.add(song);
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return songsArrayList;
    }


    /**
     * Same partial-result behaviour as getSearchSongsList: each SearchData gets only id and title.
     */
    public static ArrayList<SearchData> getSearchedPlaylists(Context context, String src) {

        ArrayList<SearchData> dataArrayList = new ArrayList<SearchData>();
        try {

            JSONArray array = new JSONArray(src);

            SearchData playlist;

            int arrayLength = array.length();
            for (int cnt = 0; cnt < arrayLength; cnt++) {
                playlist = new SearchData();
                JSONObject obj = array.getJSONObject(cnt);
                playlist.setId(obj.getInt("id"));
                playlist.setTitle(obj.getString("title"));
                dataArrayList.add(playlist);
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return dataArrayList;
    }


    public static ArrayList<Profile> getFeaturedProfileData(Context context, String src) {
        ArrayList<Profile> profileArrayList = null;
        try {

            profileArrayList = new ArrayList<Profile>();

            JSONArray array = new JSONArray(src);
            Profile profile;

            int arrayLength = array.length();
            for (int cnt = 0; cnt < arrayLength; cnt++) {
                profile = new Profile();
                JSONObject obj = array.getJSONObject(cnt);
                profile.setId(obj.getInt("id"));
                profile.setSeoUrl(obj.getString("seoUrl"));
                profile.setType(obj.getString("type"));
                profile.setTitle(obj.getString("title"));
                profile.setImageId(obj.getString("image_id"));
                profileArrayList.add(profile);
            }
        } catch (Exception exception) {
            exception.printStackTrace();
            // Replacing the list discards any profiles already added, so a failure yields an empty
            // list rather than null or a partial one.
            profileArrayList = new ArrayList<Profile>();
        }
        return profileArrayList;
    }


    public static ArrayList<Song> getFeaturedSongDetail(Context context, String src) {

        ArrayList<Song> songArrayList = null;
        try {

            songArrayList = new ArrayList<Song>();

            JSONArray array = new JSONArray(src);
            Song song;

            int arrayLength = array.length();
            for (int cnt = 0; cnt < arrayLength; cnt++) {
                song = new Song();
                JSONObject obj = array.getJSONObject(cnt);

                song.setId(obj.getInt("id"));
                song.setTitle(obj.getString("title"));
                song.setImageId(obj.getString("image_id"));

                songArrayList.add(song);
            }
        } catch (Exception exception) {
            // As with featured profiles, any failure gives an empty list. Each song carries only
            // id, title and image_id.
            songArrayList = new ArrayList<Song>();
            exception.printStackTrace();
        }
        return songArrayList;
    }


    /**
     * src is a single JSON object, not an array, so the list holds at most one AboutUs and is
     * empty on any failure.
     */
    public static ArrayList<AboutUs> getAboutUsData(Context context, String src) {

        ArrayList<AboutUs> aboutUsArrayList = new ArrayList<AboutUs>();
        try {

            AboutUs aboutUS;

            JSONObject aboutUsObject = new JSONObject(src);
            aboutUS = new AboutUs();
            aboutUS.setId(aboutUsObject.getInt("id"));
            aboutUS.setSeoUrl(aboutUsObject.getString("seoUrl"));
            aboutUS.setDetail(aboutUsObject.getString("detail"));
            aboutUS.setTitle(aboutUsObject.getString("title"));
            aboutUS.setPublished(aboutUsObject.getString("published"));
            aboutUS.setLastUpdated(aboutUsObject.getString("lastUpdated"));
            aboutUS.setCreated(aboutUsObject.getString("created"));
            aboutUsArrayList.add(aboutUS);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return aboutUsArrayList;
    }


    public static ArrayList<Credits> getCreditData(Context context, String src) {

        ArrayList<Credits> creditsArrayList = new ArrayList<Credits>();
        try {

            Credits credits;

            JSONObject creditsObject = new JSONObject(src);
            credits = new Credits();
            // id is read as a string here, unlike the other parsers, which use getInt.
            credits.setId(creditsObject.getString("id"));
            credits.setSeoUrl(creditsObject.getString("seoUrl"));
            // The credit text comes from the detail key, not a key named credit.
            credits.setCredit(creditsObject.getString("detail"));
            credits.setTitle(creditsObject.getString("title"));
            credits.setPublished(creditsObject.getString("published"));
            credits.setLastUpdated(creditsObject.getString("lastUpdated"));
            credits.setCreated(creditsObject.getString("created"));
            creditsArrayList.add(credits);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return creditsArrayList;
    }

}
