/*
 * Binds a list of community results into rows of the list_community_item layout inside a
 * RecyclerView. onBindViewHolder fills each row's logo, name, member count, introduction and a
 * horizontal strip of labels. When a count has been given through setCount, it shows that one
 * adapter-wide count as a badge on every row. Taps on the logo, the row itself and several text
 * controls all go through ItemClickListener to the single OnItemClickLister given to
 * setOnItemClickLister. It passes the tapped view and the row position, so the receiver can tell
 * which control was used.
 */
package com.lannotor.eyed.home.home.adapter;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lannotor.eyed.GlideApp;
import com.lannotor.eyed.R;
import com.lannotor.eyed.common.label.ItemLabelAdapter;
import com.lannotor.eyed.common.utils.DensityUtil;
import com.lannotor.eyed.home.mine.entity.MyCommunityData;

import java.util.List;

public class MineCommunityAdapter extends RecyclerView.Adapter<MineCommunityAdapter.ViewHolder> {
    private Context context;
    private List<MyCommunityData.Result> list;
    private MineCommunityAdapter.LabelOnItemClickLister itemClickLister;
    /**
     * Badge text shared by every row; it is read at bind time, so a new value only shows on rows
     * bound after setCount is called.
     */
    private String count;

    public void setLabelOnItemClickLister(MineCommunityAdapter.LabelOnItemClickLister itemClickLister){
        this.itemClickLister = itemClickLister;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public interface LabelOnItemClickLister {
        void ItemOnClick(Context context, int pos, String label);
    }
    public interface OnItemClickLister {
        void onClick(View view, int position);
    }

    /**
     * Receiver for every tap in a row; while it is null, taps are silently ignored.
     */
    private MineCommunityAdapter.OnItemClickLister mOnItemClickLister;

    public void setOnItemClickLister(MineCommunityAdapter.OnItemClickLister itemClickLister) {
        mOnItemClickLister = itemClickLister;
    }

    public MineCommunityAdapter(Context context, List<MyCommunityData.Result> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public MineCommunityAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.list_community_item, parent, false);
        MineCommunityAdapter.ViewHolder holder = new MineCommunityAdapter.ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(MineCommunityAdapter.ViewHolder holder, final int position) {

        final MyCommunityData.Result data = list.get(position);

        // The badge appears only for a non-empty count other than the literal "0". Any text that
        // is not a whole number makes parseInt below throw NumberFormatException.
        if (!TextUtils.isEmpty(count)&&!TextUtils.equals("0",count)) {
            holder.countTxt.setVisibility(View.VISIBLE);
            holder.countTxt.setText(count);
            int countInt = Integer.parseInt(count);
            // A count of three digits or more, e.g. 100, switches to the bordered background; 99
            // keeps the layout's default.
            if (countInt > 99) {
                holder.countTxt.setBackground(context.getResources().getDrawable(R.drawable.manage_community_text_view_border));
            }
        }
        if (!TextUtils.isEmpty(data.getLogo())) {
            GlideApp.with(context)
                    .asBitmap()
                    .load("http://images.example/".concat(data.getLogo()))
                    .placeholder(R.drawable.mine_icon_logo)
                    .error(R.drawable.mine_icon_logo)
                    .into(holder.mIv);
        } else {
            // Clearing first cancels any Glide request still pending for this recycled ImageView,
            // so an earlier row's logo cannot arrive after the default icon is set.
            GlideApp.with(context).clear(holder.mIv);
            holder.mIv.setImageResource(R.drawable.mine_icon_logo);
        }
        if (!TextUtils.isEmpty(data.getGpName())) {
            holder.mName.setText(data.getGpName());
        } else {
            holder.mName.setText("");
        }
        // Empty or null clears the text.
        if (!TextUtils.isEmpty(data.getUserNum())) {
            // 一万以上的人数以“万”为单位显示，保留一位小数
            int num = Integer.parseInt(data.getUserNum());
            // num/10000>0 means num is at least 10000. For 12345, w is 1, qw is 2345 and q is 2,
            // giving "1.2万". For 10500, qw is 500, so q is 0 and the text is "1万". The tenths
            // digit is cut off, not rounded, and counts below 10000 keep the original string.
            if(num/10000>0){
                int w = num/10000;
                int qw = num%10000;
                if(qw/1000>0){
                    int q = qw/1000;
                    holder.mContentNum.setText(w+"."+q+"万");
                }else{
                    holder.mContentNum.setText(w+"万");
                }
            }else{
                holder.mContentNum.setText(data.getUserNum());
            }
        } else {
            holder.mContentNum.setText("");
        }
        if (!TextUtils.isEmpty(data.getIntroduction())) {
            holder.mIntroduction.setText(data.getIntroduction());
        } else {
            holder.mIntroduction.setText("");
        }
        if (!TextUtils.isEmpty(data.getGpLabels())) {
            // The regex removes every whitespace character before commas are normalised, so " a， b
            // ,c" splits into a, b and c. split drops trailing empty pieces but keeps leading or
            // doubled ones, so ",a" still yields an empty first label.
            String string = data.getGpLabels().replaceAll("\\s*", "");
            //数据中包含的中文逗号替换掉
            String str=string.replaceAll("，",",");
            // A label value made only of whitespace becomes empty here and hides the strip.
            if(!TextUtils.isEmpty(str)){
                String[] splitArr = str.split(",");
                ItemLabelAdapter labelAdapter = new ItemLabelAdapter(context, splitArr);
                holder.mRecycler_view.setAdapter(labelAdapter);
                holder.mRecycler_view.setVisibility(View.VISIBLE);
            }else {
                // INVISIBLE rather than GONE keeps the strip's space in the row layout.
                holder.mRecycler_view.setVisibility(View.INVISIBLE);
            }
        } else {
            holder.mRecycler_view.setVisibility(View.INVISIBLE);
        }
        // Each listener captures the position at bind time and is replaced on every rebind. The
        // receiver also gets the tapped view, which is how it tells the logo, the row and each
        // text control apart.
        holder.mIv.setOnClickListener(new ItemClickListener(position));
        holder.tv_home.setOnClickListener(new ItemClickListener(position));
        holder.tv_blacklist.setOnClickListener(new ItemClickListener(position));
        holder.tv_content.setOnClickListener(new ItemClickListener(position));
        holder.tv_friend.setOnClickListener(new ItemClickListener(position));
        holder.tv_inform.setOnClickListener(new ItemClickListener(position));
        holder.tv_member.setOnClickListener(new ItemClickListener(position));
        holder.mContentNum.setOnClickListener(new ItemClickListener(position));
        holder.mRootView.setOnClickListener(new ItemClickListener(position));
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Forwards a click to mOnItemClickLister with the position fixed when the row was last bound.
     */
    class ItemClickListener implements View.OnClickListener{
        private int position;
        public ItemClickListener(int pos){
            this.position = pos;
        }
        @Override
        public void onClick(View v) {
            if(mOnItemClickLister != null){
                mOnItemClickLister.onClick(v, position);
            }
        }
    }

    /**
     * Looks up a row's views once, when the row is inflated in onCreateViewHolder.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_chat_room;
        TextView tv_video_room;
        ImageView mIv;
        TextView mName;
        TextView mContentNum;
        TextView mIntroduction;
        RecyclerView mRecycler_view;
        TextView tv_home;
        TextView tv_friend;
        TextView tv_inform;
        TextView tv_content;
        TextView tv_blacklist;
        TextView tv_member;
        TextView countTxt;
        RelativeLayout mRootView;

        public ViewHolder(View itemView) {
            super(itemView);
            mIv = (ImageView) itemView.findViewById(R.id.group_iv);
            mName = (TextView) itemView.findViewById(R.id.name);
            mIntroduction = (TextView) itemView.findViewById(R.id.introduction);
            mRecycler_view = (RecyclerView) itemView.findViewById(R.id.recycler_view);
            // The decoration and the horizontal layout manager are attached once per holder here,
            // so rebinding a recycled row does not stack extra margins.
            mRecycler_view.addItemDecoration(new MarginDecoration(context));
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context,LinearLayoutManager.HORIZONTAL,false);
            mRecycler_view.setLayoutManager(linearLayoutManager);
            tv_home=(TextView) itemView.findViewById(R.id.tv_home);
            tv_friend=(TextView) itemView.findViewById(R.id.tv_friend);
            tv_inform=(TextView) itemView.findViewById(R.id.tv_inform);
            tv_content=(TextView) itemView.findViewById(R.id.tv_content);
            tv_blacklist=(TextView) itemView.findViewById(R.id.tv_blacklist);
            tv_member=(TextView) itemView.findViewById(R.id.tv_member);
            mContentNum = (TextView) itemView.findViewById(R.id.content_num);
            countTxt = (TextView) itemView.findViewById(R.id.count_txt);
            mRootView = (RelativeLayout) itemView.findViewById(R.id.root_view);
        }
    }
    /**
     * Item 之间的margin带的片饰
     */
    private class MarginDecoration extends RecyclerView.ItemDecoration {
        private int margin;

        public MarginDecoration(Context context) {
            // Margin in pixels that DensityUtil.dp2px gives for 4 dp, computed once per
            // decoration.
            margin = DensityUtil.dp2px(context,4.0F);
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView
                parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            // Every label gets the margin on both sides, so two neighbouring labels sit twice the
            // margin apart; top and bottom stay as the superclass left them.
            outRect.right = margin;
            outRect.left = margin;

        }
    }
}
