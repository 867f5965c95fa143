package com.lannotor.eyed.home.message.adapter;

import android.content.Context;

import com.lannotor.eyed.home.message.entity.ChatPeople;

import java.util.List;

/**
 * The avatars of the chats a message is forwarded to, in the forward dialog.
 */
public class SendFriendImgAdapter extends SendToFriendHeadAdapter {

    public SendFriendImgAdapter(List<ChatPeople> data, Context context) {
        super(data);
    }
}
