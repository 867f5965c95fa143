/*
 * Binds each fan's nickname, signature and logo into the circle member row layout.
 */
package com.lannotor.eyed.version3.view.circle.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lannotor.eyed.GlideApp;
import com.lannotor.eyed.MyApplication;
import com.lannotor.eyed.R;
import com.lannotor.eyed.version3.view.circle.entity.CircleFansData;

public class CircleFansAdapter extends BaseQuickAdapter<CircleFansData.ResultBean, BaseViewHolder> {


    public CircleFansAdapter() {
        super(R.layout.item_recycler_circle_member);
    }


    @Override
    protected void convert(final BaseViewHolder helper, final CircleFansData.ResultBean item) {
        helper.setText(R.id.tvNickName, item.getNickName())
                .setText(R.id.tvSignature, item.getSignature());
        final ImageView ivHead = helper.getView(R.id.ivHead);
        // Glide is bound to the application instance rather than to the row's context, so the load
        // is not tied to an activity's lifecycle. The default head shows while loading and on
        // error.
        GlideApp.with(MyApplication.getInstance()).load("http://img.example/" + item.getLogo())
                .placeholder(R.drawable.eyed_head_mnool).error(R.drawable.eyed_head_mnool).into(ivHead);
    }

}
