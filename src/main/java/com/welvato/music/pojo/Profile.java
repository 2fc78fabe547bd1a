/*
 * Holds a profile's fields as the parser sets them; only the id and the title can be read back,
 * the title being what ProfileAdapter shows and filters on.
 */
package com.welvato.music.pojo;

/**
 * A profile as DataParser reads it from the profile lists.
 */
public class Profile {

    private int id;
    private String seoUrl;
    private String type;
    private String title;
    private String imageId;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setSeoUrl(String seoUrl) {
        this.seoUrl = seoUrl;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setImageId(String imageId) {
        this.imageId = imageId;
    }
}
