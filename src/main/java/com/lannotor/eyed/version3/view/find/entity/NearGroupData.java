/*
 * Holds one nearby group: id, name, counts, logo, introduction and labels. It also carries join
 * state, permission, join type and enable flag, a latitude and longitude, a distance and an
 * address. It is a plain bean with no logic, so each value is exactly what was set. Number types
 * vary: userNum is an int while contentNum and disTance are strings.
 */
package com.lannotor.eyed.version3.view.find.entity;

/**
 * A group near me (v3/search/findNearbyGroupList) with its place and distance.
 */
public class NearGroupData {
    private String gpId;
    private String gpName;
    private String contentNum;
    /**
     * An int, so it reads 0 when never set, with no way to tell that apart from zero members.
     */
    private int userNum;
    private String logo;
    private String introduction;
    private String joinStatus;
    /**
     * Latitude and longitude are doubles that stay 0.0 when unset. Because 0.0 is also a real
     * coordinate, callers cannot use it to tell a missing position.
     */
    private double latitude;
    private double longitude;
    private String gpLabels;
    private String permissions;
    private String joinType;
    private String enableFlag;
    /**
     * Text as received. Nothing here combines it with latitude or longitude.
     */
    private String disTance;
    /**
     * Free text, kept apart from the coordinates.
     */
    private String address;

    public String getGpId() {
        return gpId;
    }

    public void setGpId(String gpId) {
        this.gpId = gpId;
    }

    public String getGpName() {
        return gpName;
    }

    public void setGpName(String gpName) {
        this.gpName = gpName;
    }

    public String getContentNum() {
        return contentNum;
    }

    public void setContentNum(String contentNum) {
        this.contentNum = contentNum;
    }

    public int getUserNum() {
        return userNum;
    }

    public void setUserNum(int userNum) {
        this.userNum = userNum;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getIntroduction() {
        return introduction;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public String getJoinStatus() {
        return joinStatus;
    }

    public void setJoinStatus(String joinStatus) {
        this.joinStatus = joinStatus;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public String getGpLabels() {
        return gpLabels;
    }

    public void setGpLabels(String gpLabels) {
        this.gpLabels = gpLabels;
    }

    public String getPermissions() {
        return permissions;
    }

    public void setPermissions(String permissions) {
        this.permissions = permissions;
    }

    public String getJoinType() {
        return joinType;
    }

    public void setJoinType(String joinType) {
        this.joinType = joinType;
    }

    public String getEnableFlag() {
        return enableFlag;
    }

    public void setEnableFlag(String enableFlag) {
        this.enableFlag = enableFlag;
    }

    public String getDisTance() {
        return disTance;
    }

    public void setDisTance(String disTance) {
        this.disTance = disTance;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}
