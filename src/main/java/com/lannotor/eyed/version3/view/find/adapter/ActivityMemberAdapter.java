/*
 * Binds ActivityMemberData rows showing nickname, signature, avatar, a creator badge and a status
 * icon. Taps on the icon, avatar or row area are sent with the row position to the onClickListener
 * given to the constructor or to setOnClickListener. The editing flag decides whether the check
 * icon shows on rows other than the first. setEditing only stores the flag, so rows show the
 * change once they are bound again.
 */
package com.lannotor.eyed.version3.view.find.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lannotor.eyed.GlideApp;
import com.lannotor.eyed.R;
import com.lannotor.eyed.version3.view.find.entity.ActivityMemberData;

import java.util.List;

public class ActivityMemberAdapter extends RecyclerView.Adapter<ActivityMemberAdapter.ViewHolder> {
    private Context mContext;
    private List<ActivityMemberData> list;
    private onClickListener clickListener;
    /**
     * Read only in onBindViewHolder, and only for rows whose isFirst is false.
     */
    private boolean mEditing;
    public ActivityMemberAdapter(List<ActivityMemberData> list, Context mContext,onClickListener clickListener) {
        this.list = list;
        this.mContext = mContext;
        this.clickListener = clickListener;
    }

    public void setEditing(boolean editing) {
        mEditing = editing;
    }

    public boolean getEditing() {
        return mEditing;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.activity_member_item, parent, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        ActivityMemberData data = list.get(position);
        holder.mName.setText(data.getNickName());
        holder.mTvSingature.setText(data.getSignatur());
        // All three views share the same position, so the receiver tells them apart by the View it
        // is passed.
        holder.mIcon.setOnClickListener(new ItemClickListener(position));
        holder.mIv.setOnClickListener(new ItemClickListener(position));
        holder.tabTv_view.setOnClickListener(new ItemClickListener(position));
        // The avatar is loaded as a bitmap from a fixed host prefix plus getHead, with the default
        // head image shown while loading and on error.
        GlideApp.with(mContext).asBitmap().load("http://images.example/"+data.getHead())
                .placeholder(R.drawable.mine_default_head).error(R.drawable.mine_default_head)
                .into(holder.mIv);
        // A first row always shows the icon with the "more" image whatever the editing state.
        // Other rows show a checked or unchecked image, and only while editing.
        if (data.isFirst()) {
            holder.mIcon.setVisibility(View.VISIBLE);
            holder.mIcon.setImageResource(R.drawable.personal_more_name);
        } else {
            holder.mIcon.setVisibility(mEditing?View.VISIBLE:View.GONE);
            holder.mIcon.setImageResource(data.ismChecked()?R.drawable.mine_icon_yes:R.drawable.mine_icon_not);
        }
        // The badge shows only when the user type equals "1"; getUserType must not return null,
        // since equals is called on it.
        holder.mCreator.setVisibility(data.getUserType().equals("1") ? View.VISIBLE : View.GONE);
    }
    @Override
    public int getItemCount() {
        // A null list counts as zero rows instead of failing.
        if(list == null){
            return 0;
        }
        return list.size();
    }
    public class ViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout tabTv_view;
        TextView mName;
        ImageView mIv;
        TextView mCreator,mTvSingature;
        ImageView mIcon;
        public ViewHolder(View view) {
            super(view);
            mName = (TextView) view.findViewById(R.id.name);
            mIv = (ImageView) view.findViewById(R.id.iv);
            mIcon = (ImageView) view.findViewById(R.id.icon);
            tabTv_view = (RelativeLayout) view.findViewById(R.id.tabTv_view);
            mCreator = (TextView) view.findViewById(R.id.creator);
            mTvSingature = (TextView) view.findViewById(R.id.signature);
        }
    }
    public void setOnClickListener(onClickListener clickListener){
        this.clickListener = clickListener;
    }
    public interface onClickListener{
        void onClick(View view,int position);
    }
    public class ItemClickListener implements View.OnClickListener{
        private int position;
        /**
         * The position is fixed when the row is bound and stays until that row is bound again.
         */
        ItemClickListener(int p){
            position=p;
        }
        @Override
        public void onClick(View view) {
            if(clickListener !=null){
                clickListener.onClick(view,position);
            }
        }
    }
}
