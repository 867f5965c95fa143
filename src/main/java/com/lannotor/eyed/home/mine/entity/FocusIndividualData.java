/*
 * Holds a response made of a status code, a message and a list of Result entries, each describing
 * one user by focus id, user id, nickname, personal signature and logo path. The outer fields are
 * read-only through getters; only Result has setters.
 */
package com.lannotor.eyed.home.mine.entity;

import java.util.List;

public class FocusIndividualData {

    private String code;
    private String msg;

    private List<Result> result;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public List<Result> getResult() {
        return result;
    }

    /**
     * Result is a non-static inner class, so each instance is tied to an enclosing
     * FocusIndividualData object.
     */
    public class Result{

        private String focusId;
        private String logo;
        private String nickName;
        private String personalSignature;
        /**
         * focusUserId is the followed person's id and is kept apart from focusId.
         */
        private String focusUserId;

        public String getFocusId() {
            return focusId;
        }

        public String getLogo() {
            return logo;
        }

        public String getNickName() {
            return nickName;
        }

        public String getPersonalSignature() {
            return personalSignature;
        }

        public String getFocusUserId() {
            return focusUserId;
        }

        public void setFocusId(String focusId) {
            this.focusId = focusId;
        }

        public void setLogo(String logo) {
            this.logo = logo;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }

        public void setPersonalSignature(String personalSignature) {
            this.personalSignature = personalSignature;
        }

        public void setFocusUserId(String focusUserId) {
            this.focusUserId = focusUserId;
        }
    }
}
