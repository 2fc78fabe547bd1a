package com.welvato.music.pojo;

/**
 * One playlist row of the featured list or of a playlist search.
 */
public class SearchData {

    private int id;
    private String title;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
