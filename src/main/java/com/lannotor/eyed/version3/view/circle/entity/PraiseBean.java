/*
 * Pairs a user id with a nickname; CircleFriendBean keeps a list of these and passes it to
 * SpanUtils.makePraiseSpan to build its span.
 */
package com.lannotor.eyed.version3.view.circle.entity;

public class PraiseBean {
    private String thumbUserId;
    private String nickName;

    public PraiseBean(String thumbUserId, String nickName) {
        this.thumbUserId = thumbUserId;
        this.nickName = nickName;
    }

    public String getThumbUserId() {
        return thumbUserId;
    }

    public void setThumbUserId(String thumbUserId) {
        this.thumbUserId = thumbUserId;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }
}
