/*
 * Response whose result is a list of users, each carrying an id, nickname, photo and signature, on
 * top of what CommenResult holds.
 */
package com.lannotor.eyed.version3.view.campaign.entity;

import java.util.List;

public class ListInviteCircleOrActivityData extends CommenResult {

    public List<ListInviteCircleOrActivityBean> result;

    public class ListInviteCircleOrActivityBean {
        public String signature;
        public String photo;
        public String nickName;
        public String userId;
    }
}
