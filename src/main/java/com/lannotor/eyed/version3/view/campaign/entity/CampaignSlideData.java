/*
 * A Parcelable choice made of an id, a name and a check flag held as the string "0" or "1". The
 * Parcel constructor reads the three strings in the order writeToParcel writes them, so the two
 * methods must change together.
 */
package com.lannotor.eyed.version3.view.campaign.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A campaign type as a choice of the filter drawer; check is "1" when chosen.
 */
public class CampaignSlideData implements Parcelable {

    private String id;
    private String name;
    /**
     * Starts as "0", so a new choice stays unchosen until setCheck("1").
     */
    private String check = "0";

    public CampaignSlideData() {
    }

    protected CampaignSlideData(Parcel in) {
        id = in.readString();
        name = in.readString();
        // A check that was null when written comes back null here, not as the "0" default.
        check = in.readString();
    }

    public static final Creator<CampaignSlideData> CREATOR = new Creator<CampaignSlideData>() {
        @Override
        public CampaignSlideData createFromParcel(Parcel in) {
            return new CampaignSlideData(in);
        }

        @Override
        public CampaignSlideData[] newArray(int size) {
            return new CampaignSlideData[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(check);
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

    /**
     * Returns the string itself, not a boolean; callers compare it with "1".
     */
    public String isCheck() {
        return check;
    }

    public void setCheck(String check) {
        this.check = check;
    }
}
