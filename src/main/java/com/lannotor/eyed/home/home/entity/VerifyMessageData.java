/*
 * Mutable view holder for one verification message row: user image and name, time text, group name
 * and whether the user has already joined. The mutators use the irregular names setmUsrName and
 * sethavingJoin.
 */
package com.lannotor.eyed.home.home.entity;

public class VerifyMessageData {

    private String mUsrImg;
    private String mUsrName;
    private String mTime;
    /**
     * Defaults to false until sethavingJoin is called.
     */
    private boolean mHavingJoin;
    private String mGroupName;

    public String getUsrImg() {
        return mUsrImg;
    }

    public void setUsrImg(String usrImg) {
        mUsrImg = usrImg;
    }

    public String getUsrName() {
        return mUsrName;
    }

    public void setmUsrName(String usrName) {
        mUsrName = usrName;
    }

    public String getTime() {
        return mTime;
    }

    public void setTime(String time) {
        mTime = time;
    }

    public boolean getIshavingJoin() {
        return mHavingJoin;
    }

    public void sethavingJoin(boolean isHavingJoin) {
        mHavingJoin = isHavingJoin;
    }

    public String getGroupName() {
        return mGroupName;
    }

    public void setGroupName(String groupName) {
        mGroupName = groupName;
    }
}
