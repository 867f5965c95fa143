/*
 * Serializable envelope for a personal profile response: a code, a message, and one inner Result
 * holding profile text, counts, flags and label lists. The outer class exposes only getters, so
 * its fields can only be filled by deserialization. The inner Result has setters for most of its
 * fields. Counts such as fans and content numbers are strings and must be parsed before any
 * arithmetic.
 */
package com.lannotor.eyed.home.mine.entity;

import java.io.Serializable;
import java.util.List;

public class PersonalInfoData implements Serializable {

    /**
     * Each class pins its own serialVersionUID because Java checks the version of every class in
     * the object graph separately; changing either value stops older streams from being read.
     */
    private static final long serialVersionUID = 4534125574613L;
    private String code;
    private String msg;
    private Result result;

    /**
     * With no setters, any outer field absent from the deserialized input stays null, so result
     * can be null and must be checked before use.
     */
    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public Result getResult() {
        return result;
    }


    /**
     * An inner, non-static class, so serializing a Result also writes its hidden reference to the
     * enclosing PersonalInfoData; that works here because the outer class is Serializable too. A
     * Result cannot be created without an outer instance.
     */
    public class Result implements Serializable {
        private static final long serialVersionUID = 7464319816456L;
        private String logo;
        private String backgroundImage;
        private String userId;
        private String nickName;
        private String gender;
        private String birthday;
        private String personalSignature;
        private String hobby;
        private String createNum;
        private String joinNum;
        private String contentNum;
        private String fansNum;
        private String city;
        private String focusFlag;
        /**
         * Elements are Labels, which is Serializable, but serializing a Result also requires the
         * concrete list object assigned to be serializable, as ArrayList is.
         */
        private List<Labels> abilityLabel;
        private List<Labels> interestLabel;
        /**
         * friendFlag and groupFlag have getters in the middle of the class and setters near its
         * end; accessors are not grouped by field.
         */
        private String friendFlag;
        private String topFlag;
        private String groupFlag;
        private String gpNum;
        private String gpId;
        private String contentType;
        /**
         * Stored and returned as the same list reference, so any holder of the list sees changes
         * made through another.
         */
        private List<String> fansLogo;

        public String getTopFlag() {
            return topFlag;
        }

        public void setTopFlag(String topFlag) {
            this.topFlag = topFlag;
        }

        public String getContentType() {
            return contentType;
        }

        public void setContentType(String contentType) {
            this.contentType = contentType;
        }

        public List<String> getFansLogo() {
            return fansLogo;
        }

        public void setFansLogo(List<String> fansLogo) {
            this.fansLogo = fansLogo;
        }

        public void setLogo(String logo) {
            this.logo = logo;
        }

        public void setBackgroundImage(String backgroundImage) {
            this.backgroundImage = backgroundImage;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }

        public void setGender(String gender) {
            this.gender = gender;
        }

        public void setBirthday(String birthday) {
            this.birthday = birthday;
        }

        public void setPersonalSignature(String personalSignature) {
            this.personalSignature = personalSignature;
        }

        public void setCreateNum(String createNum) {
            this.createNum = createNum;
        }

        public void setJoinNum(String joinNum) {
            this.joinNum = joinNum;
        }

        public void setCity(String city) {
            this.city = city;
        }

        public void setAbilityLabel(List<Labels> abilityLabel) {
            this.abilityLabel = abilityLabel;
        }

        public void setInterestLabel(List<Labels> interestLabel) {
            this.interestLabel = interestLabel;
        }

        public void setGpId(String gpId) {
            this.gpId = gpId;
        }

        public String getFocusFlag() {
            return focusFlag;

        }

        public void setFocusFlag(String focusFlag) {
            this.focusFlag = focusFlag;
        }

        public String getGpNum() {
            return gpNum;
        }

        public void setGpNum(String gpNum) {
            this.gpNum = gpNum;
        }

        public String getFansNum() {
            return fansNum;
        }

        public void setFansNum(String fansNum) {
            this.fansNum = fansNum;
        }

        public String getHobby() {
            return hobby;
        }

        public void setHobby(String hobby) {
            this.hobby = hobby;
        }

        public String getContentNum() {
            return contentNum;
        }

        public void setContentNum(String contentNum) {
            this.contentNum = contentNum;
        }

        /**
         * Returns the stored logo as is; unlike MyCircleData.getLogo, no host is prepended here.
         */
        public String getLogo() {
            return logo;
        }

        public String getBackgroundImage() {
            return backgroundImage;
        }

        public String getUserId() {
            return userId;
        }

        public String getNickName() {
            return nickName;
        }

        public String getPersonalSignature() {
            return personalSignature;
        }

        public String getGender() {
            return gender;
        }

        public String getBirthday() {
            return birthday;
        }

        public String getFriendFlag() {
            return friendFlag;
        }

        public String getGroupFlag() {
            return groupFlag;
        }

        public String getCreateNum() {
            return createNum;
        }

        public String getJoinNum() {
            return joinNum;
        }

        public String getCity() {
            return city;
        }

        /**
         * Both label getters return the stored list reference, which is null when the input had no
         * such list.
         */
        public List<Labels> getAbilityLabel() {
            return abilityLabel;
        }

        public List<Labels> getInterestLabel() {
            return interestLabel;
        }

        public void setFriendFlag(String friendFlag) {
            this.friendFlag = friendFlag;
        }

        public String getGpId() {
            return gpId;
        }

        public void setGroupFlag(String groupFlag) {
            this.groupFlag = groupFlag;
        }
    }
}
