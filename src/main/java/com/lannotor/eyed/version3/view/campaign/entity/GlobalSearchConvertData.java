/*
 * One flat, Serializable record shape shared by every kind of global search hit (posts,
 * activities, groups, help posts) and also carrying chat fields such as tigaseID and chatType.
 * Each instance fills only the fields its kind uses and leaves the rest null or zero.
 */
package com.lannotor.eyed.version3.view.campaign.entity;

import java.io.Serializable;

public class GlobalSearchConvertData implements Serializable {
    public String thumbnails;
    public String showType;
    public String timeLength;
    public String contentPath;
    public String gpName;
    public String sourceFlag;
    public String publishDate;
    public String gpId;
    public String cover;
    public String id;
    public String strSta;
    public String address;
    public String logo;
    public String name;
    public String viewCount;
    public String userNum;
    public String contentId;
    public String itemType;
    public String introduction;
    public String title;
    public String contentType;
    public String traceId;
    public long beginTime;
    public String photo;
    public String content;
    /**
     * Starts at 1, not 0, for any instance whose source does not set it.
     */
    public int messageCount = 1;
    public String nickName;

    public String tigaseID;
    public String userType;
    public String userId;
    public String groupName;
    public String headImage;
    public String userImg;
    public String authorId;
    public int chatType;
    public int groupType;
}
