/*
 * Holds one photo entry's id, link and sort value in public fields.
 */
package com.lannotor.eyed.version3.view.find.entity;

public class PhotoItem {
    public int id;
    public String hyperlink;
    public int sort;
}
