/*
 * Backs a pinned-header expandable list of grouped campaign entries. A group row shows a fixed
 * label for positions 0 to 2 and the group's title in parentheses; a child row shows an image,
 * title, time, location and coloured state. It also implements CustomExpandListView.HeaderAdapter:
 * the list asks getHeaderState how the floating header should behave at a position and calls
 * configureHeader to fill it in. getGroupView stores each group's expanded state on its MyData
 * through setOpen, and configureHeader reads it back with isOpen, so the header's arrow follows
 * the state from the last time that group row was drawn.
 */
package com.lannotor.eyed.version3.view.campaign.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lannotor.eyed.GlideApp;
import com.lannotor.eyed.R;
import com.lannotor.eyed.version3.view.campaign.entity.MyData;
import com.lannotor.eyed.version3.view.campaign.view.CustomExpandListView;

import java.util.ArrayList;

public class MyCampaignAdapter extends BaseExpandableListAdapter implements CustomExpandListView.HeaderAdapter {

    private ArrayList<MyData> datas;
    private Context context;
    private CustomExpandListView listview;

    public MyCampaignAdapter(Context ctx, ArrayList<MyData> datas, CustomExpandListView listview) {
        this.context = ctx;
        this.datas = datas;
        this.listview = listview;
    }

    /**
     * A null list counts as zero groups, so the list shows nothing instead of throwing.
     */
    public int getGroupCount() {
        int temp = 0;
        if (datas != null)
            temp = datas.size();
        return temp;
    }

    /**
     * Zero for a null or empty list; otherwise the size of that group's child list, with
     * groupPosition assumed to be in range.
     */
    public int getChildrenCount(int groupPosition) {
        int size = 0;
        if (datas != null && datas != null && datas.size() > 0)
            size = datas
                    .get(groupPosition).getChildList().size();

        return size;
    }

    /**
     * The group object is its title string, the same value shown in parentheses on the group row.
     */
    public Object getGroup(int groupPosition) {
        return datas
                .get(groupPosition).getTitle();
    }

    public Object getChild(int groupPosition, int childPosition) {
        return datas
                .get(groupPosition).getChildList().get(childPosition);
    }

    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    /**
     * Ids equal positions, so they hold steady only while the data keeps its order.
     */
    public boolean hasStableIds() {
        return true;
    }

    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.parent_layout, null);
        }
        ImageView label = (ImageView) convertView.findViewById(R.id.my_group_img);
        TextView name = (TextView) convertView.findViewById(R.id.name);
        // Only positions 0, 1 and 2 get a label; for any other position this step sets nothing.
        if(groupPosition == 0) {
            name.setText("我的");
        } else if(groupPosition == 1) {
            name.setText("参与");
        } else if(groupPosition == 2) {
            name.setText("收藏");
        }

        label.setImageResource(isExpanded ? R.drawable.eyed_icon_down
                : R.drawable.eyed_icon_right);

        // Written on every draw because configureHeader has no isExpanded argument and reads this
        // flag instead.
        datas.get(groupPosition).setOpen(isExpanded);

        TextView count = (TextView) convertView.findViewById(R.id.count);
        count.setText("(" + datas.get(groupPosition).getTitle() + ")");
        return convertView;
    }

    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
                             ViewGroup parent) {
        PlaceHolder holder;
        if (convertView == null) {
            holder = new PlaceHolder();
            convertView = LayoutInflater.from(context)
                    .inflate(R.layout.item_recycle_fragment_my, null);
            holder.mIv = (ImageView) convertView.findViewById(R.id.iv);
            holder.mTitle = (TextView) convertView.findViewById(R.id.title);
            holder.mTime = (TextView) convertView.findViewById(R.id.time);
            holder.mLocation = (TextView) convertView.findViewById(R.id.location);
            holder.mState = (TextView) convertView.findViewById(R.id.state);
            convertView.setTag(holder);
        } else {
            holder = (PlaceHolder) convertView.getTag();
        }

        // Every child field goes through the same lookup chain, and each assumes the group's child
        // list has at least childPosition + 1 entries.
        if(!TextUtils.isEmpty(datas.get(groupPosition).getChildList().get(childPosition).getIv())) {
            GlideApp.with(context).asBitmap()
                    .load(datas.get(groupPosition).getChildList().get(childPosition).getIv()).placeholder(R.drawable.picture_loading_img).error(R.drawable.picture_loading_img).into(holder.mIv);
        }
        holder.mTitle.setText(datas.get(groupPosition).getChildList().get(childPosition).getTitle());
        holder.mTime.setText(datas.get(groupPosition).getChildList().get(childPosition).getTime());
        holder.mLocation.setText(datas.get(groupPosition).getChildList().get(childPosition).getLocation());
        holder.mState.setText(datas.get(groupPosition).getChildList().get(childPosition).getState());

        //未开始为绿色，其余为红色
        if("未开始".equals(datas.get(groupPosition).getChildList().get(childPosition).getState())) {
            holder.mState.setTextColor(Color.parseColor("#ff14b008"));
        } else {
            holder.mState.setTextColor(Color.parseColor("#ffe63534"));
        }

        return convertView;
    }

    public boolean isChildSelectable(int arg0, int arg1) {
        return true;
    }

    // 创建一个存放组件的类
    private class PlaceHolder {
        public ImageView mIv;
        public TextView mTitle;
        public TextView mTime;
        public TextView mLocation;
        public TextView mState;
    }

    // 返回值：0 隐藏，1 显示，2 被推上
    @Override
    public int getHeaderState(int groupPosition, int childPosition) {
        // Worked cases: with 3 children, child 2 returns 2, children 0 and 1 return 1, and
        // childPosition -1 returns 0 only if the group is collapsed, otherwise 1. With no
        // children, childCount - 1 is -1, so childPosition -1 returns 2 before the collapsed check
        // runs.
        final int childCount = getChildrenCount(groupPosition);
        if (childPosition == childCount - 1) {
            return 2;
        } else if (childPosition == -1
                && !listview.isGroupExpanded(groupPosition)) {
            return 0;
        } else {
            return 1;
        }
    }

    @Override
    public void configureHeader(View header, int groupPosition,
                                int childPosition, int alpha) {
        // For a negative group position nothing in the header is changed.
        if (groupPosition > -1){
            ((TextView) header.findViewById(R.id.count)).setText(datas.get(groupPosition).getTitle());
            TextView name = (TextView) header.findViewById(R.id.name);
            ImageView label = (ImageView) header.findViewById(R.id.my_group_img);
            if(groupPosition == 0) {
                name.setText("我的");
            } else if(groupPosition == 1) {
                name.setText("参与");
            } else if(groupPosition == 2) {
                name.setText("收藏");
            }

            // The arrow uses the open flag saved by getGroupView, not a query to the list view.
            label.setImageResource(datas.get(groupPosition).isOpen() ? R.drawable.eyed_icon_down
                    : R.drawable.eyed_icon_right);

            // This later write to the count view replaces the earlier one, so the header shows the
            // title in parentheses, as the group row does.
            TextView count = (TextView) header.findViewById(R.id.count);
            count.setText("(" + datas.get(groupPosition).getTitle() + ")");
        }

    }
}
