/*
 * Describes one chat-room member that can be passed through an Android Parcel. The Parcel
 * constructor and writeToParcel handle the same five fields in the same order, starting with
 * userID as an int.
 */
package com.lannotor.eyed.home.message.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A member of a chat room.
 */
public class GroupMembersData implements Parcelable {
    /**
     * An int here, unlike the String userID of GroupFriendData.GroupMembersData, so the two types
     * cannot be swapped.
     */
    private int userID;
    private String userName;
    private String imagePath;
    private String tigaseID;
    private String type;

    public GroupMembersData() {
    }

    protected GroupMembersData(Parcel in) {
        // Reads in the order writeToParcel writes: int userID first, then four strings. A change
        // to one side must be made on the other.
        userID = in.readInt();
        userName = in.readString();
        imagePath = in.readString();
        tigaseID = in.readString();
        type = in.readString();
    }

    public int getUserID() {
        return userID;
    }

    public void setUserID(int userID) {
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

    public String getTigaseID() {
        return tigaseID;
    }

    public void setTigaseID(String tigaseID) {
        this.tigaseID = tigaseID;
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
        dest.writeInt(userID);
        dest.writeString(userName);
        dest.writeString(imagePath);
        dest.writeString(tigaseID);
        dest.writeString(type);
    }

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
