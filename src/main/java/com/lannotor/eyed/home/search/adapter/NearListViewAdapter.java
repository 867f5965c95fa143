/*
 * Fills a ListView of nearby groups, one row per NearEntity, reusing row views through a
 * ViewHolder stored in each view's tag. Each row shows the group's logo, name, member-count text
 * and introduction, plus an action icon chosen from the entity's numeric flag. A horizontal strip
 * below shows the group's labels through a NearListLabelAdapter built for that row. Tapping the
 * member count opens the group member management screen and tapping the logo opens the group home
 * screen. The add icon and label taps are reported to the caller through the optional OnLabelClick
 * callback. The parent's context must be a BaseActivity, because the logo load casts it.
 */
package com.lannotor.eyed.home.search.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lannotor.eyed.GlideApp;
import com.lannotor.eyed.R;
import com.lannotor.eyed.common.utils.XCRoundRectImageView;
import com.lannotor.eyed.common.views.BaseActivity;
import com.lannotor.eyed.home.home.activity.GroupHomeActivity;
import com.lannotor.eyed.home.home.activity.GroupMemberManageActivity;
import com.lannotor.eyed.home.search.entity.NearEntity;

import java.util.List;

public class NearListViewAdapter extends BaseAdapter {

    private Context context;
    private List<NearEntity> list;
    /**
     * Optional; while it is null, taps on the add icon and on labels do nothing.
     */
    private OnLabelClick onLabelClick;

    public NearListViewAdapter(List<NearEntity> list, Context context) {
        this.list = list;
        this.context = context;
    }

    public void setOnLabelClick(OnLabelClick onLabelClick) {
        this.onLabelClick = onLabelClick;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {

        View view = convertView;
        final ViewHolder holder;
        // Only a new row is inflated and has its child views looked up. A reused row gets them
        // back from its tag, which avoids repeating findViewById while scrolling.
        if (view == null) {
            holder = new ViewHolder();
            view = View.inflate(parent.getContext(), R.layout.fragment_search_near_list_item, null);

            holder.fragment_search_lv_item_group_img = (XCRoundRectImageView) view.findViewById(R.id.fragment_search_lv_item_group_img);
            holder.fragment_search_lv_item_name_text = (TextView) view.findViewById(R.id.fragment_search_lv_item_name_text);
            holder.fragment_search_lv_item_content_text = (TextView) view.findViewById(R.id.fragment_search_lv_item_content_text);
            holder.fragment_search_lv_item_txt_text = (TextView) view.findViewById(R.id.fragment_search_lv_item_txt_text);
            holder.fragment_search_lv_item_fun_img = (ImageView) view.findViewById(R.id.fragment_search_lv_item_fun_img);
            holder.near_label_recycleview = (RecyclerView) view.findViewById(R.id.near_label_recycleview);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        holder.fragment_search_lv_item_name_text.setText(list.get(position).getGpName());
        holder.fragment_search_lv_item_content_text.setText(list.get(position).getUserNum());
        // Listeners are set on every call and replace those left from the row this view last
        // showed, so each tap acts on the current position.
        holder.fragment_search_lv_item_content_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GroupMemberManageActivity.enterGroupMemberManageActivity(context, list.get(position).getGpId());
            }
        });
        holder.fragment_search_lv_item_txt_text.setText(list.get(position).getIntroduction());
        // The flag must be a numeric string, or parseInt throws NumberFormatException and the row
        // cannot be drawn. 0 shows the add icon, 1 the waiting icon and 2 the added icon.
        int flag = Integer.parseInt(list.get(position).getFlag());
        // Reset first, because a reused view may come from a row whose flag was 0 and left the
        // icon clickable.
        holder.fragment_search_lv_item_fun_img.setClickable(false);
        if (flag == 0) {
            holder.fragment_search_lv_item_fun_img.setClickable(true);
            holder.fragment_search_lv_item_fun_img.setImageResource(R.drawable.search_icon_add);
            holder.fragment_search_lv_item_fun_img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onLabelClick != null) {
                        onLabelClick.addGroup(position, v);
                    }
                }
            });
        } else if (flag == 1) {
            holder.fragment_search_lv_item_fun_img.setImageResource(R.drawable.search_icon_wait);
        } else if (flag == 2) {
            holder.fragment_search_lv_item_fun_img.setImageResource(R.drawable.search_icon_added);
        }
        if (!TextUtils.isEmpty(list.get(position).getLogo())) {
            if (!((BaseActivity) parent.getContext()).isFinishing()  && !((BaseActivity) parent.getContext()).isDestroyed()) {
                // The URL is the logo field appended to a fixed host prefix. The load is skipped
                // while the activity is finishing or destroyed, where Glide would refuse the
                // request.
                GlideApp.with(parent.getContext()).asBitmap().load("http://images.example/"+list.get(position).getLogo()).placeholder(R.drawable.mine_icon_logo).error(R.drawable.mine_icon_logo).into(holder.fragment_search_lv_item_group_img);
            }
        } else {
            // Clearing through the application context cancels any earlier load for this reused
            // view, so it cannot overwrite the default logo set next.
            GlideApp.with(parent.getContext().getApplicationContext()).clear(holder.fragment_search_lv_item_group_img);
            holder.fragment_search_lv_item_group_img.setImageResource(R.drawable.mine_icon_logo);
        }
        holder.fragment_search_lv_item_group_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent group = new Intent(parent.getContext(), GroupHomeActivity.class);
                group.putExtra("id_group", list.get(position).getGpId());
                parent.getContext().startActivity(group);
            }
        });

        // A new one-row horizontal layout manager and label adapter are made on every getView
        // call, so the strip always shows this row's labels rather than those of the row the view
        // last held.
        StaggeredGridLayoutManager selectedmanager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.HORIZONTAL);
        holder.near_label_recycleview.setLayoutManager(selectedmanager);
        NearListLabelAdapter selectedAdapter = new NearListLabelAdapter(list.get(position).getLabels(), context);
        selectedAdapter.setOnItemClickListener(new NearListLabelAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position2) {
                if (onLabelClick != null) {
                    // position is the group's row and position2 is the label's index in that
                    // group's label list. For example, a tap on the third label in row 5 gives
                    // labelClick(view, 5, 2).
                    onLabelClick.labelClick(view, position, position2);
                }
            }
        });
        holder.near_label_recycleview.setAdapter(selectedAdapter);
        return view;
    }

    class ViewHolder {
        XCRoundRectImageView fragment_search_lv_item_group_img;
        TextView fragment_search_lv_item_name_text;
        TextView fragment_search_lv_item_content_text;
        TextView fragment_search_lv_item_txt_text;
        ImageView fragment_search_lv_item_fun_img;
        RecyclerView near_label_recycleview;
    }

    public interface OnLabelClick{
        /**
         * groupPosition is the ListView row and labelPosition is the index in that row's label
         * list.
         */
        void labelClick(View v, int groupPosition, int labelPosition);

        /**
         * position is the row whose add icon was tapped, and view is that icon.
         */
        void addGroup(int position, View view);
    }
}
