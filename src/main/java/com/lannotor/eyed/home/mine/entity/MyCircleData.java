/*
 * A circle the user follows, stored as a flat set of string fields with getters and setters.
 * Status values such as the attention and enable flags are strings such as 0 or 1 rather than
 * booleans, so callers compare them as text. getLogo is the only accessor that derives its result:
 * it prefixes the stored value with a fixed image host.
 */
package com.lannotor.eyed.home.mine.entity;

/**
 * 我关注的圈子
 */

public class MyCircleData {

    //圈子id
    private String gpId;
    //圈子名
    private String gpName;
    //圈子图片
    private String logo;
    //圈子介绍
    private String introduction;
    // 成员数
    private String userNum;
    //帖子数
    private String contentNum;
    // 加入状态
    private String joinStatus;
    //0  1已关注
    private String attentionStatus;

    //圈子标签
    private String gpLabels;

    //特权
    private String permissions;

    //加入方式
    private String joinType;
    // 可用: 1 不可用: 0
    private String enableFlag;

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

    /**
     * Concatenates the fixed host with the stored value on every call, so a stored a.png yields
     * the host followed by a.png. A null logo yields the host followed by the text null, because
     * string concatenation turns null into null. setLogo stores the raw value, so passing a full
     * address there doubles the host.
     */
    public String getLogo() {
        return "http://images.example/"+logo;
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
}
