/*
 * Wraps the reply listing my content: the shared code/msg wrapper plus a list of items. Each item
 * has its content id, circle and manager ids, manager nickname, title, date and status, all as
 * strings.
 */
package com.lannotor.eyed.home.mine.entity;

import com.lannotor.eyed.version3.view.campaign.entity.CommenResult;

import java.util.List;

/**
 * 我的内容管理列表：{"code":"0000","msg":"…","result":[内容,…]}
 */
public class ContentManagement extends CommenResult {
    private List<ConentMangerBean> result;

    /**
     * Returns the result field under another name; nothing here fills it, so it is null until the
     * reply sets it.
     */
    public List<ConentMangerBean> getConetentList() {
        return result;
    }

    public static class ConentMangerBean {
        private String contentId;
        private String gpId;
        private String gpManagerId;
        private String gpManagerNick;
        private String title;
        /** 毫秒 */
        private String date;
        private String status;

        public String getContentId() {
            return contentId;
        }

        public String getGpId() {
            return gpId;
        }

        public String getGpManagerId() {
            return gpManagerId;
        }

        public String getGpManagerNick() {
            return gpManagerNick;
        }

        public String getTitle() {
            return title;
        }

        public String getDate() {
            return date;
        }

        public String getStatus() {
            return status;
        }

        /**
         * This is the only setter, so status is the one field that can be changed on an item after
         * it is read.
         */
        public void setStatus(String status) {
            this.status = status;
        }
    }
}
