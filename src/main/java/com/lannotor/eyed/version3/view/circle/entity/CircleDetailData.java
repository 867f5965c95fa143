/*
 * Holds detail fields (name, logo, counts, address, labels, introduction, coordinates and three
 * int values) with no logic: each getter returns the stored value unchanged and each setter
 * overwrites it. It has only the implicit no-argument constructor, so every String field starts
 * null and every int field starts at 0 until set.
 */
package com.lannotor.eyed.version3.view.circle.entity;

public class CircleDetailData {
    private String gpName;
    private String logo;
    /**
     * Counts are kept as String, so callers must parse them before doing arithmetic.
     */
    private String userNum;
    private String attentionNum;
    private String address;
    private String labels;
    private String introduction;

    /**
     * Coordinates are strings too; a missing value reads as null, not 0.
     */
    private String latitude;
    private String longitude;
    /**
     * An unset int reads as 0, which cannot be told apart from an explicit 0.
     */
    private int permissions;
    private int userType;
    private int joinStatus;

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public int getPermissions() {
        return permissions;
    }

    public void setPermissions(int permissions) {
        this.permissions = permissions;
    }

    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public String getGpName() {
        return gpName;
    }

    public void setGpName(String gpName) {
        this.gpName = gpName;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getUserNum() {
        return userNum;
    }

    public void setUserNum(String userNum) {
        this.userNum = userNum;
    }

    public String getAttentionNum() {
        return attentionNum;
    }

    public void setAttentionNum(String attentionNum) {
        this.attentionNum = attentionNum;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getLabels() {
        return labels;
    }

    public void setLabels(String labels) {
        this.labels = labels;
    }

    public String getIntroduction() {
        return introduction;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public int getJoinStatus() {
        return joinStatus;
    }

    public void setJoinStatus(int joinStatus) {
        this.joinStatus = joinStatus;
    }
}
