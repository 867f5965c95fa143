/*
 * Filled by AlbumHelper; thumbnailPath is null when the store has no thumbnail for imageId, and
 * BitmapCache then decodes imagePath.
 */
package com.lannotor.eyed.common.photo.entity;

import java.io.Serializable;

/**
 * One picture of the device's gallery: its file, its thumbnail (may be null) and whether the user
 * picked it.
 */
public class PhotoItem implements Serializable {
    public String imageId;
    public String thumbnailPath;
    public String imagePath;
    public boolean isSelected = false;
}
