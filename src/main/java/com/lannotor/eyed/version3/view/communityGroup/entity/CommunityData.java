/*
 * A plain serializable bean in which every value, counts and coordinates included, is kept as a
 * String, with one getter and setter per field and no checks, so any value may be null.
 */
package com.lannotor.eyed.version3.view.communityGroup.entity;

import java.io.Serializable;

/**
 * A circle in the lists of v3/gp (mine, nearby, more, search).
 */
public class CommunityData implements Serializable {
    /**
     * Fixed so serialized copies stay readable after the class is recompiled, as long as the
     * fields stay compatible.
     */
    private static final long serialVersionUID = 1L;
    private String gpId;
    private String gpName;
    private String logo;
    /**
     * The counts are strings, so any arithmetic needs parsing first, and sorting them as text puts
     * "10" before "9".
     */
    private String userNum;
    private String attentionNum;
    private String address;
    /**
     * Distance is kept as given, and this class adds no unit or formatting.
     */
    private String distance;
    private String introduction;
    private String labels;
    /**
     * Latitude and longitude are stored as text, so a caller must parse them before using them as
     * map coordinates.
     */
    private String latitude;
    private String longitude;
    /**
     * The membership marker is a string, and its values are not interpreted anywhere in this
     * class.
     */
    private String memberFlag;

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

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getIntroduction() {
        return introduction;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public String getLabels() {
        return labels;
    }

    public void setLabels(String labels) {
        this.labels = labels;
    }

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

    public String getMemberFlag() {
        return memberFlag;
    }

    public void setMemberFlag(String memberFlag) {
        this.memberFlag = memberFlag;
    }

}
