/*
 * Shows each member as an avatar. The item string is appended to the image host prefix and loaded
 * as a bitmap, with the default head shown while loading and on failure.
 */
package com.lannotor.eyed.version3.view.circle.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lannotor.eyed.GlideApp;
import com.lannotor.eyed.R;

public class MemberAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    public MemberAdapter() {
        super(R.layout.item_recycle_member);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        GlideApp.with(mContext)
                .asBitmap()
                .load("http://img.example/" + item)
                .placeholder(R.drawable.eyed_head_mnool)
                .error(R.drawable.eyed_head_mnool)
                .into((ImageView) helper.getView(R.id.iv));
    }
}
