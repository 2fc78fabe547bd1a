/*
 * Holds string keys, fragment indices, user-facing messages and intent action names as constants,
 * plus two helpers that draw random integers. The constants carry no behaviour. Each random helper
 * builds its own Random on every call.
 */
package com.welvato.music.general.helpers;

import java.util.Random;

public class AppConstants {

    public static final String IS_PLAYING = "IS_PLAYING";
    public static final String IS_PLAYING2 = "IS_PLAYING_2";
    public static final String PLAY_CONTROL = "PLAY_CONTROL";
    public static final String IS_PAUSED_CONSTANT = "IS_PAUSED_CONSTANT";
    public static final String IS_RESTARTED_CONSTANT = "IS_RESTARTED_CONSTANT";
    public static final String IS_LAST_SONG_CONSTANT = "IS_LAST_SONG_CONSTANT";
    public static final String IS_STOPPED_CONSTANT = "IS_STOPPED_CONSTANT";
    public static final String IS_ERROR_OCCURRED_CONSTANT = "IS_ERROR_OCCURRED_CONSTANT";
    public static final String IS_PLAYING_CONSTANT = "IS_PLAYING_CONSTANT";

    public static final String SONG_TITLE = "SONG_TITLE";
    public static final String SONG_ARTIST = "SONG_ARTIST";

    /**
     * Consecutive indices 0 to 3, one per fragment.
     */
    public static final int FRAGMENT_HOME = 0;
    public static final int FRAGMENT_PROFILE = 1;
    public static final int FRAGMENT_SONGS = 2;
    public static final int FRAGMENT_PLAYLIST = 3;

    public static final String SONG_EXTRA_INFO = "SONG_EXTRA_INFO";
    public static final String CONSTANT_PROFILE_ID = "CONSTANT_PROFILE_ID";
    public static final String CONSTANT_TITLE = "CONSTANT_TITLE";
    public static final String CONSTANT_DETAIL = "CONSTANT_DETAIL";
    public static final String CONSTANT_CREDIT = "CONSTANT_CREDIT";

    public static final String INTERNET_COMMON_POPUP = "Please check internet connection.";

    public static final String INTERNET_COMMON_ERROR = "Please check internet connection.";


    public static String PREV_ACTION_WIDGET = "welvato.music.action.prev_widget";
    public static String PLAY_ACTION_WIDGET = "welvato.music.action.play_widget";
    public static String NEXT_ACTION_WIDGET = "welvato.music.action.next_widget";


    // Returns a value from 0 to 3
    public static int getRandomNumber(){

        // A new Random is created on every call, so calls share no state or seed.
        Random rand = new Random();

        // The bound is exclusive, so 4 gives the four values 0, 1, 2 and 3.
        int randomNum = rand.nextInt(4) + 0;

        return randomNum;
    }

    // Returns a value from 0 to number, inclusive
    public static int getRandomNumberRange(int number){

        Random rand = new Random();

        // nextInt needs a positive bound, so number must be at least 0. For example, number 5
        // gives nextInt(6), with values 0 to 5. A number of -1 makes the bound 0 and throws
        // IllegalArgumentException, and so does Integer.MAX_VALUE, whose +1 overflows to a
        // negative bound.
        int randomNum = rand.nextInt((number - 0) + 1) + 0;

        return randomNum;
    }


    /**
     * Fields declared in an interface are implicitly public static final, so these action strings
     * cannot be reassigned, unlike the widget actions above.
     */
    public interface ACTION {
        public static String MAIN_ACTION = "welvato.music.action.main";
        public static String INIT_ACTION = "welvato.music.action.init";
        public static String PREV_ACTION = "welvato.music.action.prev";
        public static String PLAY_ACTION = "welvato.music.action.play";
        public static String NEXT_ACTION = "welvato.music.action.next";
        public static String STARTFOREGROUND_ACTION = "welvato.music.action.startforeground";
        public static String STOPFOREGROUND_ACTION = "welvato.music.action.stopforeground";
    }

    public interface NOTIFICATION_ID {
        public static int FOREGROUND_SERVICE = 101;
    }
}
