/*
 * Holds one search hit that may be a user or a group: id, image, name, labels, and the friend and
 * invite flags, all as strings.
 */
package com.lannotor.eyed.home.home.entity;

/**
 * 成员查询实体类
 */
public class SearchUserData {


    //用户查询
    private String mId;    //用户ID
    //用户查询,圈子查询
    private String mIv;    //    用户及圈子图像
    //用户查询,圈子查询
    private String mName;    //    用户及圈子名字

    /**
     * The labels are kept as one string and are not split here.
     */
    private String mLabels;    //    用户及圈子标签

    /**
     * The friend flag is stored as text, not a boolean, so callers compare the string.
     */
    private String mIsFriend;       //  是否好友

    /**
     * The invite flag is likewise raw text and is not checked here.
     */
    private String mInviting;    //是否被邀请


    public String getId() {
        return mId;
    }

    public void setId(String id) {
        this.mId = id;
    }


    public String getName() {
        return mName;
    }

    public void setName(String name) {
        this.mName = name;
    }


    public String getIv() {
        return mIv;
    }

    public void setIv(String iv) {
        this.mIv = iv;
    }


    public String getLabels() {
        return mLabels;
    }

    public void setLabels(String labels) {
        this.mLabels = labels;
    }


    public String getIsFriend() {
        return mIsFriend;
    }

    public void setIsFriend(String isFriend) {
        this.mIsFriend = isFriend;
    }


    public String getInviting() {
        return mInviting;
    }

    public void setInviting(String inviting) {
        mInviting = inviting;
    }
}
