/*
 * Holds a group header reply: a status code, a message, and a nested Result with the group's
 * profile. The profile includes labels, member avatars and an activity count. Result has setters
 * as well as getters, so a caller can edit a parsed header in place. Its toString prints every
 * field except activityCount, with labels, userHeads and joinStatus unquoted.
 */
package com.lannotor.eyed.home.home.entity;

import java.util.List;

/**
 * Reply of v3/gp/selectGpHomeHeader: code, msg and the group header details in result.
 */
public class GroupHeadData {
    private String code;
    private String msg;
    private Result result;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public Result getResult() {
        return result;
    }

    /**
     * Group header details; activityCount is an int and defaults to 0 when absent, while other
     * fields default to null.
     */
    public static class Result {
    /**
     * Stored as strings exactly as received; nothing in this class parses or checks them.
     */
    private String address;
    private String city;
    private String gpName;
    private String focusFlag;
    private String joinStatus;
    private String closeFlag;
    private String permissions;
    private String coverImage;
    private String logo;
    private String tel;
    private String userType;
    private String state;
    private String email;
    private String introduction;
    private String userNum;
    private String childGpFlag;

    /**
     * Reads 0 when never set, since it is a primitive int.
     */
    public int getActivityCount() {
        return activityCount;
    }

    public void setActivityCount(int activityCount) {
        this.activityCount = activityCount;
    }

    private int activityCount;

    /**
     * Null, not empty, when no labels were received or set.
     */
    public List<String> getLabels() {
        return labels;
    }

    public void setLabels(List<String> labels) {
        this.labels = labels;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setGpName(String gpName) {
        this.gpName = gpName;
    }

    public void setFocusFlag(String focusFlag) {
        this.focusFlag = focusFlag;
    }

    public void setJoinStatus(String joinStatus) {
        this.joinStatus = joinStatus;
    }

    public void setCloseFlag(String closeFlag) {
        this.closeFlag = closeFlag;
    }

    public void setPermissions(String permissions) {
        this.permissions = permissions;
    }

    public void setCoverImage(String coverImage) {
        this.coverImage = coverImage;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setUserNum(String userNum) {
        this.userNum = userNum;
    }

    public void setChildGpFlag(String childGpFlag) {
        this.childGpFlag = childGpFlag;
    }

    private List<String> labels;


    public String getUserNum() {
        return userNum;
    }

    public String getAddress() {
        return address;
    }

    public String getCity() {
        return city;
    }

    public String getGpName() {
        return gpName;
    }

    public String getFocusFlag() {
        return focusFlag;
    }

    public String getJoinStatus() {
        return joinStatus;
    }

    public String getCloseFlag() {
        return closeFlag;
    }

    public String getPermissions() {
        return permissions;
    }

    public String getCoverImage() {
        return coverImage;
    }

    public String getLogo() {
        return logo;
    }

    public String getTel() {
        return tel;
    }

    public String getUserType() {
        return userType;
    }

    public String getState() {
        return state;
    }

    public String getEmail() {
        return email;
    }

    public String getIntroduction() {
        return introduction;
    }

    public String getChildGpFlag() {
        return childGpFlag;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    /**
     * Avatar strings are kept as a list in the order received; null if absent.
     */
    public List<String> getUserHeads() {
        return userHeads;
    }

    public void setUserHeads(List<String> userHeads) {
        this.userHeads = userHeads;
    }

    private List<String> userHeads;

    @Override
    public String toString() {
        // The label says GroupHeadData although this is the nested Result.
        return "GroupHeadData{" +
                "labels=" + labels +
                ", address='" + address + '\'' +
                ", city='" + city + '\'' +
                ", gpName='" + gpName + '\'' +
                ", focusFlag='" + focusFlag + '\'' +
                ", joinStatus=" + joinStatus +
                ", closeFlag='" + closeFlag + '\'' +
                ", permissions='" + permissions + '\'' +
                ", coverImage='" + coverImage + '\'' +
                ", logo='" + logo + '\'' +
                ", tel='" + tel + '\'' +
                ", userType='" + userType + '\'' +
                ", state='" + state + '\'' +
                ", email='" + email + '\'' +
                ", introduction='" + introduction + '\'' +
                ", userNum='" + userNum + '\'' +
                ", childGpFlag='" + childGpFlag + '\'' +
                ", userHeads=" + userHeads +
                '}';
    }
}
}
