/*
 * Binds a list of subgroup results to RecyclerView rows, each showing a logo, a name, a member
 * count, an introduction and a horizontal strip of labels. Taps on the whole row or on its
 * discolve text view go, with the row's position, to the OnClickListener passed to the
 * constructor. refreshData swaps in a new list and redraws every row. getItemCount treats a null
 * list as empty, so the adapter can be attached before any data arrives.
 */
package com.lannotor.eyed.home.home.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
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
import com.lannotor.eyed.common.label.ItemLabelAdapter;
import com.lannotor.eyed.common.views.MarginDecoration;
import com.lannotor.eyed.home.home.entity.SubGroupsData;

import java.util.List;

public class SubgroupsManagementAdapter extends RecyclerView.Adapter<SubgroupsManagementAdapter.ViewHolder> {
    private Context mContext;
    /**
     * Held by reference, not copied, so changes the caller makes to this list appear on the next
     * bind.
     */
    private List<SubGroupsData.Result> list;
    private OnClickListener clickListener;

    public SubgroupsManagementAdapter(Context context, List<SubGroupsData.Result> list, OnClickListener clickListener) {
        this.mContext = context;
        this.list = list;
        this.clickListener = clickListener;
    }

    /**
     * Replaces the whole list and calls notifyDataSetChanged, so every visible row is rebound
     * rather than just the rows that changed.
     */
    public void refreshData(List<SubGroupsData.Result> list1) {
        this.list = list1;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_subgroups_management, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The logo value is appended to a fixed image host. Glide shows the loading drawable both
        // while the image loads and if the load fails.
        final SubGroupsData.Result subGroupsData = list.get(position);
        GlideApp
                .with(mContext)
                .asBitmap()
                .load("http://img-g.example/" + subGroupsData.getLogo())
                .placeholder(R.drawable.picture_loading_img)
                .error(R.drawable.picture_loading_img)
                .into(holder.subgroup_headImg);

        if (!TextUtils.isEmpty(subGroupsData.getGpName())) {
            holder.subgroup_title.setText(subGroupsData.getGpName());
        } else {
            holder.subgroup_title.setText("");
        }
        // An empty member count hides the view with GONE, so it takes no space in the row layout.
        if (!TextUtils.isEmpty(subGroupsData.getUserNum())) {
            holder.subgroup_num.setVisibility(View.VISIBLE);
            holder.subgroup_num.setText(subGroupsData.getUserNum());
        } else {
            holder.subgroup_num.setVisibility(View.GONE);
            holder.subgroup_num.setText("");
        }

        if (!TextUtils.isEmpty(subGroupsData.getIntroduction())) {
            holder.subgroup_intro.setText(subGroupsData.getIntroduction());
        } else {
            holder.subgroup_intro.setText("");
        }

        // A new layout manager and ItemLabelAdapter are made on every bind, so a recycled row
        // never keeps the previous item's labels.
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
        holder.label_rv.setLayoutManager(layoutManager);
        // Labels come from one comma-separated string, so "a,b,c" gives three chips. String.split
        // drops trailing empty parts, so "a,b," gives two.
        holder.label_rv.setAdapter(new ItemLabelAdapter(mContext, list.get(position).getLabels().split(",")));

        // The text view and the root layout share one handler type, so a receiver tells the two
        // taps apart by the View it is passed.
        holder.discolve_subgroup_tv.setOnClickListener(new ItemClickListener(position));

        holder.subgroup_rootLayout.setOnClickListener(new ItemClickListener(position));
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private RecyclerView label_rv;
        private LinearLayout subgroup_rootLayout;
        private ImageView subgroup_headImg;
        private TextView subgroup_title, subgroup_num, subgroup_intro, discolve_subgroup_tv;

        public ViewHolder(View itemView) {
            super(itemView);
            label_rv = itemView.findViewById(R.id.label_rv);
            // Added once per holder, so a recycled row keeps a single MarginDecoration when rebound.
            label_rv.addItemDecoration(new MarginDecoration(mContext));
            subgroup_rootLayout = itemView.findViewById(R.id.subgroup_rootLayout);
            subgroup_headImg = itemView.findViewById(R.id.subgroup_headImg);
            subgroup_title = itemView.findViewById(R.id.subgroup_title);
            subgroup_num = itemView.findViewById(R.id.subgroup_num);
            subgroup_intro = itemView.findViewById(R.id.subgroup_intro);
            discolve_subgroup_tv = itemView.findViewById(R.id.discolve_subgroup_tv);
        }
    }

    public class ItemClickListener implements View.OnClickListener {
        /**
         * Holds the position from bind time. Rows are only refreshed through notifyDataSetChanged,
         * which rebinds them, so this value stays current.
         */
        private int position;

        ItemClickListener(int pos) {
            position = pos;
        }

        @Override
        public void onClick(View v) {
            // A null listener makes taps do nothing.
            if (clickListener != null) {
                clickListener.onClick(v, position);
            }
        }
    }

    public interface OnClickListener {

        void onClick(View base, int position);
    }
}
