/*
 * Holds one candidate row for picking a new group owner: id, name, avatar, signature, role and a
 * selected flag. The selected flag is per row and is never reset by other rows, so single choice
 * must be kept by whatever list holds these objects.
 */
package com.lannotor.eyed.home.home.entity;

/**
 * A member who can become the new group owner.
 */
public class SelectNewGroupOwnerData {
    private String userId;
    private String nickName;
    private String logo;
    private String signature;
    /**
     * Free text; comparing roles is a string comparison, and null matches none.
     */
    private String userType;
    /**
     * False until set; several rows may be true at once, since no shared state links them.
     */
    private boolean selected;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getUserType() {
        return userType;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

}
