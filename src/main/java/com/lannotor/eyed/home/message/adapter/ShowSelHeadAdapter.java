/*
 * Shows a row of circular avatars for the selected friends, loading each friend photo through
 * Glide with a default head image while loading or when the load fails.
 */
package com.lannotor.eyed.home.message.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lannotor.eyed.GlideApp;
import com.lannotor.eyed.R;
import com.lannotor.eyed.common.views.CircleImageView;
import com.lannotor.eyed.home.message.entity.MyFriendData;

import java.util.List;

public class ShowSelHeadAdapter extends BaseQuickAdapter<MyFriendData, BaseViewHolder> {

    public ShowSelHeadAdapter(List<MyFriendData> data) {
        super(R.layout.item_sel_head, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, MyFriendData item) {
        CircleImageView cvHead = helper.getView(R.id.cv_head);
        GlideApp.with(mContext).asBitmap()
                .load(item.getPhoto()).placeholder(R.drawable.find_icon_head)
                .error(R.drawable.find_icon_head).into(cvHead);

    }
}
