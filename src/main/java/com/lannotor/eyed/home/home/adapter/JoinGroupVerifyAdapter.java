/*
 * Binds join-group verification requests into BaseQuickAdapter rows showing a circular avatar,
 * user name, creation time as HH:mm:ss and whether the user applied or was invited. It also
 * registers the ignore and agree buttons as child views for the base adapter's click handling.
 */
package com.lannotor.eyed.home.home.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lannotor.eyed.GlideApp;
import com.lannotor.eyed.R;
import com.lannotor.eyed.common.utils.TimeUtil;
import com.lannotor.eyed.home.home.entity.JoinGroupVerifyData;

public class JoinGroupVerifyAdapter extends BaseQuickAdapter<JoinGroupVerifyData, BaseViewHolder> {

    public JoinGroupVerifyAdapter() {
        super(R.layout.joingroup_verify_item);
    }

    @Override
    protected void convert(BaseViewHolder helper, JoinGroupVerifyData item) {
        GlideApp.with(mContext).asBitmap().circleCrop().load("http://images.example/" + item.getPhoto()).placeholder(R.drawable.mine_default_head).error(R.drawable.mine_default_head).into((ImageView) helper.getView(R.id.jgvi_headImg));
        helper.setText(R.id.jgvi_name, item.getUserName());
        helper.setText(R.id.jgvi_time, TimeUtil.getTime(item.getCreateTime(),"HH:mm:ss"));
        // Source flag "1" means the user applied; any other value reads as invited. The flag must
        // not be null.
        helper.setText(R.id.jgvi_details, item.getSourceFlag().equals("1") ? "申请加入圈子" : "被邀请加入圈子");

        helper.setNestView(R.id.jgvi_ignore);
        helper.setNestView(R.id.jgvi_agree);
    }
}
