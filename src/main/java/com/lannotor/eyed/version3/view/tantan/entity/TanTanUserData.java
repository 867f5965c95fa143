/*
 * Holds the profile fields sent as a request body, with the photo order as a list of PhotoIndex
 * entries. Gson names each JSON key after its field, except for the photo list.
 */
package com.lannotor.eyed.version3.view.tantan.entity;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * 我的探探资料（提交给服务端的请求体）
 */
public class TanTanUserData {

    /**
     * The token travels in the same body as the profile fields.
     */
    private String userId;
    private String token;
    private String nickName;
    private String gender;
    private String birthday;
    private String hobby;
    /** 照片顺序，请求体里叫 usersPhotos（httpTanTanReSortPost 读这个名字） */
    @SerializedName("usersPhotos")
    private ArrayList<PhotoIndex> list;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getHobby() {
        return hobby;
    }

    public void setHobby(String hobby) {
        this.hobby = hobby;
    }

    public ArrayList<PhotoIndex> getList() {
        return list;
    }

    /**
     * Stored as given and written under the key usersPhotos, so the accessor name list is not the
     * JSON key; the annotation value, not the Java name, decides the body.
     */
    public void setList(ArrayList<PhotoIndex> list) {
        this.list = list;
    }

    /** 照片及其顺序（从 1 开始） */
    public static class PhotoIndex {
        /**
         * A String, so order values are sent as text such as "1" and "2"; nothing here checks that
         * they start at 1 or have no gaps.
         */
        private String index;
        private String path;

        public String getIndex() {
            return index;
        }

        public void setIndex(String index) {
            this.index = index;
        }

        public String getPath() {
            return path;
        }

        public void setPath(String path) {
            this.path = path;
        }
    }
}
