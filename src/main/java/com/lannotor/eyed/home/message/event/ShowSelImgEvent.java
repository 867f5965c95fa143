/*
 * Pairs one MyFriendData item with two flags, isChecked and isFromFriend; all three fields stay
 * public and writable after construction.
 */
package com.lannotor.eyed.home.message.event;

import com.lannotor.eyed.home.message.entity.MyFriendData;

/**
 * 描述: 好友选中状态变化的通知
 */

public class ShowSelImgEvent {

    public MyFriendData data;
    public boolean isChecked;
    public boolean isFromFriend;

    public ShowSelImgEvent(MyFriendData data, boolean isChecked, boolean isFromFriend) {
        this.data = data;
        this.isChecked = isChecked;
        this.isFromFriend = isFromFriend;
    }
}
