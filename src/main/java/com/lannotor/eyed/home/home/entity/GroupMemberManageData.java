/*
 * Member record for group management, mapped from network JSON with Gson and passed between
 * Android components as a Parcelable. Fields with @SerializedName take their values from the named
 * JSON keys. mSortLetters, mIsCheck and mPermission have no such annotation, so Gson fills them
 * only from keys that match the field names exactly; otherwise they are set through setters. Flags
 * such as friendship and selection are strings, not booleans.
 */
package com.lannotor.eyed.home.home.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * 群成员管理数据，从网络获取到的群成员信息
 */

public class GroupMemberManageData implements Parcelable {
    /**
     * Parcelable requires this static CREATOR for Android to rebuild instances and arrays from a
     * Parcel.
     */
    public static final Creator<GroupMemberManageData> CREATOR = new Creator<GroupMemberManageData>() {
        @Override
        public GroupMemberManageData createFromParcel(Parcel in) {
            return new GroupMemberManageData(in);
        }

        @Override
        public GroupMemberManageData[] newArray(int size) {
            return new GroupMemberManageData[size];
        }
    };
    /**
     * 群成员ID
     */
    @SerializedName("userId")
    private String mId;
    /**
     * 群成员名称
     */
    @SerializedName("nickName")
    private String mName;
    /**
     * 群成员头像
     */
    @SerializedName("logo")
    private String mIv;
    /**
     * 群成员名称的拼音首字母
     */
    private String mSortLetters;
    /**
     * 群成员身份
     */
    @SerializedName("userType")
    private String mType;
    /**
     * 群成员的签名信息
     */
    @SerializedName("signature")
    private String mSignature;
    /**
     * 成员是否是当前登录用户的好友
     */
    @SerializedName("frendFlag")
    private String mIsFriend;
    /**
     * 是否选中
     */
    private String mIsCheck;
    /**
     * 聊天ID
     */
    @SerializedName("charId")
    private String mChatId;
    /**
     * 群成员状态
     **/
    @SerializedName("joinStatus")
    private String joinStatus;
    /**
     * 群成员权限
     */
    private String mPermission;

    /**
     * Reads the eleven strings in exactly the order writeToParcel writes them; adding, removing or
     * reordering a field in one method without the other shifts every later value.
     */
    protected GroupMemberManageData(Parcel in) {
        mId = in.readString();
        mName = in.readString();
        mIv = in.readString();
        mSortLetters = in.readString();
        mType = in.readString();
        mSignature = in.readString();
        mIsFriend = in.readString();
        mIsCheck = in.readString();
        mChatId = in.readString();
        joinStatus = in.readString();
        mPermission = in.readString();
    }

    /**
     * Needed by code that builds a member by hand and then uses the setters.
     */
    public GroupMemberManageData() {

    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Any new field must be written here and read at the same position in the Parcel
        // constructor.
        dest.writeString(mId);
        dest.writeString(mName);
        dest.writeString(mIv);
        dest.writeString(mSortLetters);
        dest.writeString(mType);
        dest.writeString(mSignature);
        dest.writeString(mIsFriend);
        dest.writeString(mIsCheck);
        dest.writeString(mChatId);
        dest.writeString(joinStatus);
        dest.writeString(mPermission);
    }

    public String getJoinStatus() {
        return joinStatus;
    }

    public void setJoinStatus(String joinStatus) {
        this.joinStatus = joinStatus;
    }

    public String getId() {
        return mId;
    }

    public void setId(String id) {
        mId = id;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public String getIv() {
        return mIv;
    }

    public void setIv(String iv) {
        mIv = iv;
    }

    public String getSortLetters() {
        return mSortLetters;
    }

    public void setSortLetters(String sortLetters) {
        mSortLetters = sortLetters;
    }

    public String getType() {
        return mType;
    }

    public void setType(String type) {
        mType = type;
    }

    public String getSignature() {
        return mSignature;
    }

    public void setSignature(String signature) {
        mSignature = signature;
    }

    public String getIsFriend() {
        return mIsFriend;
    }

    public void setIsFriend(String isFriend) {
        mIsFriend = isFriend;
    }

    public String getIsCheck() {
        return mIsCheck;
    }

    public void setIsCheck(String isCheck) {
        mIsCheck = isCheck;
    }

    public String getChatId() {
        return mChatId;
    }

    public void setChatId(String chatId) {
        mChatId = chatId;
    }

    public String getPermission() {
        return mPermission;
    }

    public void setPermission(String permission) {
        mPermission = permission;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written into the Parcel.
        return 0;
    }
}
