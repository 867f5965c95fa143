/*
 * Feeds a grid of group members. Outside search mode, the last one or two cells are action buttons
 * instead of members: the creator sees add then remove, and others see only add. getView reuses
 * rows through a ViewHolder stored in the view's tag. Each bound view gets an InnerButtonClick
 * that calls either onItemClick with the position or onPlus with true for add and false for
 * remove. setIsSearch turns every cell into a member cell from the next getView on.
 */
package com.lannotor.eyed.home.message.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lannotor.eyed.GlideApp;
import com.lannotor.eyed.R;
import com.lannotor.eyed.home.message.entity.GroupMembersData;

import java.util.List;

public class ChatMemberAllGridAdapter extends BaseAdapter {
    private List<GroupMembersData> mDatas;
    private Context mContext;
    /**
     * isCreator is fixed at construction; isSearch changes only through setIsSearch.
     */
    private boolean isCreator,isSearch;
    OnInnerButtonClickListener listener;

    public ChatMemberAllGridAdapter(Context context, List<GroupMembersData> datas,
                                    boolean isCreator, OnInnerButtonClickListener listenerr) {
        mContext = context;
        mDatas = datas;
        this.isCreator=isCreator;
        listener=listenerr;

    }

    @Override
    public int getCount() {
        // A null list yields an empty grid.
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row is inflated only when no recycled one is offered; the holder is stored as the
        // tag and read back on reuse.
        if (null == convertView) {
            convertView = View.inflate(mContext, R.layout.item_grid_member_chat, null);
            holder = new ViewHolder();
            holder.mIv = (ImageView) convertView.findViewById(R.id.iv);
            holder.mIvAdd = (ImageView) convertView.findViewById(R.id.add_iv);
            holder.mTv = (TextView) convertView.findViewById(R.id.tv);
            holder.mRootView = (LinearLayout) convertView.findViewById(R.id.root_view);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        GroupMembersData data = mDatas.get(position);


        // In search mode every position, including the trailing ones, is bound as a member.
        if(isSearch){
            holder.mTv.setVisibility(View.VISIBLE);
            holder.mTv.setText(data.getUserName());

            holder.mIvAdd.setVisibility(View.GONE);
            holder.mIv.setVisibility(View.VISIBLE);
            GlideApp.with(mContext).asBitmap()
                    .load(data.getImagePath())
                    .placeholder(R.drawable.mine_default_head)
                    .error(R.drawable.mine_default_head)
                    .into(holder.mIv);
            holder.mRootView.setOnClickListener(new InnerButtonClick(true,position));
        }
        else{
            // Members fill all but the trailing action cells. With 5 entries, a creator gets
            // members at 0 to 2, add at 3 and remove at 4, while a non-creator gets members at 0
            // to 3 and add at 4. The data of the trailing entries is not shown.
            if (position < mDatas.size() -(isCreator?2:1)) {
                holder.mIvAdd.setVisibility(View.GONE);
                holder.mIv.setVisibility(View.VISIBLE);
                holder.mTv.setVisibility(View.VISIBLE);
                holder.mTv.setText(data.getUserName());

                GlideApp.with(mContext).asBitmap()
                        .load(data.getImagePath())
                        .placeholder(R.drawable.mine_default_head)
                        .error(R.drawable.mine_default_head)
                        .into(holder.mIv);
                holder.mRootView.setOnClickListener(new InnerButtonClick(true,position));

            } else {
                // Action cells hide the avatar and name and show only the button image.
                holder.mTv.setVisibility(View.GONE);
                holder.mIv.setVisibility(View.GONE);
                holder.mIvAdd.setVisibility(View.VISIBLE);

                if(isCreator){

                    if (position == mDatas.size() - 2) {
                        holder.mIvAdd.setImageResource(R.drawable.new_icon_add);
                        // false marks a button rather than a member, and true means add.
                        holder.mIvAdd.setOnClickListener(new InnerButtonClick(false,true));
                    } else if (position == mDatas.size() - 1) {
                        holder.mIvAdd.setImageResource(R.drawable.new_icon_remove);
                        holder.mIvAdd.setOnClickListener(new InnerButtonClick(false,false));
                    }
                }
                else{
                    holder.mIvAdd.setImageResource(R.drawable.new_icon_add);
                    holder.mIvAdd.setOnClickListener(new InnerButtonClick(false,true));
                }
            }

        }





        return convertView;
    }

    public void setIsSearch(boolean isSearch){
        this.isSearch=isSearch;
    }

    class ViewHolder {
        public LinearLayout mRootView;
        public ImageView mIv,mIvAdd;
        public TextView mTv;
    }


    /**
     * One class serves both click kinds: the position constructor is for member cells and the
     * isPlus constructor for action buttons, while the field not set keeps its default.
     */
    class InnerButtonClick implements View.OnClickListener{
        boolean isPlus;
        boolean isItemClick;
        int position;
        public InnerButtonClick(boolean isItemClick, boolean isPlus) {
            this.isItemClick = isItemClick;
            this.isPlus = isPlus;
        }
        public InnerButtonClick(boolean isItemClick, int Position) {
            this.isItemClick = isItemClick;
            this.position = Position;
        }


        @Override
        public void onClick(View view) {
            if (listener!= null) {
                if(isItemClick){
                    listener.onItemClick(view, position);
                }
                else{
                    listener.onPlus(view, isPlus);
                }

            }
        }
    }


    /**
     * Callbacks for member taps and for the add (true) or remove (false) button.
     */
    public interface OnInnerButtonClickListener {
        void onItemClick(View view, int position) ;
        void onPlus(View view, boolean isPlus) ;
    }
}
