/*
 * Plain holder whose accessors only read and write fields; nothing here is parsed or checked.
 */
package com.lannotor.eyed.version3.view.campaign.entity;

/**
 * A row of "my campaigns" (v3/activity/list/created, joined, collected); times are milliseconds as text.
 */
public class CampaignMyData {

    private String id;
    private String name;
    private String iv;
    private String location;
    /**
     * state is kept as text exactly as given.
     */
    private String state;
    /**
     * The times are text, unlike CampaignData's longs, so a Date needs Long.parseLong first, which
     * throws NumberFormatException on null or non-digit text.
     */
    private String beginTime;
    private String endTime;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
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

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getBeginTime() {
        return beginTime;
    }

    public void setBeginTime(String beginTime) {
        this.beginTime = beginTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }
}
