/*
 * Plain Serializable holder with one private field and one getter/setter pair per value; it does
 * no parsing or checking. Being Serializable lets whole rows travel in Intents or Bundles, where
 * every field is written out and read back as a new object.
 */
package com.lannotor.eyed.version3.view.campaign.entity;

import java.io.Serializable;

/**
 * A campaign row of the campaign lists (v3/activity/list, list/near, guessLove), filled field by field
 * from the reply; images are full URLs, beginTime and endTime are milliseconds, distance in metres.
 */
public class CampaignData implements Serializable {

    /**
     * Identifiers and most values, distance included, are kept as text exactly as given.
     */
    private String id;
    private String userId;
    private String groupId;
    private String name;
    private String info;
    private String bg;
    private String iv;
    private String location;
    private String distance;
    private String state;
    private String userNick;
    private String groupNick;
    private String userImg;
    private String groupImg;
    private String sort;
    /**
     * Latitude and longitude are strings here, so code that needs numbers must parse them and deal
     * with null or empty text.
     */
    private String latitude;
    private String longitude;
    /**
     * sourceType is 0 whenever it was never set.
     */
    private int sourceType;
    /**
     * Times are long milliseconds and default to 0 when absent, so they can go straight into
     * java.util.Date; a 0 there means the epoch start, not a missing time.
     */
    private long beginTime;
    private long endTime;

    /**
     * Getters and setters store and return values as they are, with no copying or trimming.
     */
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public String getBg() {
        return bg;
    }

    public void setBg(String bg) {
        this.bg = bg;
    }

    public String getIv() {
        return iv;
    }

    public void setIv(String iv) {
        this.iv = iv;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getUserNick() {
        return userNick;
    }

    public void setUserNick(String userNick) {
        this.userNick = userNick;
    }

    public String getGroupNick() {
        return groupNick;
    }

    public void setGroupNick(String groupNick) {
        this.groupNick = groupNick;
    }

    public String getUserImg() {
        return userImg;
    }

    public void setUserImg(String userImg) {
        this.userImg = userImg;
    }

    public String getGroupImg() {
        return groupImg;
    }

    public void setGroupImg(String groupImg) {
        this.groupImg = groupImg;
    }

    public String getSort() {
        return sort;
    }

    public void setSort(String sort) {
        this.sort = sort;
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

    public int getSourceType() {
        return sourceType;
    }

    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }

    public long getBeginTime() {
        return beginTime;
    }

    public void setBeginTime(long beginTime) {
        this.beginTime = beginTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }
}
