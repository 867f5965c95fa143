/*
 * Holds a response envelope made of a status code, a message and one Result that describes a
 * group, with the group's attributes and a list of interest labels. The classes only store and
 * return values through plain getters and setters, with no validation or conversion, so dates, ids
 * and paths stay exactly as the strings or numbers they were set to. Result and LabelInteresting
 * are non-static inner classes. Creating a Result therefore needs an enclosing GroupInfoData
 * instance, and creating a LabelInteresting needs an enclosing Result instance.
 */
package com.lannotor.eyed.home.message.entity;

import java.util.List;

/**
 * Unset object fields read back as null, since nothing here gives them defaults.
 */
public class GroupInfoData {
    /**
     * code is kept as a String, so any check against it must be a string comparison, not a numeric
     * one.
     */
    private String code;
    private String msg;
    /**
     * Null until setResult is called, so callers that read group details must check it first.
     */
    private Result result;

    public void setCode(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getMsg() {
        return msg;
    }

    public void setResult(Result result) {
        this.result = result;
    }

    public Result getResult() {
        return result;
    }

    /**
     * Because it is non-static, each Result keeps a hidden reference to the GroupInfoData that
     * created it.
     */
    public class Result {
        /**
         * The numeric group id, separate from the string-typed mainGroupid and tigaseGroupID
         * below. The three are stored independently, and nothing here keeps them consistent.
         */
        private int groupID;
        private String groupName;
        private String groupNotice;
        private String groupPicturepath;
        private String groupClass;
        /**
         * Times are stored as raw strings and no format is parsed or checked here, so sorting or
         * comparing them needs parsing elsewhere.
         */
        private String createTime;
        private String groupSummary;
        private String groupIntroduce;
        private String groupClassification;
        private String mainGroupid;
        /**
         * Numeric fields default to 0 when never set, so a 0 here cannot be told apart from an
         * absent value.
         */
        private int groupCount;
        private int groupStatus;
        private int groupLimit;
        private int groupAverageCost;
        private int genderLimit;
        /**
         * Coordinates are two separate doubles, longitude first and then latitude. A pair of 0.0
         * is also what results if neither setter was ever called.
         */
        private double groupLongitude;
        private double groupLatitude;
        private String groupLocation;
        private String startTime;
        private String endTime;
        /**
         * type and ifOpen are plain ints with no range enforced, and any value set is returned
         * unchanged.
         */
        private int type;
        /**
         * distance holds only whole numbers.
         */
        private int distance;
        private int ifOpen;
        private String mainGroupName;
        private String mainGroupImgPath;
        private String tigaseGroupID;
        /**
         * Stays null, not empty, when no labels were set.
         */
        private List<LabelInteresting> labelInteresting;

        public void setGroupID(int groupID) {
            this.groupID = groupID;
        }

        public int getGroupID() {
            return groupID;
        }

        public void setMainGroupName(String mainGroupName) {
            this.mainGroupName = mainGroupName;
        }

        public String getMainGroupName() {
            return mainGroupName;
        }

        public void setMainGroupImgPath(String mainGroupImgPath) {
            this.mainGroupImgPath = mainGroupImgPath;
        }

        public String getMainGroupImgPath() {
            return mainGroupImgPath;
        }

        public void setGroupName(String groupName) {
            this.groupName = groupName;
        }

        public String getGroupName() {
            return groupName;
        }

        public void setGroupNotice(String groupNotice) {
            this.groupNotice = groupNotice;
        }

        public String getGroupNotice() {
            return groupNotice;
        }

        public void setGroupPicturepath(String groupPicturepath) {
            this.groupPicturepath = groupPicturepath;
        }

        public String getGroupPicturepath() {
            return groupPicturepath;
        }

        public void setGroupClass(String groupClass) {
            this.groupClass = groupClass;
        }

        public String getGroupClass() {
            return groupClass;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public String getCreateTime() {
            return createTime;
        }

        public void setGroupSummary(String groupSummary) {
            this.groupSummary = groupSummary;
        }

        public String getGroupSummary() {
            return groupSummary;
        }

        public void setGroupIntroduce(String groupIntroduce) {
            this.groupIntroduce = groupIntroduce;
        }

        public String getGroupIntroduce() {
            return groupIntroduce;
        }

        public void setGroupClassification(String groupClassification) {
            this.groupClassification = groupClassification;
        }

        public String getGroupClassification() {
            return groupClassification;
        }

        public void setMainGroupid(String mainGroupid) {
            this.mainGroupid = mainGroupid;
        }

        public String getMainGroupid() {
            return mainGroupid;
        }

        public void setGroupCount(int groupCount) {
            this.groupCount = groupCount;
        }

        public int getGroupCount() {
            return groupCount;
        }

        public void setGroupStatus(int groupStatus) {
            this.groupStatus = groupStatus;
        }

        public int getGroupStatus() {
            return groupStatus;
        }

        public void setGroupLimit(int groupLimit) {
            this.groupLimit = groupLimit;
        }

        public int getGroupLimit() {
            return groupLimit;
        }

        public void setGroupAverageCost(int groupAverageCost) {
            this.groupAverageCost = groupAverageCost;
        }

        public int getGroupAverageCost() {
            return groupAverageCost;
        }

        public void setGenderLimit(int genderLimit) {
            this.genderLimit = genderLimit;
        }

        public int getGenderLimit() {
            return genderLimit;
        }

        public void setGroupLongitude(double groupLongitude) {
            this.groupLongitude = groupLongitude;
        }

        public double getGroupLongitude() {
            return groupLongitude;
        }

        public void setGroupLatitude(double groupLatitude) {
            this.groupLatitude = groupLatitude;
        }

        public double getGroupLatitude() {
            return groupLatitude;
        }

        public void setGroupLocation(String groupLocation) {
            this.groupLocation = groupLocation;
        }

        public String getGroupLocation() {
            return groupLocation;
        }

        public void setStartTime(String startTime) {
            this.startTime = startTime;
        }

        public String getStartTime() {
            return startTime;
        }

        public void setEndTime(String endTime) {
            this.endTime = endTime;
        }

        public String getEndTime() {
            return endTime;
        }

        /**
         * Stores the caller's list itself, not a copy, so later changes to that list show through
         * getLabelInteresting.
         */
        public void setLabelInteresting(List<LabelInteresting> labelInteresting) {
            this.labelInteresting = labelInteresting;
        }

        /**
         * Returns the stored list directly. It may be null, and callers can change it in place.
         */
        public List<LabelInteresting> getLabelInteresting() {
            return labelInteresting;
        }

        public void setType(int type) {
            this.type = type;
        }

        public int getType() {
            return type;
        }

        public void setDistance(int distance) {
            this.distance = distance;
        }

        public int getDistance() {
            return distance;
        }

        public void setIfOpen(int ifOpen) {
            this.ifOpen = ifOpen;
        }

        public int getIfOpen() {
            return ifOpen;
        }

        public void setTigaseGroupID(String tigaseGroupID) {
            this.tigaseGroupID = tigaseGroupID;
        }

        public String getTigaseGroupID() {
            return tigaseGroupID;
        }

        /**
         * Non-static, so each label is tied to the Result instance that created it and holds a
         * reference to it.
         */
        public class LabelInteresting {
            private String labelName;
            private String labelVerb;
            /**
             * The underscore carries into the accessor names getLabel_INID and setLabel_INID, so
             * any code that matches members by name must use that exact spelling.
             */
            private int label_INID;

            public void setLabelName(String labelName) {
                this.labelName = labelName;
            }

            public String getLabelName() {
                return labelName;
            }

            public void setLabelVerb(String labelVerb) {
                this.labelVerb = labelVerb;
            }

            public String getLabelVerb() {
                return labelVerb;
            }

            public void setLabel_INID(int label_INID) {
                this.label_INID = label_INID;
            }

            public int getLabel_INID() {
                return label_INID;
            }
        }

    }
}
