/*
 * Holds one group entry and its members for display: the outer object carries the group's id,
 * name, count, labels and an open flag, and owns a list of GroupMemberData rows. Only the member
 * type can be written to an Android Parcel, so a single member can travel in an Intent or Bundle
 * while the outer group cannot. Every value is a plain string or flag set through setters, with no
 * checks.
 */
package com.lannotor.eyed.home.mine.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * 同组好友
 */
public class SameGroupFriendData {


    private String mId;

    private String mIv;

    private String mName;

    private String mNum;

    private String mLabels;

    /**
     * Defaults to false; nothing in this class changes it, so it holds whatever the last setOpen
     * call stored.
     */
    private boolean mOpen;

    /**
     * Null until setMemberList is called; the getter and setter pass the same list object, so
     * changes made through either reference are seen by this holder.
     */
    private ArrayList<GroupMemberData> mMemberList;

    /**
     * Member row whose eight fields are all strings, mIsFriend included, so callers compare text
     * values rather than booleans.
     */
    public static class GroupMemberData implements Parcelable {

        private String mId;

        private String mIv;

        private String mName;

        private String mType;

        private String mContent;

        private String mIsFriend;

        private String mChatId;

        private String mSortLetters;

        /**
         * Leaves every field null, so a member can be built through setters before it is written
         * to a Parcel.
         */
        public GroupMemberData() {

        }

        /**
         * Android's Parcel machinery finds CREATOR by name to rebuild members; newArray only
         * allocates an array whose slots are all null.
         */
        public static final Creator<GroupMemberData> CREATOR = new Creator<GroupMemberData>() {
            @Override
            public GroupMemberData createFromParcel(Parcel in) {
                return new GroupMemberData(in);
            }

            @Override
            public GroupMemberData[] newArray(int size) {
                return new GroupMemberData[size];
            }
        };

        /**
         * Returns 0 because no field holds a file descriptor.
         */
        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Reads the eight strings in exactly the order writeToParcel writes them; adding, dropping
         * or reordering a field on one side alone shifts every later value into the wrong field
         * without any error.
         */
        protected GroupMemberData(Parcel in) {
            mId = in.readString();
            mIv = in.readString();
            mName = in.readString();
            mType = in.readString();
            mContent = in.readString();
            mIsFriend = in.readString();
            this.mChatId = in.readString();
            this.mSortLetters = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(mId);
            dest.writeString(mIv);
            dest.writeString(mName);
            dest.writeString(mType);
            dest.writeString(mContent);
            dest.writeString(mIsFriend);
            dest.writeString(mChatId);
            dest.writeString(mSortLetters);
        }

        public String getId() {
            return mId;
        }

        public void setId(String mId) {
            this.mId = mId;
        }

        public String getIv() {
            return mIv;
        }

        public void setIv(String mIv) {
            this.mIv = mIv;
        }

        public String getName() {
            return mName;
        }

        public void setName(String mName) {
            this.mName = mName;
        }

        public String getType() {
            return mType;
        }

        public void setType(String mType) {
            this.mType = mType;
        }

        public String getContent() {
            return mContent;
        }

        public void setContent(String mContent) {
            this.mContent = mContent;
        }

        public String getIsFriend() {
            return mIsFriend;
        }

        public void setIsFriend(String mIsFriend) {
            this.mIsFriend = mIsFriend;
        }

        public String getChatId() {
            return mChatId;
        }

        public void setChatId(String mChatId) {
            this.mChatId = mChatId;
        }

        public String getSortLetters() {
            return mSortLetters;
        }

        public void setSortLetters(String mSortLetters) {
            this.mSortLetters = mSortLetters;
        }

    }

    public String getId() {
        return mId;
    }

    public void setId(String mId) {
        this.mId = mId;
    }

    public String getIv() {
        return mIv;
    }

    public void setIv(String mIv) {
        this.mIv = mIv;
    }

    public String getName() {
        return mName;
    }

    public void setName(String mName) {
        this.mName = mName;
    }

    public String getNum() {
        return mNum;
    }

    public void setNum(String mNum) {
        this.mNum = mNum;
    }

    public String getLabels() {
        return mLabels;
    }

    public void setLabels(String mLabels) {
        this.mLabels = mLabels;
    }

    public boolean isOpen() {
        return mOpen;
    }

    public void setOpen(boolean mOpen) {
        this.mOpen = mOpen;
    }

    /**
     * Returns the stored list itself, which may be null if no list was ever set.
     */
    public ArrayList<GroupMemberData> getMemberList() {
        return mMemberList;
    }

    public void setMemberList(ArrayList<GroupMemberData> mMemberList) {
        this.mMemberList = mMemberList;
    }

}
