/*
 * Holds a group's introduction card: description, name, image, member count, labels and city, each
 * a string passed through its getter and setter unchanged.
 */
package com.lannotor.eyed.home.home.entity;

/**
 * 圈子实体类
 */
public class GroupIntroduceData {

    private String mIntroduction;
    private String mGpName;
    private String mLogo;
    /**
     * The member count is stored as text, so callers parse it if they need a number.
     */
    private String mMemberNumber;
    /**
     * The labels are kept as one string and are not split here.
     */
    private String mGpLabels;
    private String mCity;

    /**
     * 圈子描述
     */
    public String getIntroduction() {
        return mIntroduction;
    }

    public void setIntroduction(String introduction) {
        this.mIntroduction = introduction;
    }

    /**
     * 圈子名称
     */
    public String getGpName() {
        return mGpName;
    }

    public void setGpName(String gpName) {
        this.mGpName = gpName;
    }

    /**
     * 圈子图像
     */
    public String getLogo() {
        return mLogo;
    }

    public void setLogo(String logo) {
        this.mLogo = logo;
    }

    /**
     * 成员数量
     */
    public String getMemberNumber() {
        return mMemberNumber;
    }

    public void setMemberNumber(String memberNumber) {
        this.mMemberNumber = memberNumber;
    }

    /**
     * 圈子标签
     */
    public String getGpLabels() {
        return mGpLabels;
    }

    public void setGpLabels(String gpLabels) {
        this.mGpLabels = gpLabels;
    }

    /**
     * 圈子城市
     */
    public String getCity() {
        // Returns null if setCity was never called.
        return mCity;
    }

    public void setCity(String city) {
        this.mCity = city;
    }
}
