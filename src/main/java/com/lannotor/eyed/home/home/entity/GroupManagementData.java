/*
 * Wraps a group-management response: a code, a message and a list of Result entries. Each Result
 * describes one group's cover, name, labels, join type, manager counts, permissions and
 * introduction. Every value is a string, stored and returned unchanged.
 */
package com.lannotor.eyed.home.home.entity;

import java.util.List;

/**
 * 圈子管理实体类
 */
public class GroupManagementData {

    private String code;
    private String msg;

    /**
     * Null until setResult is called; the list is stored as given, not copied.
     */
    private List<Result> result;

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
     * A non-static inner class, so creating one with new needs an enclosing GroupManagementData
     * instance.
     */
    public class Result {
        private String coverImage;
        private String gpName;
        private String gpLabels;
        /**
         * The join type is raw text and is not checked here.
         */
        private String joinType;
        /**
         * managerNum and sumManagerNum are separate strings; neither is derived from the other
         * here.
         */
        private String managerNum;
        /**
         * Permissions are raw text and are not parsed here.
         */
        private String permissions;
        private String gpIntroduce;
        private String sumManagerNum;

        public String getCoverImage() {
            return coverImage;
        }

        public void setCoverImage(String coverImage) {
            this.coverImage = coverImage;
        }

        public String getGpName() {
            return gpName;
        }

        public void setGpName(String gpName) {
            this.gpName = gpName;
        }

        public String getPermissions() {
            return permissions;
        }

        public void setPermissions(String permissions) {
            this.permissions = permissions;
        }

        public String getJoinType() {
            return joinType;
        }

        public void setJoinType(String joinType) {
            this.joinType = joinType;
        }

        public String getManagerNum() {
            return managerNum;
        }

        public void setManagerNum(String managerNum) {
            this.managerNum = managerNum;
        }

        public String getSumManagerNum() {
            return sumManagerNum;
        }

        public void setSumManagerNum(String sumManagerNum) {
            this.sumManagerNum = sumManagerNum;
        }

        public String getGpLabels() {
            return gpLabels;
        }

        public void setGpLabels(String gpLabels) {
            this.gpLabels = gpLabels;
        }

        public String getGpIntroduce() {
            return gpIntroduce;
        }

        public void setGpIntroduce(String gpIntroduce) {
            this.gpIntroduce = gpIntroduce;
        }
    }
}
