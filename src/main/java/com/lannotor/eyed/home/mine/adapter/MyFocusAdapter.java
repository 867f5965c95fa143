/*
 * Shows followed users with avatar, nickname and signature. Clicks on either the avatar or the
 * whole row go to an optional OnItemClickListener, together with the clicked view and the bound
 * position. The context passed in must be a MyFocusActivity, because binding casts it to check the
 * activity's state before loading images.
 */
package com.lannotor.eyed.home.mine.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lannotor.eyed.GlideApp;
import com.lannotor.eyed.R;
import com.lannotor.eyed.common.views.CircleImageView;
import com.lannotor.eyed.home.mine.activity.MyFocusActivity;
import com.lannotor.eyed.home.mine.entity.MyFocusData;

import java.util.List;

/**
 * 我的关注的adapter
 */
public class MyFocusAdapter extends RecyclerView.Adapter<MyFocusAdapter.ViewHolder> {
    private Context mContext;
    private List<MyFocusData> mDatas;

    private OnItemClickListener mListener;

    public interface OnItemClickListener{
        void onItemClick(View view, int position);
    }

    public MyFocusAdapter(Context context, List<MyFocusData> datas){
        mContext = context;
        mDatas = datas;
    }

    public void setOnItemClickListener(OnItemClickListener listener){
        mListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(mContext,R.layout.item_recycle_myfocus,null);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {

        MyFocusData focusData = mDatas.get(position);
        // Glide refuses to start a load for a destroyed activity, so the avatar is only requested
        // while the activity is alive; otherwise the row keeps whatever image it showed before.
        if(!((MyFocusActivity)mContext).isFinishing()&&!((MyFocusActivity)mContext).isDestroyed()){
            GlideApp.with(mContext)
                    .asBitmap()
                    .load(focusData.getLogo())
                    .placeholder(R.drawable.mine_default_head)
                    .error(R.drawable.mine_default_head)
                    .into(holder.mIv);
        }
        holder.mName.setText(focusData.getNickName());
        holder.mInfo.setText(focusData.getPersonalSignature());
        // The avatar and the row each get their own listener carrying the same position; the View
        // argument tells the receiver which one was tapped.
        holder.mIv.setOnClickListener(new ItemClickListener(position));
        holder.mRootLayout.setOnClickListener(new ItemClickListener(position));

    }

    public class ItemClickListener implements View.OnClickListener{
        private int mPosition;
        public ItemClickListener(int position){
            mPosition = position;
        }

        @Override
        public void onClick(View v) {
            // With no listener set, clicks do nothing.
            if(mListener!=null){
                mListener.onItemClick(v,mPosition);
            }
        }
    }
    @Override
    public int getItemCount() {
        // The list passed to the constructor must be non-null, since its size is read directly.
        return mDatas.size();
    }
    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public long getItemId(int position) {
        // Position serves as id, so ids shift when earlier items are added or removed.
        return position;
    }

    class ViewHolder extends RecyclerView.ViewHolder{
        CircleImageView mIv;
        TextView mName;
        TextView mInfo;
        RelativeLayout mRootLayout;

        public ViewHolder(View itemView) {
            super(itemView);
            mIv = itemView.findViewById(R.id.iv);
            mName = itemView.findViewById(R.id.name);
            mInfo = itemView.findViewById(R.id.info);
            mRootLayout = (RelativeLayout) itemView.findViewById(R.id.root_view);
        }
    }
}
