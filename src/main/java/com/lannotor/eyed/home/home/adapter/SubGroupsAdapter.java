/*
 * Binds SubGroupsData.Result records into rows that show a group logo, name, member count and
 * introduction. The list and an OnClickListener come in through the constructor, and refreshData
 * swaps in a new list and redraws every row. A tap on a row's root layout goes through
 * ItemClickListener, which passes the view and the row's bind-time position to that
 * OnClickListener.
 */
package com.lannotor.eyed.home.home.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lannotor.eyed.GlideApp;
import com.lannotor.eyed.R;
import com.lannotor.eyed.home.home.entity.SubGroupsData;

import java.util.List;

public class SubGroupsAdapter extends RecyclerView.Adapter<SubGroupsAdapter.ViewHolder> {

    private Context mContext;
    private OnClickListener clickListener;
    /**
     * May be null; getItemCount then reports 0, so no row is ever bound from it.
     */
    private List<SubGroupsData.Result> list;

    public SubGroupsAdapter(Context mContext, List<SubGroupsData.Result> list, OnClickListener clickListener) {
        this.mContext = mContext;
        this.list = list;
        this.clickListener = clickListener;
    }

    /**
     * Replaces the reference without copying it, then notifyDataSetChanged rebinds every visible
     * row, because no finer change information is given.
     */
    public void refreshData(List<SubGroupsData.Result> list){
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewgroup, int i) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.subgroups_item, viewgroup, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder subgroupViewHolder, int i) {
        SubGroupsData.Result result = list.get(i);

        // Loads the logo value appended to a fixed image host, with the loading picture shown both
        // while it loads and if it fails.
        GlideApp.with(mContext)
                .asBitmap()
                .load("http://imageg.sample-host.example/"+result.getLogo())
                .placeholder(R.drawable.picture_loading_img)
                .error(R.drawable.picture_loading_img)
                .into(subgroupViewHolder.subgroup_headImg);

        if(!TextUtils.isEmpty(result.getGpName())){
            subgroupViewHolder.subgroup_title.setText(result.getGpName());
        }else {
            // Empty strings clear text that a recycled row may still hold.
            subgroupViewHolder.subgroup_title.setText("");
        }

        // An empty count hides the view with GONE, which also removes its space, and clears its
        // text; a non-empty count makes it visible again on recycled rows.
        if(!TextUtils.isEmpty(result.getUserNum())){
            subgroupViewHolder.subgroup_num.setVisibility(View.VISIBLE);
            subgroupViewHolder.subgroup_num.setText(result.getUserNum());
        }else {
            subgroupViewHolder.subgroup_num.setVisibility(View.GONE);
            subgroupViewHolder.subgroup_num.setText("");
        }

        if(!TextUtils.isEmpty(result.getIntroduction())){
            subgroupViewHolder.subgroup_intro.setText(result.getIntroduction());
        }else {
            subgroupViewHolder.subgroup_intro.setText("");
        }

        // Only the root layout is clickable, and it reports the position the row had at this bind.
        subgroupViewHolder.subgroup_rootLayout.setOnClickListener(new ItemClickListener(i));
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    public interface OnClickListener{
        void onClick(View view, int position);
    }

    class ViewHolder extends RecyclerView.ViewHolder{
        private LinearLayout subgroup_rootLayout;
        private ImageView subgroup_headImg;                  //群组logo
        private TextView subgroup_title;                     //群组标题
        private TextView subgroup_num;                       //群组人数
        private TextView subgroup_intro;                     //群组简介

        public ViewHolder(View itemView) {
            super(itemView);

            subgroup_rootLayout = (LinearLayout) itemView.findViewById(R.id.subgroup_rootLayout);
            subgroup_headImg = (ImageView) itemView.findViewById(R.id.subgroup_headImg);
            subgroup_title = (TextView) itemView.findViewById(R.id.subgroup_title);
            subgroup_num = (TextView) itemView.findViewById(R.id.subgroup_num);
            subgroup_intro = (TextView) itemView.findViewById(R.id.subgroup_intro);
        }
    }

    /**
     * 指定点击
     */
    public class ItemClickListener implements View.OnClickListener {

        private int position;

        ItemClickListener(int pos) {
            this.position = pos;
        }

        @Override
        public void onClick(View view) {
            // While the listener is null, the tap is ignored.
            if (clickListener != null) {
                clickListener.onClick(view, position);
            }
        }
    }

}
