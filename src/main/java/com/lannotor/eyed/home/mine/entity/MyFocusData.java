package com.lannotor.eyed.home.mine.entity;

/**
 * 我关注的一个人。
 */
public class MyFocusData {

    /**
     * focusId and focusUserId are two separate ids that nothing here links or checks, so each
     * caller must use the one its request needs.
     */
    private String focusId;
    private String focusUserId;
    private String nickName;
    private String logo;
    private String personalSignature;

    public String getFocusId() {
        return focusId;
    }

    public void setFocusId(String focusId) {
        this.focusId = focusId;
    }

    public String getFocusUserId() {
        return focusUserId;
    }

    public void setFocusUserId(String focusUserId) {
        this.focusUserId = focusUserId;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getPersonalSignature() {
        return personalSignature;
    }

    public void setPersonalSignature(String personalSignature) {
        this.personalSignature = personalSignature;
    }
}
