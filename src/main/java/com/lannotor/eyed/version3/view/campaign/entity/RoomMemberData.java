/*
 * Response whose result lists room members. Each bean carries several name variants (member, user,
 * friend, group nickname, nickname) and several image fields (photo, head, logo).
 */
package com.lannotor.eyed.version3.view.campaign.entity;

import java.util.List;

public class RoomMemberData extends CommenResult {

    public List<RoomMemberBean> result;

    public class RoomMemberBean {

        public String memberName;
        public String userId;
        public String userName;
        public String friendName;
        public String groupNickName;
        public String photo;
        public String head;
        public String nickName;
        public String logo;
        public String signature;

    }

}
