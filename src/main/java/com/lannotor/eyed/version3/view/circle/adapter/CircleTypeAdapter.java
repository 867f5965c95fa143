/*
 * Binds circle categories to grid cells with an icon and a name, and returns the names and ids of
 * every entry after the first. convert uses a bundled drawable for the entry whose id is "0" and
 * loads a remote icon through Glide for the others. getCircleNames and getCircleId walk the same
 * data list and skip the same index, so their results line up index by index.
 */
package com.lannotor.eyed.version3.view.circle.adapter;

import android.text.TextUtils;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lannotor.eyed.GlideApp;
import com.lannotor.eyed.R;
import com.lannotor.eyed.version3.view.circle.entity.CircleTypeData;

import java.util.ArrayList;

//圈子分类Adapter
public class CircleTypeAdapter extends BaseQuickAdapter<CircleTypeData, BaseViewHolder> {

    public CircleTypeAdapter() {
        super(R.layout.item_grid_type_campaign);
    }


    @Override
    protected void convert(BaseViewHolder helper, CircleTypeData item) {//分类
        // Only the id "0" entry gets the local drawable, and no network load is made for it.
        if (item.getGroupTypeId().equals("0")) {
            helper.setImageResource(R.id.iv, R.drawable.circle_icon_mine);
        } else {
            // With an empty icon address no load is started, so the placeholder and error
            // drawables apply only when there is an address to try.
            if (!TextUtils.isEmpty(item.getIcon())) {
                GlideApp
                        .with(mContext)
                        .load(item.getIcon())
                        .placeholder(R.drawable.mine_icon_logo)
                        .error(R.drawable.mine_icon_logo)
                        .into((ImageView) helper.getView(R.id.iv));
            }
        }

        helper.setText(R.id.tv, item.getGroupTypeName());
    }

    //除开【我创建的】剩余圈子类型名字
    public ArrayList<String> getCircleNames() {
        ArrayList<String> list = new ArrayList<>();
        for (int i = 0; i < mData.size(); i++) {
            // The entry is skipped by position, not by id, so a list of 5 gives 4 results and an
            // empty list gives an empty result.
            if (i != 0) {
                list.add(mData.get(i).getGroupTypeName());
            }
        }
        return list;
    }

    //除开【我创建的】剩余圈子类型id
    public ArrayList<String> getCircleId() {
        ArrayList<String> list = new ArrayList<>();
        for (int i = 0; i < mData.size(); i++) {
            if (i != 0) {
                list.add(mData.get(i).getGroupTypeId());
            }
        }
        return list;
    }

}
