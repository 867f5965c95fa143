/*
 * Fills a ListView with community results using the same list_community_item row layout, through
 * BaseAdapter's convertView pattern. getView inflates a row and looks up its views only when no
 * recycled view is supplied. It stores those views as the row's tag, then binds logo, name,
 * content count, introduction and a horizontal label strip. A logo tap opens GroupHomeActivity for
 * that row's group id directly. The text controls instead forward to the OnItemClickLister with
 * the row position. Each getView call also records the bound row's group id, which getId returns.
 */
package com.lannotor.eyed.home.home.adapter;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lannotor.eyed.GlideApp;
import com.lannotor.eyed.R;
import com.lannotor.eyed.common.label.ItemLabelAdapter;
import com.lannotor.eyed.common.utils.DensityUtil;
import com.lannotor.eyed.home.home.activity.GroupHomeActivity;
import com.lannotor.eyed.home.mine.entity.MyCommunityData;

import java.util.List;

public class MineGroupAdapter extends BaseAdapter {
    private Context context;
    private List<MyCommunityData.Result> list;
    /**
     * Group id of the row most recently passed to getView. ListView binds rows in its own order,
     * so this value is not tied to the tapped row.
     */
    private String mGroupId;
    private TextView mNum;

    public interface OnItemClickLister {
        void onClick(View view, int position);
    }

    /**
     * While null, taps on the text controls are ignored; the logo tap does not go through it.
     */
    private OnItemClickLister mOnItemClickLister;

    public void setOnItemClickLister(OnItemClickLister itemClickLister) {
        mOnItemClickLister = itemClickLister;
    }

    public MineGroupAdapter(Context context, List<MyCommunityData.Result> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    public String getId() {
        return mGroupId;
    }

    public TextView getTextView() {
        return mNum;
    }

    @Override
    public long getItemId(int position) {
        // Positions double as ids, so an id changes whenever items are inserted or removed before
        // it.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        // A holder made here is thrown away when a recycled view is reused, because the tag
        // replaces it.
        ViewHolder holder = new ViewHolder();
        if (view == null) {
            view = View.inflate(context, R.layout.list_community_item, null);
            holder.mIv = (ImageView) view.findViewById(R.id.group_iv);
            holder.mName = (TextView) view.findViewById(R.id.name);
            holder.mIntroduction = (TextView) view.findViewById(R.id.introduction);
            holder.mRecycler_view = (RecyclerView) view.findViewById(R.id.recycler_view);
            // The decoration and layout manager are set only at inflation, so a reused row keeps
            // exactly one margin decoration.
            holder.mRecycler_view.addItemDecoration(new MarginDecoration(context));
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context,LinearLayoutManager.HORIZONTAL,false);
            holder.mRecycler_view.setLayoutManager(linearLayoutManager);
            holder.tv_home=(TextView) view.findViewById(R.id.tv_home);
            holder.tv_friend=(TextView) view.findViewById(R.id.tv_friend);
            holder.tv_inform=(TextView) view.findViewById(R.id.tv_inform);
            holder.tv_content=(TextView) view.findViewById(R.id.tv_content);
            holder.tv_blacklist=(TextView) view.findViewById(R.id.tv_blacklist);
            holder.tv_member=(TextView) view.findViewById(R.id.tv_member);
            holder.mContentNum = (TextView) view.findViewById(R.id.content_num);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        final MyCommunityData.Result data = list.get(position);
        // An empty logo skips the load and shows the default image instead.
        if (!TextUtils.isEmpty(data.getLogo())) {
            GlideApp.with(context)
                    .asBitmap()
                    .load("http://images.example/".concat(data.getLogo()))
                    .placeholder(R.drawable.mine_icon_logo)
                    .error(R.drawable.mine_icon_logo)
                    .into(holder.mIv);
        } else {
            // Cancels any logo request still pending on this reused ImageView before showing the
            // default icon.
            GlideApp.with(context).clear(holder.mIv);
            holder.mIv.setImageResource(R.drawable.mine_icon_logo);
        }
        if (!TextUtils.isEmpty(data.getGpName())) {
            holder.mName.setText(data.getGpName());
        } else {
            holder.mName.setText("");
        }
        // The content count is shown exactly as given, with no shortening to 万.
        if (!TextUtils.isEmpty(data.getContentNum())) {
            holder.mContentNum.setText(data.getContentNum());
        } else {
            holder.mContentNum.setText("");
        }
        if (!TextUtils.isEmpty(data.getIntroduction())) {
            holder.mIntroduction.setText(data.getIntroduction());
        } else {
            holder.mIntroduction.setText("");
        }
        // Overwritten on every bind, so after scrolling getId reports whichever row was bound
        // last.
        mGroupId = list.get(position).getGpId();
        if (!TextUtils.isEmpty(data.getGpLabels())) {
            // All whitespace is stripped and full-width commas normalised before splitting, so "
            // x，y " gives the labels x and y.
            String string = data.getGpLabels().replaceAll("\\s*", "");
            String str=string.replaceAll("，",",");
            if(!TextUtils.isEmpty(str)){
                String[] splitArr = str.split(",");
                ItemLabelAdapter labelAdapter = new ItemLabelAdapter(context, splitArr);
                holder.mRecycler_view.setAdapter(labelAdapter);
                holder.mRecycler_view.setVisibility(View.VISIBLE);
            }else {
                // INVISIBLE keeps the strip's space in the row.
                holder.mRecycler_view.setVisibility(View.INVISIBLE);
            }
        } else {
            holder.mRecycler_view.setVisibility(View.INVISIBLE);
        }
        holder.mIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new listener replaces the old one on each bind, so the captured data always
                // belongs to the row currently shown.
                GroupHomeActivity.enterGroupHomeActivity(context,data.getGpId());
            }
        });
        // These listeners are also replaced on each bind, so a recycled view always reports its
        // current position.
        holder.tv_home.setOnClickListener(new ItemClickListener(position));
        holder.tv_blacklist.setOnClickListener(new ItemClickListener(position));
        holder.tv_content.setOnClickListener(new ItemClickListener(position));
        if (holder.tv_chat_room != null) {
            holder.tv_chat_room.setOnClickListener(new ItemClickListener(position));
        }
        if (holder.tv_video_room != null) {
            holder.tv_video_room.setOnClickListener(new ItemClickListener(position));
        }
        holder.tv_friend.setOnClickListener(new ItemClickListener(position));
        holder.tv_inform.setOnClickListener(new ItemClickListener(position));
        holder.tv_member.setOnClickListener(new ItemClickListener(position));
        holder.mContentNum.setOnClickListener(new ItemClickListener(position));
        return view;
    }

    class ItemClickListener implements View.OnClickListener{
        /**
         * Position fixed at bind time, passed along with the tapped view.
         */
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
     * Plain holder kept in the row view's tag between getView calls.
     */
    public class ViewHolder {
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
        TextView tv_chat_room;
        TextView tv_video_room;
    }
    /**
     * Item 之间的margin带的片饰
     */
    private class MarginDecoration extends RecyclerView.ItemDecoration {
        private int margin;

        public MarginDecoration(Context context) {
            // Pixels that DensityUtil.dp2px gives for 4 dp; each label gets this on its left and
            // right.
            margin = DensityUtil.dp2px(context,4.0F);
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView
                parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            outRect.right = margin;
            outRect.left = margin;

        }
    }
}
