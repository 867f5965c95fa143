/*
 * Holds one campaign member: nickname, head image, user id, user type and signature text. It has
 * two flags, first and mChecked, that only carry what callers set. Nothing in the class reads or
 * derives any value.
 */
package com.lannotor.eyed.version3.view.find.entity;

/**
 * A member of a campaign (v3/activity/memberList); mChecked marks one picked for removal.
 */
public class ActivityMemberData {
    private String nickName;
    private String head;
    private String userId;
    private String userType;
    private String signatur;
    /**
     * Starts false; only setFirst changes it.
     */
    private boolean first;
    /**
     * Starts false; only setmChecked changes it. It is state kept on the client and is never
     * filled from any field here.
     */
    private boolean mChecked;

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getHead() {
        return head;
    }

    public void setHead(String head) {
        this.head = head;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserType() {
        return userType;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    public String getSignatur() {
        return signatur;
    }

    public void setSignatur(String signatur) {
        this.signatur = signatur;
    }

    public boolean isFirst() {
        return first;
    }

    public void setFirst(boolean first) {
        this.first = first;
    }

    public boolean ismChecked() {
        return mChecked;
    }

    public void setmChecked(boolean mChecked) {
        this.mChecked = mChecked;
    }
}
