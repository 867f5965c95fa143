/*
 * Holds one recommended user or circle as a row of the xUtils HomePebbleData table, with a plain
 * getter and setter for each field. Unlike HomeContentData it is not Serializable, so it cannot be
 * put into an intent as a Serializable extra.
 */
package com.lannotor.eyed.version3.view.home.entity;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 首页推荐的用户或圈子
 */
@Table(name = "HomePebbleData")
public class HomePebbleData {

    @Column(name = "id", isId = true, autoGen = true)
    private int id;
    /**
     * Stored with each row so the cached order can be read back by sorting on this column.
     */
    @Column(name = "sort")
    private int sort;
    @Column(name = "person_id")
    private String personId;
    @Column(name = "logo")
    private String logo;
    @Column(name = "gp_id")
    private String gpId;
    @Column(name = "user_id")
    private String userId;
    @Column(name = "gp_name")
    private String gpName;
    @Column(name = "nick_name")
    private String nickName;
    /**
     * The common-friend count is text, so it can be shown as is, but any arithmetic needs parsing
     * first.
     */
    @Column(name = "common_friends_num")
    private String commonFriendsNum;
    @Column(name = "name")
    private String name;
    /**
     * type and state are stored as text and never checked here; any value is accepted.
     */
    @Column(name = "type")
    private String type;
    @Column(name = "state")
    private String state;
    /** 已关注（推荐用户） */
    private boolean foucs;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public String getPersonId() {
        return personId;
    }

    public void setPersonId(String personId) {
        this.personId = personId;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getGpId() {
        return gpId;
    }

    public void setGpId(String gpId) {
        this.gpId = gpId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getGpName() {
        return gpName;
    }

    public void setGpName(String gpName) {
        this.gpName = gpName;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getCommonFriendsNum() {
        return commonFriendsNum;
    }

    public void setCommonFriendsNum(String commonFriendsNum) {
        this.commonFriendsNum = commonFriendsNum;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }


    public boolean isFoucs() {
        return foucs;
    }

    public void setFoucs(boolean foucs) {
        this.foucs = foucs;
    }
}
