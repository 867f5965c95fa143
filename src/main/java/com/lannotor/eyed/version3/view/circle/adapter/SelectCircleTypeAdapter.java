/*
 * Binds circle categories to a selection list that shows only each category's name. Unlike
 * CircleTypeAdapter, it loads no icon and treats no entry specially.
 */
package com.lannotor.eyed.version3.view.circle.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lannotor.eyed.R;
import com.lannotor.eyed.version3.view.circle.entity.CircleTypeData;

//创建圈子中圈子类型
public class SelectCircleTypeAdapter extends BaseQuickAdapter<CircleTypeData, BaseViewHolder> {

    public SelectCircleTypeAdapter() {
        super(R.layout.select_circle_type_recycler_item);
    }

    @Override
    protected void convert(BaseViewHolder helper, CircleTypeData item) {//分类

        helper.setText(R.id.txt, item.getGroupTypeName());
    }
}
