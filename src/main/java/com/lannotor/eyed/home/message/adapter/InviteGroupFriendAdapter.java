package com.lannotor.eyed.home.message.adapter;

import android.content.Context;

import com.lannotor.eyed.home.message.entity.InviteGroupData;

import java.util.List;

/**
 * Friends or members that can be ticked for an invitation: the rows of CreateDiscussAdapter.
 */
public class InviteGroupFriendAdapter extends CreateDiscussAdapter {

    public InviteGroupFriendAdapter(Context context, List<InviteGroupData> list) {
        super(context, list);
    }
}
