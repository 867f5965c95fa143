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
import android.widget.TextView;

import com.lannotor.eyed.GlideApp;
import com.lannotor.eyed.R;
import com.lannotor.eyed.common.label.ItemLabelAdapter;
import com.lannotor.eyed.common.utils.DensityUtil;
import com.lannotor.eyed.home.mine.entity.MyCommunityData;

import java.util.List;

/**
 * 扫码加群
 */
public class ScanAddAdapter extends RecyclerView.Adapter<ScanAddAdapter.ViewHolder>{

    private Context context;
    private OnItemClickLister mOnItemClickLister;
    private LabelOnItemClickLister itemClickLister;
    private List<MyCommunityData.Result> list;
    /**
     * Shared by every row; set through setCount and read as a string, so a non-numeric value other
     * than empty or "0" makes the parseInt in onBindViewHolder throw NumberFormatException.
     */
    private String count;

    public void setLabelOnItemClickLister(LabelOnItemClickLister itemClickLister) {
        this.itemClickLister = itemClickLister;
    }

    public void setCount(String count) {
        this.count = count;
    }

    /**
     * Receives the tapped label's position inside its row and the label text with "# " removed.
     */
    public interface LabelOnItemClickLister {
        void ItemOnClick(Context mContext, int position, String mData);
    }

    public void setOnItemClickLister(OnItemClickLister itemClickLister) {
        this.mOnItemClickLister = itemClickLister;
    }

    public ScanAddAdapter(Context context, List<MyCommunityData.Result> list) {
        this.context = context;
        this.list=list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewgroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.scanadd_item, viewgroup, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, int i) {
        MyCommunityData.Result data = list.get(i);

        // The badge appears only for a non-empty count other than "0"; otherwise its visibility is
        // left as the layout or an earlier bind set it.
        if(!TextUtils.isEmpty(count)&&!TextUtils.equals("0",count)){
            viewHolder.countTxt.setVisibility(View.VISIBLE);
            viewHolder.countTxt.setText(count);
            // Above 99 the wider border drawable is applied, e.g. "120" gets it and "99" does not.
            // It is never reset, so a recycled row keeps it even when the count later drops.
            if(Integer.parseInt(count) > 99){
                viewHolder.countTxt.setBackground(context.getResources().getDrawable(R.drawable.manage_community_text_view_border));
            }
        }


        if(!TextUtils.isEmpty(data.getLogo())){
            GlideApp.with(context)
                    .asBitmap()
                    .load("http://imageg.sample-host.example/".concat(data.getLogo()))
                    .placeholder(R.drawable.mine_icon_logo)
                    .error(R.drawable.mine_icon_logo).into(viewHolder.mIv);
        }
        if(!TextUtils.isEmpty(data.getGpName())){
            viewHolder.mName.setText(data.getGpName());
        }
        // The check is on getContentNum but the text shown is getUserNum, so the text changes only
        // when the content number is present.
        if(!TextUtils.isEmpty(data.getContentNum())){
            viewHolder.mContentNum.setText(data.getUserNum());

        }
        if(!TextUtils.isEmpty(data.getIntroduction())){
            viewHolder.mIntroduction.setText(data.getIntroduction());
        }

        if(!TextUtils.isEmpty(data.getGpLabels())){
            //去掉空格
            String labelString = data.getGpLabels().replaceAll("\\s*", "");
            labelString = labelString.replaceAll("，", ",");
            if(!TextUtils.isEmpty(labelString)) {
                // split drops trailing empty strings, so "a,b," gives two labels, but ",a" keeps a
                // leading empty label.
                final String[] labels = labelString.split(",");

                final ItemLabelAdapter labelAdapter = new ItemLabelAdapter(context, labels);

                viewHolder.mRecycler_view.setAdapter(labelAdapter);
                viewHolder.mRecycler_view.setVisibility(View.VISIBLE);

                labelAdapter.setOnItemClickListener(new ItemLabelAdapter.OnItemClickListener() {
                    @Override
                    public void itemClick(int position) {
                        // After whitespace removal a label can hold no space, so this replace
                        // changes nothing here. The index matches the labels array because the
                        // label adapter was built from that same array.
                        String key = labels[position].replace("# ", "");
                        if (itemClickLister != null) {
                            itemClickLister.ItemOnClick(context, position, key);
                        }
                    }
                });
            }else {
                viewHolder.mRecycler_view.setVisibility(View.INVISIBLE);
            }
        }else {
            viewHolder.mRecycler_view.setVisibility(View.INVISIBLE);
        }


        // Every clickable view in the row reports the same bound position; the listener tells the
        // target apart by the View it receives.
        viewHolder.mIv.setOnClickListener(new ItemClickListener(i));
        viewHolder.tv_home.setOnClickListener(new ItemClickListener(i));
        viewHolder.tv_blacklist.setOnClickListener(new ItemClickListener(i));
        viewHolder.tv_content.setOnClickListener(new ItemClickListener(i));
        viewHolder.tv_friend.setOnClickListener(new ItemClickListener(i));
        viewHolder.tv_inform.setOnClickListener(new ItemClickListener(i));
        viewHolder.tv_member.setOnClickListener(new ItemClickListener(i));
        viewHolder.mContentNum.setOnClickListener(new ItemClickListener(i));

    }

