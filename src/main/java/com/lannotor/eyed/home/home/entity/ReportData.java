/*
 * Collects the fields of one report as strings: the reporting user, the reported user, the report
 * text, the group and the content id.
 */
package com.lannotor.eyed.home.home.entity;

/**
 * 举报实体类
 */
public class ReportData {

    private String mUserId;        //当前用户

    private String mReporterId;      //被举报人ID

    private String mContent;    //举报内容

    private String mGpId;           //所属圈ID

    private String mContentId;      //内容ID


    /**
     * No field is checked here, so any of them may be null when read.
     */
    public String getUserId() {
        return mUserId;
    }


    public void setUserId(String userId) {
        this.mUserId = userId;
    }


    public String getReporterId() {
        return mReporterId;
    }


    public void setReporterId(String reporterId) {
        this.mReporterId = reporterId;
    }


    /**
     * The report text is stored exactly as given.
     */
    public String getContent() {
        return mContent;
    }


    public void setContent(String content) {
        this.mContent = content;
    }


    public String getGpId() {
        return mGpId;
    }


    public void setGpId(String gpId) {
        this.mGpId = gpId;
    }


    public String getContentId() {
        return mContentId;
    }

    public void setContentId(String contentId) {
        this.mContentId = contentId;
    }
}
