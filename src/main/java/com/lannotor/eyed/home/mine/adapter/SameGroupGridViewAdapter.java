/*
 * Fills a grid with groups, each cell showing the group's icon, name and member count; Glide loads
 * the icon. Tapping a cell opens SameGroupGridActivity with that group's member list and name.
 * Cells are recycled through a ViewHolder kept in the view's tag, and each bind sets a fresh click
 * listener for the data the cell now shows.
 */
package com.lannotor.eyed.home.mine.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lannotor.eyed.GlideApp;
import com.lannotor.eyed.R;
import com.lannotor.eyed.home.mine.activity.SameGroupGridActivity;
import com.lannotor.eyed.home.mine.entity.SameGroupFriendData;

import java.util.List;

/**
 * 同社群好友（宫格模式）：每格一个社群，图标、名称与人数；点一格打开该社群成员的宫格页。
 */
public class SameGroupGridViewAdapter extends BaseAdapter {
    private Context mContext;
    private List<SameGroupFriendData> mDatas;

    public SameGroupGridViewAdapter(Context mContext, List<SameGroupFriendData> mDatas) {
        this.mContext = mContext;
        this.mDatas = mDatas;
    }

    @Override
    public int getCount() {
        return mDatas != null ? mDatas.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            // Inflating with no parent means the XML root's layout_ attributes are not applied.
            convertView = View.inflate(mContext, R.layout.item_group_same_grid, null);
            viewHolder = new ViewHolder();
            viewHolder.mIv = (ImageView) convertView.findViewById(R.id.group_iv);
            viewHolder.mName = (TextView) convertView.findViewById(R.id.group_name);
            viewHolder.mNum = (TextView) convertView.findViewById(R.id.group_num);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        final SameGroupFriendData data = mDatas.get(position);
        viewHolder.mName.setText(data.getName());
        viewHolder.mNum.setText(data.getNum());
        // getIv is loaded as the full address. The logo shows while loading and when the load
        // fails.
        GlideApp.with(mContext).asBitmap()
                .load(data.getIv())
                .placeholder(R.drawable.mine_icon_logo)
                .error(R.drawable.mine_icon_logo)
                .into(viewHolder.mIv);
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping a group whose member list is null does nothing.
                if (data.getMemberList() != null) {
                    SameGroupGridActivity.enterSameGroupGridActivity(mContext, data.getMemberList(), data.getName());
                }
            }
        });
        return convertView;
    }

    class ViewHolder {
        ImageView mIv;
        TextView mName;
        TextView mNum;
    }
}
