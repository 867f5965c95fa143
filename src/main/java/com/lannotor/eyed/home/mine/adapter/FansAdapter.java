/*
 * Binds follower entries into rows showing an avatar, name and info text, using a plain
 * RecyclerView adapter over a list it holds by reference. Each bind creates new click listeners
 * for the avatar and the whole row. They forward the bind-time position to one registered
 * OnItemClickListener. The context must be a FansActivity, since binding casts it to skip Glide
 * loads once the activity is finishing or destroyed.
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
import com.lannotor.eyed.home.mine.activity.FansActivity;
import com.lannotor.eyed.home.mine.entity.FenSiData;

import java.util.List;

public class FansAdapter extends RecyclerView.Adapter<FansAdapter.ViewHolder> {

    private Context mContext;
    private List<FenSiData> mDatas;

    private OnItemClickListener mListener;
    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    public FansAdapter(Context context, List<FenSiData> datas) {
        mContext = context;
        mDatas = datas;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(mContext, R.layout.item_recycle_fensi, null);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        FenSiData bean = mDatas.get(position);
        // When the activity is finishing or destroyed, no load is started and the view keeps
        // whatever image it already had; otherwise the default head serves as placeholder and
        // error image.
        if (!((FansActivity) mContext).isFinishing() && !((FansActivity) mContext).isDestroyed()) {
            GlideApp.with(mContext).asBitmap().load(bean.getIv()).placeholder(R.drawable.mine_default_head).error(R.drawable.mine_default_head).into(holder.mIv);
        }
        holder.mName.setText(bean.getName());
        holder.mInfo.setText(bean.getInfo());
        // Two fresh listeners are made on every bind and both report the same position, so the
        // receiver tells avatar and row taps apart by the view.
        holder.mIv.setOnClickListener(new ItemClickListener(position));
        holder.mRootLayout.setOnClickListener(new ItemClickListener(position));
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    class ViewHolder extends RecyclerView.ViewHolder {

        CircleImageView mIv;
        TextView mName;
        TextView mInfo;
        RelativeLayout mRootLayout;

        public ViewHolder(View itemView) {
            super(itemView);
            mIv = itemView.findViewById(R.id.iv);
            mName = itemView.findViewById(R.id.name);
            mInfo = itemView.findViewById(R.id.info);
            mRootLayout = itemView.findViewById(R.id.root_view);
        }
    }

    /**
     * Holds the position fixed at bind time and forwards it with the tapped view when a listener
     * is set; taps are dropped otherwise.
     */
    public class ItemClickListener implements View.OnClickListener {
        private int mPosition;

        public ItemClickListener(int position) {
            mPosition = position;
        }
        @Override
        public void onClick(View v) {
            if (mListener != null)
                mListener.onItemClick(v, mPosition);
        }
    }

    public interface OnItemClickListener{
        void onItemClick(View v, int position);
    }

}
