/*
 * Holds a list of community entries read from a response; the status code and message are stored
 * but have no getters, so only the result list is reachable. Each Result carries a community's id,
 * name, logo, introduction, labels and member count, plus a manager flag, join status and
 * permissions, all as strings.
 */
package com.lannotor.eyed.home.mine.entity;

import java.util.List;

public class OthersJoinedCommunityData {

    private String code;
    private String msg;

    private List<Result> result;

    public List<Result> getResult() {
        return result;
    }

    public class Result {

        private String gpId;
        private String gpName;
        private String userNum;
        private String logo;
        private String introduction;
        private String gpLabels;
        private String managerFlag;
        private String joinStatus;
        private String permissions;

        public String getGpId() {
            return gpId;
        }

        public String getGpName() {
            return gpName;
        }

        public String getUserNum() {
            return userNum;
        }

        public String getLogo() {
            return logo;
        }

        public String getIntroduction() {
            return introduction;
        }

        public String getGpLabels() {
            return gpLabels;
        }

        public String getManagerFlag() {
            return managerFlag;
        }

        public String getJoinStatus() {
            return joinStatus;
        }

        /**
         * joinStatus and userNum are the only fields with setters, so they are the only values
         * that can be changed in place after parsing.
         */
        public void setJoinStatus(String joinStatus) {
            this.joinStatus = joinStatus;
        }

        public void setUserNum(String userNum) {
            this.userNum = userNum;
        }

        public String getPermissions() {
            return permissions;
        }
    }
}
