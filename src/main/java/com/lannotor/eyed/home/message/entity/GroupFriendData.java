/*
 * Holds a circle's id, name, image, count and a list of members for display. The members use the
 * nested GroupMembersData, which can be written to an Android Parcel. The outer class is not
 * Parcelable, so only the member entries can be passed that way.
 */
package com.lannotor.eyed.home.message.entity;

import android.os.Parcel;
import android.os.Parcelable;
import java.util.ArrayList;

/**
 * A circle with the first members shown in the circle list.
 */
public class GroupFriendData {
    private String id;
    private String name;
    private String iv;
    private String count;
    /**
     * Holds the nested type, whose userID is a String, not the top-level GroupMembersData, whose
     * userID is an int. The same simple name refers to different classes depending on the import.
     */
    private ArrayList<GroupMembersData> memberData;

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

    public String getIv() {
        return iv;
    }

    public void setIv(String iv) {
        this.iv = iv;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public ArrayList<GroupMembersData> getMemberData() {
        return memberData;
    }

    public void setMemberData(ArrayList<GroupMembersData> memberData) {
        this.memberData = memberData;
    }

    /**
     * A Parcelable member entry. The Parcel constructor and writeToParcel must keep the same field
     * order.
     */
    public static class GroupMembersData implements Parcelable {
        private String userID;
        private String userName;
        private String imagePath;
        private String type;

        public GroupMembersData() {
        }

        /**
         * Reads the fields in the order writeToParcel writes them. Reordering either side gives
         * each field another field's value.
         */
        protected GroupMembersData(Parcel in) {
            userID = in.readString();
            userName = in.readString();
            imagePath = in.readString();
            type = in.readString();
        }

        public String getUserID() {
            return userID;
        }

        public void setUserID(String userID) {
            this.userID = userID;
        }

        public String getUserName() {
            return userName;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public String getImagePath() {
            return imagePath;
        }

        public void setImagePath(String imagePath) {
            this.imagePath = imagePath;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(userID);
            dest.writeString(userName);
            dest.writeString(imagePath);
            dest.writeString(type);
        }

        /**
         * Android looks up a public static field named CREATOR to rebuild instances from a Parcel.
         */
        public static final Creator<GroupMembersData> CREATOR = new Creator<GroupMembersData>() {
            @Override
            public GroupMembersData createFromParcel(Parcel in) {
                return new GroupMembersData(in);
            }

            @Override
            public GroupMembersData[] newArray(int size) {
                return new GroupMembersData[size];
            }
        };
    }
}
