/*
 * Holds the body fields for setting a group's cover or logo: two ids, a token and the two image
 * values. It performs no validation, so any combination of null and filled fields can be built and
 * sent.
 */
package com.lannotor.eyed.home.home.entity;

/**
 * Body of the OSS callback that sets a group's cover or logo.
 */
public class GroupImgData {
    private String userId;
    private String gpId;
    /**
     * Kept as a plain readable field beside the ids, with no handling of its own.
     */
    private String token;
    /**
     * Independent of logo; nothing here requires either one, so a body may carry only the image
     * that changed.
     */
    private String coverImage;
    private String logo;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getGpId() {
        return gpId;
    }

    public void setGpId(String gpId) {
        this.gpId = gpId;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getCoverImage() {
        return coverImage;
    }

    public void setCoverImage(String coverImage) {
        this.coverImage = coverImage;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

}
