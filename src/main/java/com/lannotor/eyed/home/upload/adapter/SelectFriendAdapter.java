/*
 * Passes the context and the grouped friend list straight to PublishSelectFriendAdapter and adds
 * nothing of its own, so changes to binding or selection belong in that parent class.
 */
package com.lannotor.eyed.home.upload.adapter;

import android.content.Context;

import com.lannotor.eyed.home.home.entity.GroupFriendData;
import com.lannotor.eyed.version3.view.home.adapter.PublishSelectFriendAdapter;

import java.util.ArrayList;

/**
 * 选择好友列表：按首字母分组，选中的打勾（同发布时选好友的列表）
 */
public class SelectFriendAdapter extends PublishSelectFriendAdapter {

    public SelectFriendAdapter(Context context, ArrayList<GroupFriendData> datas) {
        super(context, datas);
    }
}
