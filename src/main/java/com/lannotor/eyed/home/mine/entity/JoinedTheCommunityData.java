package com.lannotor.eyed.home.mine.entity;

import com.lannotor.eyed.version3.view.campaign.entity.CommenResult;

import java.util.List;

/**
 * 我加入的圈子列表（v3/mine/listAllGroupByMine 等接口的返回）。
 */
public class JoinedTheCommunityData extends CommenResult {
    private List<Result> result;

    public List<Result> getResult() {
        return result;
    }

    public void setResult(List<Result> result) {
        this.result = result;
    }

    public static class Result {
        private String gpId;
        private String gpName;
        private String logo;
        private String introduction;
        private String userNum;
        private String contentNum;
        /**
         * All of a circle's labels arrive as one string; splitting it is up to the code that reads
         * it.
         */
        private String gpLabels;
        /**
         * Kept verbatim with no check here, so any test on it must match the exact text the source
         * sent.
         */
        private String flag;

        public String getGpId() {
            return gpId;
        }

        public void setGpId(String gpId) {
            this.gpId = gpId;
        }

        public String getGpName() {
            return gpName;
        }

        public void setGpName(String gpName) {
            this.gpName = gpName;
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

        public String getGpLabels() {
            return gpLabels;
        }

        public void setGpLabels(String gpLabels) {
            this.gpLabels = gpLabels;
        }

        public String getFlag() {
            return flag;
        }

        public void setFlag(String flag) {
            this.flag = flag;
        }
    }
}
