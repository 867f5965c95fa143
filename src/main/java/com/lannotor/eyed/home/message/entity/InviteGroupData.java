/*
 * Makes the invitee rows Parcelable so a list of them can be passed between screens. writeToParcel
 * flattens six string fields inherited from CreateDiscussData, and the Parcel constructor, reached
 * through CREATOR, reads them back.
 */
package com.lannotor.eyed.home.message.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A person that can be invited into a circle or campaign (isCheck "0"/"1"): the ticked row of
 * CreateDiscussData, carried between the invitation screens in a Parcel.
 */
public class InviteGroupData extends CreateDiscussData implements Parcelable {

    public InviteGroupData() {
    }

    /**
     * Reads the strings in exactly the order writeToParcel wrote them. Adding or moving a field on
     * one side without the other shifts every later value into the wrong field.
     */
    protected InviteGroupData(Parcel in) {
        setId(in.readString());
        setName(in.readString());
        setIv(in.readString());
        setInfo(in.readString());
        setIsCheck(in.readString());
        setSortLetters(in.readString());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(getId());
        dest.writeString(getName());
        dest.writeString(getIv());
        dest.writeString(getInfo());
        dest.writeString(getIsCheck());
        dest.writeString(getSortLetters());
    }

    /**
     * Android looks this field up by name to rebuild instances and arrays when unparceling, so it
     * must stay public, static and named CREATOR.
     */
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
