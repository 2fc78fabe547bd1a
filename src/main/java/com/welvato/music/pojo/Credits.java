/*
 * Holds the credits page's fields as the parser sets them; only the title and the credit text can
 * be read back.
 */
package com.welvato.music.pojo;

/**
 * The credits page of the API, as DataParser.getCreditData reads it.
 */
public class Credits {

    /**
     * Kept as a String, unlike the int ids of AboutUs and Profile.
     */
    private String id;
    private String seoUrl;
    private String credit;
    private String title;
    private String published;
    private String lastUpdated;
    private String created;

    public void setId(String id) {
        this.id = id;
    }

    public void setSeoUrl(String seoUrl) {
        this.seoUrl = seoUrl;
    }

    public String getCredit() {
        return credit;
    }

    public void setCredit(String credit) {
        this.credit = credit;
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
