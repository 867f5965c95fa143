/*
 * Holds a circle's name, image, introduction and the current user's type and permissions as plain
 * strings. The nested MembersData describes one member row. Neither class has logic beyond
 * accessors.
 */
package com.lannotor.eyed.home.message.entity;


/**
 * A circle and its members (circle member list).
 */
public class GroupMemberData {
    private String name;
    private String iv;
    private String introduction;
    private String userType;
    private String permissions;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIv() {
        return iv;
    }

    public void setIv(String iv) {
        this.iv = iv;
    }

    public String getIntroduction() {
        return introduction;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public String getUserType() {
        return userType;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    public String getPermissions() {
        return permissions;
    }

    public void setPermissions(String permissions) {
        this.permissions = permissions;
    }

    /**
     * One member as listed, with friend and follow states kept as strings as received.
     */
    public static class MembersData {
        private String id;
        private String name;
        private String logo;
        private String signature;
        private String userType;
        private String friensFlag;
        private String focusStatus;
        /**
         * Held as an int rather than a boolean, so it can carry more than two values.
         */
        private int selected;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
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

        public String getUserType() {
            return userType;
        }

        public void setUserType(String userType) {
            this.userType = userType;
        }

        public String getFriensFlag() {
            return friensFlag;
        }

        public void setFriensFlag(String friensFlag) {
            this.friensFlag = friensFlag;
        }

        public String getFocusStatus() {
            return focusStatus;
        }

        public void setFocusStatus(String focusStatus) {
            this.focusStatus = focusStatus;
        }

        public int getSelected() {
            return selected;
        }

        public void setSelected(int selected) {
            this.selected = selected;
        }

    }
}
