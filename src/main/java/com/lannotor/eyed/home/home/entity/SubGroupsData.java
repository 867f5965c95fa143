/*
 * Wraps a list of sub-groups together with a code and a message. Each Result gives a group's id,
 * name, member count, labels, logo, introduction and browse flag as strings.
 */
package com.lannotor.eyed.home.home.entity;

import java.util.List;

/**
 * 子圈Data类
 */
public class SubGroupsData {

    /**
     * There are no setters, so these private fields can be filled only from inside the class or by
     * reflection.
     */
    private String code;
    private String msg;
    private List<Result> result;

    public String getCode() {
        return code;
    }


    public String getMsg() {
        return msg;
    }


    /**
     * Null if the list was never filled.
     */
    public List<Result> getResult() {
        return result;
    }

    /**
     * A static nested class, so it can be created without an outer SubGroupsData; it also has
     * getters only.
     */
    public static class Result {

        private String gpId;
        private String gpName;
        private String userNum;
        private String labels;
        private String logo;
        private String introduction;
        /**
         * The browse flag is raw text and is not checked here.
         */
        private String browseable;

        public String getGpId() {
            return gpId;
        }

        public String getGpName() {
            return gpName;
        }

        public String getUserNum() {
            return userNum;
        }

        public String getLabels() {
            return labels;
        }

        public String getLogo() {
            return logo;
        }

        public String getIntroduction() {
            return introduction;
        }

        public String getBrowseable() {
            return browseable;
        }
    }
}
