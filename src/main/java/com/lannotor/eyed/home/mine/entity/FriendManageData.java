/*
 * Row model for a friend list that also carries the groups tied to that friend. Each instance
 * holds identity and display text plus two UI state booleans. It also keeps a list of nested
 * FriendItemGroupData entries, each with its own selection flag and join status. setGroupList
 * stores the given list reference without copying it, and getGroupList returns null until it has
 * been called.
 */
package com.lannotor.eyed.home.mine.entity;

import java.util.List;

public class FriendManageData {

    private String mId;
    private String mName;
    private String mIv;
    private String mSortLetters;
    /**
     * mEditing and isInviting start false and change only through their setters; the accessors
     * drop the m prefix, so accessor names differ from field names.
     */
    private boolean mEditing;
    /**
     * The field and its getter share the name isInviting, which Java allows because fields and
     * methods have separate namespaces; setInviting assigns it without this because its parameter
     * has a different name.
     */
    private boolean isInviting;
    private String joinStatus;
    private String signature;

    private List<FriendItemGroupData> mGroupList;

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getId() {
        return mId;
    }

    public void setId(String mId) {
        this.mId = mId;
    }

    public String getName() {
        return mName;
    }

    public void setName(String mName) {
        this.mName = mName;
    }

    public String getIv() {
        return mIv;
    }

    public void setIv(String mIv) {
        this.mIv = mIv;
    }

    public String getSortLetters() {
        return mSortLetters;
    }

    public void setSortLetters(String mSortLetters) {
        this.mSortLetters = mSortLetters;
    }

    public boolean isEditing() {
        return mEditing;
    }

    public void setEditing(boolean mEditing) {
        this.mEditing = mEditing;
    }

    public boolean isInviting() {
        return isInviting;
    }

    public void setInviting(boolean inviting) {
        isInviting = inviting;
    }

    public String getJoinStatus() {
        return joinStatus;
    }

    public void setJoinStatus(String joinStatus) {
        this.joinStatus = joinStatus;
    }

    public List<FriendItemGroupData> getGroupList() {
        return mGroupList;
    }

    public void setGroupList(List<FriendItemGroupData> groupList) {
        mGroupList = groupList;
    }


    /**
     * A static nested class, so instances need no enclosing FriendManageData and can be built on
     * their own; isSelect starts false.
     */
    public static class FriendItemGroupData {
        private String gpId;
        private String logo;
        private String gpName;
        private boolean isSelect;
        private String joinStatus;

        public String getGpId() {
            return gpId;
        }

        public void setGpId(String gpId) {
            this.gpId = gpId;
        }

        public String getLogo() {
            return logo;
        }

        public void setLogo(String logo) {
            this.logo = logo;
        }

        public String getGpName() {
            return gpName;
        }

        public void setGpName(String gpName) {
            this.gpName = gpName;
        }

        public boolean isSelect() {
            return isSelect;
        }

        public void setSelect(boolean select) {
            isSelect = select;
        }

        public String getJoinStatus() {
            return joinStatus;
        }

        public void setJoinStatus(String joinStatus) {
            this.joinStatus = joinStatus;
        }
    }
}
