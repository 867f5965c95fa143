/*
 * Data for one nearby group. It implements Serializable, so only the non-transient fields are
 * written, and logoBmp must be set again on any deserialized copy. Latitude, longitude and the
 * counts are Strings and must be parsed before any numeric use.
 */
package com.lannotor.eyed.home.search.entity;

import android.graphics.Bitmap;

import java.io.Serializable;
import java.util.List;

/**
 * 附近的群组（地图标记上带着它）
 */
public class NearEntity implements Serializable {

    /**
     * No serialVersionUID is declared, so the default is computed from the class shape. Adding,
     * removing or retyping fields changes it, and copies serialized before the change then fail to
     * load.
     */
    private String gpId;
    private String gpName;
    private String logo;
    private String introduction;
    /**
     * Labels are a List here, while SearchGroupEntity keeps them as one String. Serializing needs
     * the list object itself to be Serializable, as ArrayList is.
     */
    private List<String> labels;
    private String latitude;
    private String longitude;
    private String userNum;
    private String contentNum;
    private String flag;
    private String joinType;
    private String permissions;
    /** 地图标记用的群头像（不随标记序列化） */
    private transient Bitmap logoBmp;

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

    public String getIntroduction() {
        return introduction;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public List<String> getLabels() {
        return labels;
    }

    public void setLabels(List<String> labels) {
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

    public String getUserNum() {
        return userNum;
    }

    public void setUserNum(String userNum) {
        this.userNum = userNum;
    }

    public String getContentNum() {
        return contentNum;
    }

    public void setContentNum(String contentNum) {
        this.contentNum = contentNum;
    }

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public String getJoinType() {
        return joinType;
    }

    public void setJoinType(String joinType) {
        this.joinType = joinType;
    }

    public String getPermissions() {
        return permissions;
    }

    public void setPermissions(String permissions) {
        this.permissions = permissions;
    }


    /**
     * Returns null until setLogoBmp runs, and again on every copy produced by deserialization.
     */
    public Bitmap getLogoBmp() {
        return logoBmp;
    }

    public void setLogoBmp(Bitmap logoBmp) {
        this.logoBmp = logoBmp;
    }
}
