/*
 * Adds nothing to the find package's TanTanMatchesAdapter. The constructor passes context, list
 * and click listener straight through, so all binding and click behaviour is the superclass's.
 */
package com.lannotor.eyed.version3.view.tantan.adapter;

import android.content.Context;

import com.lannotor.eyed.home.message.entity.ChatPeople;

import java.util.List;

/**
 * 配对成功的人：头像、昵称、最近一条消息（the rows of the find screen's matches adapter）
 */
public class TanTanMatchesAdapter extends com.lannotor.eyed.version3.view.find.adapter.TanTanMatchesAdapter {

    public TanTanMatchesAdapter(Context context, List<ChatPeople> list, OnItemClickListener onItemClickListener) {
        super(context, list, onItemClickListener);
    }
}
