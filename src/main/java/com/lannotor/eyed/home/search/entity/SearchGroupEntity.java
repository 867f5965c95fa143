/*
 * Holder for one group found by search, with the same group fields as NearEntity but no
 * coordinates; all are Strings that stay null until set. Unlike NearEntity it does not implement
 * Serializable, so it cannot be passed as a Serializable extra.
 */
package com.lannotor.eyed.home.search.entity;

/**
 * 搜索到的群组
 */
public class SearchGroupEntity {

    private String gpId;
    private String gpName;
    private String logo;
    private String introduction;
    /**
     * Labels are one String here, not NearEntity's List, so splitting them into single labels is
     * left to the caller.
     */
    private String gpLabels;
    /**
     * userNum and contentNum are Strings; show them as they are or parse them before doing
     * arithmetic.
     */
    private String userNum;
    private String contentNum;
    private String joinStatus;
    private String joinType;
    private String permissions;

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

    public String getGpLabels() {
        return gpLabels;
    }

    public void setGpLabels(String gpLabels) {
        this.gpLabels = gpLabels;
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

    public String getJoinStatus() {
        return joinStatus;
    }

    public void setJoinStatus(String joinStatus) {
        this.joinStatus = joinStatus;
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

}
