/*
 * Holds one item of my feedback thread; an answer can be grouped under its question by matching
 * the answer's pId to the question's id.
 */
package com.lannotor.eyed.home.mine.entity;

/**
 * 我的反馈的一条：我提的问题（answer 为 false），或客服对某问题（pId）的回复（answer 为 true）。
 */
public class MyFeedBack {

    private String id;
    private String pId;
    private String detail;
    private String createdTime;
    /**
     * Defaults to false, so an item built without calling setAnswer counts as a question.
     */
    private boolean answer;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getpId() {
        return pId;
    }

    public void setpId(String pId) {
        this.pId = pId;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public String getCreatedTime() {
        return createdTime;
    }

    public void setCreatedTime(String createdTime) {
        this.createdTime = createdTime;
    }

    public boolean isAnswer() {
        return answer;
    }

    public void setAnswer(boolean answer) {
        this.answer = answer;
    }
}
