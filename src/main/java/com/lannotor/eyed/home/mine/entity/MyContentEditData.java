/*
 * Holds the content to edit as a list of entries, each with title, body, comma-separated labels
 * and contentPath as strings. A label string "car,wash", for example, splits into two labels. The
 * nested type is named result, the same word as the field.
 */
package com.lannotor.eyed.home.mine.entity;

import com.lannotor.eyed.version3.view.campaign.entity.CommenResult;

import java.util.List;

/**
 * 编辑我的内容：{"code":"0000","msg":"…","result":[{title, content, label, contentPath}]}
 */
public class MyContentEditData extends CommenResult {
    private List<result> result;

    public List<result> getMyContentEdit() {
        return result;
    }

    public static class result {
        private String title;
        private String content;
        /** 以逗号分隔 */
        private String label;
        private String contentPath;

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

        public String getLabel() {
            return label;
        }

        public String getContentPath() {
            return contentPath;
        }
    }
}
