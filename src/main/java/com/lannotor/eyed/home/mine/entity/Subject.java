/*
 * A mutable holder of one display title, given at construction and changeable later through
 * setTitle.
 */
package com.lannotor.eyed.home.mine.entity;

/** A payment method in the order of payment management. */
public class Subject {
    private String title;

    public Subject(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