    /**
     * Holds the position captured at bind time. If items are inserted or removed without a rebind,
     * the reported position can be stale.
     */
    class ItemClickListener implements View.OnClickListener {

        private int position;

        public ItemClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View view) {
            if (mOnItemClickLister != null) {
                mOnItemClickLister.onClick(view, position);
            }
        }
    }

    @Override
    public int getItemCount() {
        // A null list passed to the constructor throws here.
        return list.size();
    }

    /**
     * tv_chat_room and tv_video_room are declared but never looked up.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView countTxt;                     //未读数量
        ImageView mIv;                     //头像
        TextView mName;                    //组名
        RecyclerView mRecycler_view;
        TextView mIntroduction;            //简介
        TextView tv_home;                  //群主页
        TextView tv_friend;                 //新的朋友
        TextView tv_inform;                 //消息通知
        TextView tv_content;                //查看内容
        TextView tv_blacklist;              //黑名单
        TextView tv_member;                 //成员设置
        TextView mContentNum;               //群成员人数
        TextView tv_chat_room;
        TextView tv_video_room;

        public ViewHolder(View itemView) {
            super(itemView);
            mIv = (ImageView) itemView.findViewById(R.id.group_iv);
            mName = (TextView) itemView.findViewById(R.id.name);
            mIntroduction = (TextView) itemView.findViewById(R.id.introduction);
            mRecycler_view = (RecyclerView) itemView.findViewById(R.id.recycler_view);
            // The decoration is added once per holder in the constructor. Adding it in
            // onBindViewHolder would stack margins on every rebind.
            mRecycler_view.addItemDecoration(new MarginDecoration(context));
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context,LinearLayoutManager.HORIZONTAL,false);
            mRecycler_view.setLayoutManager(linearLayoutManager);
            tv_home = (TextView) itemView.findViewById(R.id.tv_home);

            tv_friend = (TextView) itemView.findViewById(R.id.tv_friend);
            tv_inform = (TextView) itemView.findViewById(R.id.tv_inform);
            tv_content = (TextView) itemView.findViewById(R.id.tv_content);
            tv_blacklist = (TextView) itemView.findViewById(R.id.tv_blacklist);
            tv_member = (TextView) itemView.findViewById(R.id.tv_member);
            mContentNum = (TextView) itemView.findViewById(R.id.content_num);
            countTxt = (TextView) itemView.findViewById(R.id.count_txt);
        }
    }

    /**
     * Gives each label 4dp on the left and right, so neighbouring labels sit 8dp apart.
     */
    private class MarginDecoration extends RecyclerView.ItemDecoration {

        private int margin;

        public MarginDecoration(Context context) {
            margin = DensityUtil.dp2px(context, 4);
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);

            outRect.right = margin;
            outRect.left = margin;
        }
    }

    public interface OnItemClickLister {
        void onClick(View view, int position);
    }

}
