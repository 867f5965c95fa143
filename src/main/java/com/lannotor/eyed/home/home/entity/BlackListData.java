/*
 * Holds a list of blacklisted users, each with an id, nickname, logo, signature and ability label,
 * all stored as strings.
 */
package com.lannotor.eyed.home.home.entity;

import com.lannotor.eyed.version3.view.campaign.entity.CommenResult;

import java.util.List;

/**
 * Reply of the group blacklist requests.
 */
public class BlackListData extends CommenResult {
    private List<Result> result;

    public List<Result> getResult() {
        // Returns null if no list was ever set.
        return result;
    }

    public void setResult(List<Result> result) {
        this.result = result;
    }

    /**
     * One blocked user. userId is the field that identifies them; the other fields are for
     * display.
     */
    public static class Result {
        private String userId;
        private String nickName;
        private String logo;
        private String signature;
        private String abilityLabel;

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public String getNickName() {
            return nickName;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }

        public String getLogo() {
            return logo;
        }

        public void setLogo(String logo) {
            this.logo = logo;
        }

        public String getSignature() {
            return signature;
        }

        public void setSignature(String signature) {
            this.signature = signature;
        }

        public String getAbilityLabel() {
            return abilityLabel;
        }

        public void setAbilityLabel(String abilityLabel) {
            this.abilityLabel = abilityLabel;
        }

    }
}
