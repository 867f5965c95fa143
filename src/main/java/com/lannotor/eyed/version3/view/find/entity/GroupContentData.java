/*
 * Holds one group from a label search: id, logo, member count, name, labels and introduction, plus
 * attention and join status. Every field, counts and statuses included, is a String. Callers
 * therefore compare status values as text and must parse userNum before doing arithmetic. There is
 * no logic beyond the accessors.
 */
package com.lannotor.eyed.version3.view.find.entity;

/**
 * A group of a label (v3/search/findGroupsByLabel) with my attention and join state.
 */
public class GroupContentData {
    private String gpId;
    private String logo;
    /**
     * Text, unlike the int userNum in NearGroupData.
     */
    private String userNum;
    private String gpName;
    /**
     * Status codes stay as raw strings. The class attaches no meaning to any value.
     */
    private String attentionStatus;
    /**
     * All labels sit in one string. Any splitting is up to the caller.
     */
    private String gpLabels;
    private String introduction;
    private String joinStatus;

    public String getGpId() {
        return gpId;
    }

    public void setGpId(String gpId) {
        this.gpId = gpId;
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

    public String getGpName() {
        return gpName;
    }

    public void setGpName(String gpName) {
        this.gpName = gpName;
    }

    public String getAttentionStatus() {
        return attentionStatus;
    }

    public void setAttentionStatus(String attentionStatus) {
        this.attentionStatus = attentionStatus;
    }

    public String getGpLabels() {
        return gpLabels;
    }

    public void setGpLabels(String gpLabels) {
        this.gpLabels = gpLabels;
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
}
