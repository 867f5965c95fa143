/*
 * Shows each group as a logo and a group name, using the base adapter's data list, which starts
 * with no items because the constructor passes none.
 */
package com.lannotor.eyed.home.message.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lannotor.eyed.GlideApp;
import com.lannotor.eyed.R;
import com.lannotor.eyed.home.message.entity.MyAllGroupData;

public class SelectGroupAdapter extends BaseQuickAdapter<MyAllGroupData.GroupData,BaseViewHolder>{
    public SelectGroupAdapter(){
        super(R.layout.item_recycle_group_select);
    }

    @Override
    protected void convert(BaseViewHolder helper, MyAllGroupData.GroupData item) {
        // The logo value is appended to a fixed base URL, so getLogo must return a path relative
        // to that host; while loading or on failure, the default logo drawable is shown.
        GlideApp.with(mContext).asBitmap()
                .load("http://images.example/"+item.getLogo())
                .placeholder(R.drawable.mine_icon_logo)
                .error(R.drawable.mine_icon_logo)
                .into((ImageView) helper.getView(R.id.iv));

        helper.setText(R.id.tv,item.getGpName());
    }
}
