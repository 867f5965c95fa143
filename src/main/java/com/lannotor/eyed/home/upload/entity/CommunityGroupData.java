/*
 * One group offered as a publish target: name, logo, counts and other Strings that stay null until
 * set, plus the boolean select, which HorizontalAdapter reads to show or hide its check mark.
 */
package com.lannotor.eyed.home.upload.entity;

/**
 * 发布时可选的社群
 */
public class CommunityGroupData {

    private String gpId;
    private String gpName;
    private String logo;
    private String introduction;
    private String userNum;
    private String contentNum;
    private String flag;
    /**
     * Defaults to false. Tapping a cell does not change it, so the tap handler must call setSelect
     * and notify the adapter.
     */
    private boolean select;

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

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

}
