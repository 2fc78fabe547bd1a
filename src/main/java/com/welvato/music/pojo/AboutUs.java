/*
 * Holds one text page's fields as the parser sets them; only the title and the detail can be read
 * back, through their getters.
 */
package com.welvato.music.pojo;

/**
 * A text page of the API (About Us, FAQ), as DataParser.getAboutUsData reads it.
 */
public class AboutUs {

    /**
     * An int here, while Credits keeps its id as a String.
     */
    private int id;
    private String seoUrl;
    private String detail;
    private String title;
    private String published;
    private String lastUpdated;
    private String created;

    public void setId(int id) {
        this.id = id;
    }

    public void setSeoUrl(String seoUrl) {
        this.seoUrl = seoUrl;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setPublished(String published) {
        this.published = published;
    }

    public void setLastUpdated(String lastUpdated) {
        this.lastUpdated = lastUpdated;
    }

    public void setCreated(String created) {
        this.created = created;
    }
}
