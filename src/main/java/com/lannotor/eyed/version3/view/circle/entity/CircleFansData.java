/*
 * The fans reply: CommenResult's common fields plus a list of fan rows, each with an id, nickname,
 * signature and logo.
 */
package com.lannotor.eyed.version3.view.circle.entity;

import com.lannotor.eyed.version3.view.campaign.entity.CommenResult;

import java.util.List;

/**
 * Reply of v3/gp/fans: the circle's fans.
 */
public class CircleFansData extends CommenResult {
    /**
     * Null when the reply has no list; CircleFansActivity treats null, or fewer than ten rows, as
     * the end of the fans.
     */
    private List<ResultBean> result;

    public List<ResultBean> getResult() {
        return result;
    }

    public void setResult(List<ResultBean> result) {
        this.result = result;
    }

    /**
     * One fan; CircleFansActivity passes lists of these straight to its adapter.
     */
    public static class ResultBean {
        private String userId;
        private String nickName;
        private String signature;
        private String logo;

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

        public String getSignature() {
            return signature;
        }

        public void setSignature(String signature) {
            this.signature = signature;
        }

        public String getLogo() {
            return logo;
        }

        public void setLogo(String logo) {
            this.logo = logo;
        }

    }
}
