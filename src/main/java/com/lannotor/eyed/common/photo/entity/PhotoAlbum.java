/*
 * Filled by AlbumHelper, which adds to imageList and increments count together, so count equals
 * the list's size.
 */
package com.lannotor.eyed.common.photo.entity;

import java.io.Serializable;
import java.util.List;

/**
 * A gallery folder (bucket): its name, how many pictures it holds and the pictures.
 */
public class PhotoAlbum implements Serializable {
    public int count = 0;
    public String bucketName;
    public List<PhotoItem> imageList;
}
