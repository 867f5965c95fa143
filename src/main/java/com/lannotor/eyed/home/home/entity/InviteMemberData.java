/*
 * Plain holder for one candidate in a group invite list: id, name, avatar, sort letters, signature
 * and a selection flag stored as a string, each with a getter and setter and no logic.
 */
package com.lannotor.eyed.home.home.entity;

/**
 * 群组邀请成员数据
 */

public class InviteMemberData {

    /**
     * 群好友ID
     */
    private String mId;
    /**
     * 群好友名称
     */
    private String mName;
    /**
     * 群好友头像
     */
    private String mIv;
    /**
     * 群好友名称的拼音首字母
     */
    private String mSortLetters;
    /**
     * 群好友的签名信息
     */
    private String mSignature;
    /**
     * 是否选中
     */
    private String mIsCheck;

    public String getId() {
        return mId;
    }

    public void setId(String id) {
        mId = id;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public String getIv() {
        return mIv;
    }

    public void setIv(String iv) {
        mIv = iv;
    }

    /**
     * Not derived from mName here; whoever fills the list must set it for sorting or grouping to
     * work.
     */
    public String getSortLetters() {
        return mSortLetters;
    }

    public void setSortLetters(String sortLetters) {
        mSortLetters = sortLetters;
    }

    public String getSignature() {
        return mSignature;
    }

    public void setSignature(String signature) {
        mSignature = signature;
    }

    public String getIsCheck() {
        return mIsCheck;
    }

    public void setIsCheck(String isCheck) {
        mIsCheck = isCheck;
    }
}
