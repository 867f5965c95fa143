/*
 * Holds a campaign's details as both an xUtils table row and a Parcelable. Every field is a mapped
 * column, and the Parcel constructor reads the fields in exactly the order writeToParcel writes
 * them. A new field therefore needs a column annotation plus a read and a write at the same place
 * in both methods. The empty public constructor allows creation by reflection, as when rows are
 * read back.
 */
package com.lannotor.eyed.version3.view.campaign.entity;

import android.os.Parcel;
import android.os.Parcelable;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * A campaign's home data (v3/activity/list/bannerById): what it is, where and when, its cover and
 * detail page, its chat group and creator, and the viewer's userType (1 creator, 7 member, 8
 * collected, 0 neither). Cached by ActionHomeDb under its id (column "actionId") and handed between
 * screens as a Parcelable.
 */
@Table(name = "ActionHome")
public class ActionHome implements Parcelable {

    /**
     * The id is the primary key with autoGen false, so the database never assigns it; it must be
     * set before the object is saved.
     */
    @Column(name = "actionId", isId = true, autoGen = false)
    private String id;

    @Column(name = "name")
    private String name;

    @Column(name = "title")
    private String title;

    @Column(name = "typeId")
    private String typeId;

    @Column(name = "content")
    private String content;

    @Column(name = "contentUrl")
    private String contentUrl;

    @Column(name = "cover")
    private String cover;

    @Column(name = "thumbnails")
    private String thumbnails;

    @Column(name = "mediaType")
    private String mediaType;

    @Column(name = "address")
    private String address;

    /**
     * Boxed Double, so a missing coordinate stays null instead of becoming 0.0.
     */
    @Column(name = "latitude")
    private Double latitude;

    @Column(name = "longitude")
    private Double longitude;

    /**
     * Begin and end times are kept as text here, unlike the long milliseconds of CampaignData.
     */
    @Column(name = "beginTime")
    private String beginTime;

    @Column(name = "endTime")
    private String endTime;

    @Column(name = "userCountLimit")
    private String userCountLimit;

    @Column(name = "groupId")
    private String groupId;

    @Column(name = "groupImg")
    private String groupImg;

    @Column(name = "groupNick")
    private String groupNick;

    @Column(name = "userId")
    private String userId;

    @Column(name = "userImg")
    private String userImg;

    @Column(name = "userNick")
    private String userNick;

    @Column(name = "userType")
    private String userType;

    public ActionHome() {
    }

    /**
     * Fields are read one by one in writeToParcel's order. Since most are strings, a swap raises
     * no error and silently puts values into the wrong fields.
     */
    protected ActionHome(Parcel in) {
        id = in.readString();
        name = in.readString();
        title = in.readString();
        typeId = in.readString();
        content = in.readString();
        contentUrl = in.readString();
        cover = in.readString();
        thumbnails = in.readString();
        mediaType = in.readString();
        address = in.readString();
        // readValue pairs with writeValue and restores either the boxed Double or null.
        latitude = (Double) in.readValue(Double.class.getClassLoader());
        longitude = (Double) in.readValue(Double.class.getClassLoader());
        beginTime = in.readString();
        endTime = in.readString();
        userCountLimit = in.readString();
        groupId = in.readString();
        groupImg = in.readString();
        groupNick = in.readString();
        userId = in.readString();
        userImg = in.readString();
        userNick = in.readString();
        userType = in.readString();
    }

    /**
     * Android uses CREATOR to rebuild the object from a Parcel, for example from Intent extras.
     */
    public static final Creator<ActionHome> CREATOR = new Creator<ActionHome>() {
        @Override
        public ActionHome createFromParcel(Parcel in) {
            return new ActionHome(in);
        }

        @Override
        public ActionHome[] newArray(int size) {
            return new ActionHome[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 because no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeString keeps null, so null strings come back as null rather than as empty text.
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(title);
        dest.writeString(typeId);
        dest.writeString(content);
        dest.writeString(contentUrl);
        dest.writeString(cover);
        dest.writeString(thumbnails);
        dest.writeString(mediaType);
        dest.writeString(address);
        // writeValue records a type tag with the value, which is what lets a null coordinate
        // survive the round trip.
        dest.writeValue(latitude);
        dest.writeValue(longitude);
        dest.writeString(beginTime);
        dest.writeString(endTime);
        dest.writeString(userCountLimit);
        dest.writeString(groupId);
        dest.writeString(groupImg);
        dest.writeString(groupNick);
        dest.writeString(userId);
        dest.writeString(userImg);
        dest.writeString(userNick);
        dest.writeString(userType);
    }

    /**
     * Accessors only read and write the fields; none of them validate or convert.
     */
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

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTypeId() {
        return typeId;
    }

    public void setTypeId(String typeId) {
        this.typeId = typeId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getContentUrl() {
        return contentUrl;
    }

    public void setContentUrl(String contentUrl) {
        this.contentUrl = contentUrl;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getThumbnails() {
        return thumbnails;
    }

    public void setThumbnails(String thumbnails) {
        this.thumbnails = thumbnails;
    }

    public String getMediaType() {
        return mediaType;
    }

    public void setMediaType(String mediaType) {
        this.mediaType = mediaType;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public Double getLatitude() {
        return latitude;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    public String getBeginTime() {
        return beginTime;
    }

    public void setBeginTime(String beginTime) {
        this.beginTime = beginTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getUserCountLimit() {
        return userCountLimit;
    }

    public void setUserCountLimit(String userCountLimit) {
        this.userCountLimit = userCountLimit;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getGroupImg() {
        return groupImg;
    }

    public void setGroupImg(String groupImg) {
        this.groupImg = groupImg;
    }

    public String getGroupNick() {
        return groupNick;
    }

    public void setGroupNick(String groupNick) {
        this.groupNick = groupNick;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserImg() {
        return userImg;
    }

    public void setUserImg(String userImg) {
        this.userImg = userImg;
    }

    public String getUserNick() {
        return userNick;
    }

    public void setUserNick(String userNick) {
        this.userNick = userNick;
    }

    public String getUserType() {
        return userType;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }
}
