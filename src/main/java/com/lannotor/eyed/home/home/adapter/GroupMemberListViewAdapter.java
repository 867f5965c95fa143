/*
 * Shows friend rows through GroupSimpleRowAdapter: name, index letter heading and avatar. It has
 * no check mark.
 */
package com.lannotor.eyed.home.home.adapter;

import android.content.Context;

import com.lannotor.eyed.home.mine.entity.PersonalFriendData;

import java.util.List;

/**
 * A group's friends by index letter, with their avatars.
 */
public class GroupMemberListViewAdapter extends GroupSimpleRowAdapter<PersonalFriendData> {

    public GroupMemberListViewAdapter(Context context, List<PersonalFriendData> list) {
        super(context, list);
    }

    @Override
    protected String text(PersonalFriendData item) {
        return item.getName();
    }

    @Override
    protected String letter(PersonalFriendData item) {
        return item.getSortLetters();
    }

    @Override
    protected String image(PersonalFriendData item) {
        // Never returns null, so every row shows an avatar image; the URL is a fixed prefix
        // followed by getIv().
        return "http://images.example/" + item.getIv();
    }
}
