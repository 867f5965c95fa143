/*
 * Holds the text of one search history line in title.
 */
package com.lannotor.eyed.version3.view.find.entity;

/**
 * A line of the search history list.
 */
public class SearchHistoryData {
    private String title;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
