/*
 * Wraps a list of ChatMsg objects in one object; the constructor stores the caller's list itself.
 */
package com.lannotor.eyed.home.message.event;

import com.lannotor.eyed.home.message.entity.ChatMsg;

import java.util.ArrayList;

/**
 * 描述: 删除群成员/离开群的通知
 */

public class DeleteMemberEvent {

    public ArrayList<ChatMsg> msgList;

    public DeleteMemberEvent(ArrayList<ChatMsg> msgInfos) {
        this.msgList = msgInfos;
    }
}
