/*
 * Holds three request counts for a group as strings, exposed through plain getters and setters.
 */
package com.lannotor.eyed.home.home.entity;

/**
 * 圈申请的实体类
 */
public class GroupRequestCountData {

    /**
     * The counts are strings, so callers must parse them, and each is null if never set.
     */
    private String pContentNum;       //个人申请加知画数量

    private String wContentNum;       //知画申请个人的数量

    private String joinGpNum;        //申请状态表数量

    public String getJoinGpNum() {
        return joinGpNum;
    }

    public void setJoinGpNum(String joinGpNum) {
        this.joinGpNum = joinGpNum;
    }

    /**
     * The accessor names keep a lowercase p or w after get, matching the field names.
     */
    public String getpContentNum() {
        return pContentNum;
    }

    public void setpContentNum(String pContentNum) {
        this.pContentNum = pContentNum;
    }

    public String getwContentNum() {
        return wContentNum;
    }

    public void setwContentNum(String wContentNum) {
        this.wContentNum = wContentNum;
    }
}
