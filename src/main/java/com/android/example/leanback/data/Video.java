/*
 * Holds one catalogue record as a Serializable bean, so a Video can travel as an Intent extra to
 * VideoDetailsActivity. Every setter stores its value unchecked.
 */
package com.android.example.leanback.data;

import java.io.Serializable;

/** One on-demand video of the catalogue. */
public class Video implements Serializable {
    /**
     * id, thumbUrl, tags and contentUrl have setters only, so nothing in this class reads them
     * back.
     */
    private long id;
    private String description;
    private String title;
    private String category;
    /**
     * Stays 0 until setRating is called. VideoDetailsActivity prints it with String.valueOf.
     */
    private int rating;
    private String thumbUrl;
    /**
     * An unset year reads as 0, which is what the details screen shows for such a video.
     */
    private int year;
    private String tags;
    private String contentUrl;

    public void setId(long id) {
        this.id = id;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public int getRating() {
        return rating;
    }

    public void setRating(int rating) {
        this.rating = rating;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public void setContentUrl(String contentUrl) {
        this.contentUrl = contentUrl;
    }
}
