/*
 * Holds one song as the parsers fill it, and lets it pass between components as a Parcelable. The
 * Parcel constructor and writeToParcel must handle the fields in the same order and with the same
 * types, because a Parcel carries no field names.
 */
package com.welvato.music.pojo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A song: the featured and search lists fill id and title, a detail reply every field. Parcelable
 * so that the widget can hand a list of songs on in an Intent.
 */
public class Song implements Parcelable {

    /**
     * The id that detail requests are made with.
     */
    private int id;
    private String albumId;
    private int counter;
    private int published;
    private String path;
    private String price;
    private String title;
    private String itunes;
    private String amazon;
    private String tab;
    private String spotify;
    private String lyrics;
    private String detail;
    private String originalFileName;
    private String created;
    private String imageId;
    private String genreId;
    private String size;

    /**
     * The empty constructor lets a parser create a song and then fill it through the setters.
     */
    public Song() {
    }

    /**
     * Reads 18 values, 3 ints and 15 strings, in exactly the order writeToParcel writes them; a
     * field added on one side must be added at the same place on the other, or every later field
     * reads the wrong value.
     */
    protected Song(Parcel in) {
        id = in.readInt();
        albumId = in.readString();
        counter = in.readInt();
        published = in.readInt();
        path = in.readString();
        price = in.readString();
        title = in.readString();
        itunes = in.readString();
        amazon = in.readString();
        tab = in.readString();
        spotify = in.readString();
        lyrics = in.readString();
        detail = in.readString();
        originalFileName = in.readString();
        created = in.readString();
        imageId = in.readString();
        genreId = in.readString();
        size = in.readString();
    }

    /**
     * Parcelable needs this static CREATOR: Android calls createFromParcel to rebuild each song
     * and newArray to make an array of them.
     */
    public static final Creator<Song> CREATOR = new Creator<Song>() {
        @Override
        public Song createFromParcel(Parcel in) {
            return new Song(in);
        }

        @Override
        public Song[] newArray(int size) {
            return new Song[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 because a song holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeString accepts null and readString gives it back as null, so songs from the short
        // list replies, with most fields unset, survive the round trip.
        dest.writeInt(id);
        dest.writeString(albumId);
        dest.writeInt(counter);
        dest.writeInt(published);
        dest.writeString(path);
        dest.writeString(price);
        dest.writeString(title);
        dest.writeString(itunes);
        dest.writeString(amazon);
        dest.writeString(tab);
        dest.writeString(spotify);
        dest.writeString(lyrics);
        dest.writeString(detail);
        dest.writeString(originalFileName);
        dest.writeString(created);
        dest.writeString(imageId);
        dest.writeString(genreId);
        dest.writeString(size);
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setAlbumId(String albumId) {
        this.albumId = albumId;
    }

    public void setCounter(int counter) {
        this.counter = counter;
    }

    public void setPublished(int published) {
        this.published = published;
    }

    /**
     * Once GeneralHelper has replaced the song, this holds the playable URL rather than the path
     * the reply gave.
     */
    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getItunes() {
        return itunes;
    }

    public void setItunes(String itunes) {
        this.itunes = itunes;
    }

    public String getAmazon() {
        return amazon;
    }

    public void setAmazon(String amazon) {
        this.amazon = amazon;
    }

    public String getTab() {
        return tab;
    }

    public void setTab(String tab) {
        this.tab = tab;
    }

    public void setSpotify(String spotify) {
        this.spotify = spotify;
    }

    public String getLyrics() {
        return lyrics;
    }

    public void setLyrics(String lyrics) {
        this.lyrics = lyrics;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public void setOriginalFileName(String originalFileName) {
        this.originalFileName = originalFileName;
    }

    public String getCreated() {
        return created;
    }

    public void setCreated(String created) {
        this.created = created;
    }

    public void setImageId(String imageId) {
        this.imageId = imageId;
    }

    public void setGenreId(String genreId) {
        this.genreId = genreId;
    }

    public void setSize(String size) {
        this.size = size;
    }
}
