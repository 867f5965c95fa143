/*
 * Community detail that doubles as a response envelope. It carries one group's own fields, a
 * status code and message, and a list of inner Result entries that each describe a group. All
 * values are strings, and the list is null until setResult is called.
 */
package com.lannotor.eyed.home.mine.entity;

import java.util.List;

/**
 * 社区信息
 */

public class MyCommunityData {

    //圈子id
    private String gpId;
    //圈子图片
    private String logo;
    //圈子介绍
    private String introduction;
    //圈子名
    private String gpName;
    // 总人数
    private String userNum;

    /**
     * gpLabels : 标签 1|2|3这种
     * code : 200     返回状态码
     * msg :          返回信息
     * result : []
     */

    private String gpLabels;
    private String code;
    private String msg;
    /**
     * Stored and returned as the same reference that was set, so changes made through either side
     * are seen by both.
     */
    private List<Result> result;

    /**
     * membleFlag : 是否是社区成员管理员 0 : 非 1:是
     */

    private String membleFlag;


    /**
     * A string, so checking for an administrator means comparing text such as 1 rather than a
     * number.
     */
    public String getMembleFlag() {
        return membleFlag;
    }

    public void setMembleFlag(String membleFlag) {
        this.membleFlag = membleFlag;
    }

    public String getGpId() {
        return gpId;
    }

    public void setGpId(String gpId) {
        this.gpId = gpId;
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

    public String getGpName() {
        return gpName;
    }

    public void setGpName(String gpName) {
        this.gpName = gpName;
    }

    public String getUserNum() {
        return userNum;
    }

    public void setUserNum(String userNum) {
        this.userNum = userNum;
    }

    /**
     * Returned unparsed; to split a value like 1|2|3, use split with an escaped pipe, because
     * String.split takes a regex and a bare pipe matches the empty string, splitting into single
     * characters.
     */
    public String getGpLabels() {
        return gpLabels;
    }

    public void setGpLabels(String gpLabels) {
        this.gpLabels = gpLabels;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public List<Result> getResult() {
        return result;
    }

    public void setResult(List<Result> result) {
        this.result = result;
    }

    /**
     * An inner, non-static class, so each Result holds a reference to an enclosing
     * MyCommunityData; outside instance code it must be created as outer.new Result().
     */
    public class Result {
        private String gpId;
        private String logo;
        private String introduction;
        private String gpName;
        // 总人数
        private String userNum;
        private String contentNum;
        private String joinStatus;
        /**
         * Stored unparsed in the same pipe-separated form as the outer gpLabels.
         */
        private String gpLabels;
        /**
         * 0:普通会员   1:vip  2:超级vip
         */
        private String permissions;

        public String getGpId() {
            return gpId;
        }

        public void setGpId(String gpId) {
            this.gpId = gpId;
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

        public String getGpName() {
            return gpName;
        }

        public void setGpName(String gpName) {
            this.gpName = gpName;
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

        public String getJoinStatus() {
            return joinStatus;
        }

        public void setJoinStatus(String joinStatus) {
            this.joinStatus = joinStatus;
        }

        public String getGpLabels() {
            return gpLabels;
        }

        public void setGpLabels(String gpLabels) {
            this.gpLabels = gpLabels;
        }

        public String getPermissions() {
            return permissions;
        }

        public void setPermissions(String permissions) {
            this.permissions = permissions;
        }
    }
}
