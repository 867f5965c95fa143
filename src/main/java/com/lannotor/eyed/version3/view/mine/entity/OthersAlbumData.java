/*
 * Holds a response made of a code, a message and a result list of album items. Each item has
 * photo, name, update-label and count strings. The fields have getters only, with no setters or
 * constructors.
 */
package com.lannotor.eyed.version3.view.mine.entity;

import java.util.List;

public class OthersAlbumData {

    private String code;
    private String msg;
    private List<OthersAlbumItem> result;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public List<OthersAlbumItem> getResult() {
        return result;
    }

    public static class OthersAlbumItem {
        private String photo;
        private String name;
        private String updateTv;
        private String num;

        public String getPhoto() {
            return photo;
        }

        public String getName() {
            return name;
        }

        public String getUpdateTv() {
            return updateTv;
        }

        public String getNum() {
            return num;
        }

    }


}
