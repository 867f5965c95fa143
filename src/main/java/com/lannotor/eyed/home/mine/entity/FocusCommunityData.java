/*
 * Plain holder for one community's data: its id, name, logo path, member count, introduction and
 * labels, all kept as strings with a getter and a setter for each.
 */
package com.lannotor.eyed.home.mine.entity;

public class FocusCommunityData {

    private String logo;
    private String gpName;
    /**
     * Member count is held as text, not as a number, so it is shown as given and must be parsed
     * before any arithmetic.
     */
    private String userNum;
    private String introduction;
    private String gpId;
    private String gpLabels;

    public String getLogo() {
        return logo;
    }

    public String getGpName() {
        return gpName;
    }

    public String getUserNum() {
        return userNum;
    }

    public String getIntroduction() {
        return introduction;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public void setGpName(String gpName) {
        this.gpName = gpName;
    }

    public void setUserNum(String userNum) {
        this.userNum = userNum;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public String getGpId() {
        return gpId;
    }

    public void setGpId(String gpId) {
        this.gpId = gpId;
    }

    public String getGpLabels() {
        return gpLabels;
    }

    public void setGpLabels(String gpLabels) {
        this.gpLabels = gpLabels;
    }
}
