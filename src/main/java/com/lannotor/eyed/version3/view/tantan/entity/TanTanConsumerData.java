/*
 * Holds one person shown on a swipe card; TanTanCallback keeps a list of these and removes one per
 * swipe. Every getter returns its field as set, with no conversion or checks.
 */
package com.lannotor.eyed.version3.view.tantan.entity;

import java.util.List;

/**
 * 探探卡片上的一个附近的人
 */
public class TanTanConsumerData {

    private String userId;
    private String nearbyPeopleId;
    private String nickName;
    /**
     * Numbers such as age, distance, latitude and longitude are stored as text, so callers must
     * parse them and handle null or non-numeric values.
     */
    private String age;
    private String gender;
    private String constellation;
    private String hobby;
    /**
     * distance and distanceStyle are separate fields; nothing here combines them.
     */
    private String distance;
    private String distanceStyle;
    private String time;
    private String latitude;
    private String longitude;
    /**
     * Null until set; the setter stores the caller's list itself, not a copy.
     */
    private List<String> photos;
    /**
     * A plain int, so it reads 0 until setPosition is called. Nothing here keeps it in step with
     * the entry's index in a list, so after a removal the two can differ.
     */
    private int position;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getNearbyPeopleId() {
        return nearbyPeopleId;
    }

    public void setNearbyPeopleId(String nearbyPeopleId) {
        this.nearbyPeopleId = nearbyPeopleId;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getConstellation() {
        return constellation;
    }

    public void setConstellation(String constellation) {
        this.constellation = constellation;
    }

    public String getHobby() {
        return hobby;
    }

    public void setHobby(String hobby) {
        this.hobby = hobby;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getDistanceStyle() {
        return distanceStyle;
    }

    public void setDistanceStyle(String distanceStyle) {
        this.distanceStyle = distanceStyle;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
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

    public List<String> getPhotos() {
        return photos;
    }

    public void setPhotos(List<String> photos) {
        this.photos = photos;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

}
