/*
 * Holds two lists of groups, one for groups the user created and one for groups the user joined,
 * each item being the nested GroupData type. Neither class has setters or argument constructors,
 * so its fields can be filled only from inside the class or by reflection.
 */
package com.lannotor.eyed.home.message.entity;

import java.util.List;

public class MyAllGroupData {
    /**
     * Inside this file GroupData means the nested class below, which shadows the table entity of
     * the same name in this package; using the entity here needs its fully qualified name.
     */
    private List<GroupData> myCreate;
    private List<GroupData> myJoin;

    /**
     * Returns the held list itself, which is null until it has been filled.
     */
    public List<GroupData> getMyCreate() {
        return this.myCreate;
    }

    public List<GroupData> getMyJoin() {
        return this.myJoin;
    }

    /**
     * Static, so instances can be created without an outer MyAllGroupData, unlike the inner
     * classes of CircleListData.
     */
    public static class GroupData {
        /**
         * Statuses, counts and flags are all kept as strings, so callers compare or parse the raw
         * text.
         */
        private String attentionStatus;
        private String contentNum;
        private String enableFlag;
        private String gpId;
        private String gpLabels;
        private String gpName;
        private String introduction;
        private String joinStatus;
        private String joinType;
        private String logo;
        private String permissions;
        private String userNum;

        public String getGpId() {
            return this.gpId;
        }

        public String getGpName() {
            return this.gpName;
        }

        public String getUserNum() {
            return this.userNum;
        }

        public String getContentNum() {
            return this.contentNum;
        }

        public String getLogo() {
            return this.logo;
        }

        public String getIntroduction() {
            return this.introduction;
        }

        public String getJoinStatus() {
            return this.joinStatus;
        }

        public String getAttentionStatus() {
            return this.attentionStatus;
        }

        public String getGpLabels() {
            return this.gpLabels;
        }

        public String getPermissions() {
            return this.permissions;
        }

        public String getJoinType() {
            return this.joinType;
        }

        public String getEnableFlag() {
            return this.enableFlag;
        }
    }
}
