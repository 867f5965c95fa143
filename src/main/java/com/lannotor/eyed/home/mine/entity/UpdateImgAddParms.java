/*
 * A plain holder for the three values sent as the image-update request body: the user id and the
 * two image references, each with a getter and setter. Fields left unset stay null.
 */
package com.lannotor.eyed.home.mine.entity;

/**
 * 头像或封面上传后回调 v3/mine/updateUserImg 的参数（JSON）。
 */
public class UpdateImgAddParms {

    private String userId;
    private String logo;
    private String backgroundImage;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getBackgroundImage() {
        return backgroundImage;
    }

    public void setBackgroundImage(String backgroundImage) {
        this.backgroundImage = backgroundImage;
    }
}
