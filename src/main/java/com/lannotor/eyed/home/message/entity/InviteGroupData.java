package com.lannotor.eyed.home.message.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A person that can be invited into a circle or campaign (isCheck "0"/"1").
 */
public class InviteGroupData implements Parcelable {
    private String id;
    private String name;
    private String iv;
    private String info;
    private String isCheck;
    private String sortLetters;

    public InviteGroupData() {
    }

    protected InviteGroupData(Parcel in) {
        id = in.readString();
        name = in.readString();
        iv = in.readString();
        info = in.readString();
        isCheck = in.readString();
        sortLetters = in.readString();
    }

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

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public String getIsCheck() {
        return isCheck;
    }

    public void setIsCheck(String isCheck) {
        this.isCheck = isCheck;
    }

    public String getSortLetters() {
        return sortLetters;
    }

    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(iv);
        dest.writeString(info);
        dest.writeString(isCheck);
        dest.writeString(sortLetters);
    }

    public static final Creator<InviteGroupData> CREATOR = new Creator<InviteGroupData>() {
        @Override
        public InviteGroupData createFromParcel(Parcel in) {
            return new InviteGroupData(in);
        }

        @Override
        public InviteGroupData[] newArray(int size) {
            return new InviteGroupData[size];
        }
    };
}
