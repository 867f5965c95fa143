/*
 * Shows invitable friends through GroupSimpleRowAdapter with name, letter heading, avatar and
 * check mark.
 */
package com.lannotor.eyed.home.home.adapter;

import android.content.Context;

import com.lannotor.eyed.home.home.entity.GroupFriendData;

import java.util.List;

/**
 * Friends to invite into a group, by index letter, each with a check mark.
 */
public class InviteFriendAdapter extends GroupSimpleRowAdapter<GroupFriendData> {

    public InviteFriendAdapter(Context context, List<GroupFriendData> list) {
        super(context, list);
    }

    @Override
    protected String text(GroupFriendData item) {
        return item.getName();
    }

    @Override
    protected String letter(GroupFriendData item) {
        return item.getSortLetters();
    }

    @Override
    protected String image(GroupFriendData item) {
        // Never null, so the avatar always shows; the URL is a fixed prefix followed by
        // getImgUrl().
        return "http://images.example/" + item.getImgUrl();
    }

    @Override
    protected Boolean checked(GroupFriendData item) {
        // The base adapter shows the selected image for true and the unselected one for false.
        return item.getCheck();
    }
}
