/*
 * Binds stored fan messages into rows for FollowedMeActivity, whose type binding relies on for its
 * lifecycle check. Each row shows the sender's avatar and name, an optional content preview chosen
 * by the message's image type, a formatted time, and action and info texts chosen by the message
 * type. Avatar and whole-row taps go through fresh ItemClickListener objects to one
 * OnItemClickListener with the bind-time position.
 */
package com.lannotor.eyed.home.mine.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lannotor.eyed.GlideApp;
import com.lannotor.eyed.R;
import com.lannotor.eyed.common.utils.TimeUtil;
import com.lannotor.eyed.common.views.CircleImageView;
import com.lannotor.eyed.home.message.db.MyFansMessage;
import com.lannotor.eyed.home.mine.activity.FollowedMeActivity;

import java.util.List;

public class FenSiAdapter extends RecyclerView.Adapter<FenSiAdapter.ViewHolder> {

    private Context mContext;
    private List<MyFansMessage> mDatas;

    private OnItemClickListener mListener;
    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    public FenSiAdapter(Context context, List<MyFansMessage> datas) {
        mContext = context;
        mDatas = datas;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(mContext, R.layout.item_recycle_thumb, null);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        MyFansMessage bean = mDatas.get(position);
        // Only the avatar load has the lifecycle check; the preview loads below start regardless.
        if (!((FollowedMeActivity) mContext).isFinishing() && !((FollowedMeActivity) mContext).isDestroyed()) {
            GlideApp.with(mContext).asBitmap().load(bean.avatar).placeholder(R.drawable.mine_default_head).error(R.drawable.mine_default_head).into(holder.mIv);
        }
        // Image type "2" loads the stored path under a fixed image host, type "4" loads a derived
        // frame and also shows the img_video view, and any other type hides both.
        if ("2".equals(bean.comimgtype)) {
            holder.mDetail.setVisibility(View.VISIBLE);
            GlideApp.with(mContext).asBitmap().load("http://images.app.example/"+bean.comimg).placeholder(R.drawable.mine_icon_logo).error(R.drawable.mine_icon_logo).into(holder.mDetail);
            holder.mImgVideo.setVisibility(View.GONE);
        } else if ("4".equals(bean.comimgtype)) {
            holder.mDetail.setVisibility(View.VISIBLE);
            // The extension is dropped from the stored path and /00001.png appended, so a/clip.mp4
            // becomes a/clip/00001.png under the host. A path with no dot makes lastIndexOf return
            // -1 and substring throw.
            String url = "http://images.app.example/"+bean.comimg.substring(0, bean.comimg.lastIndexOf("."))+"/00001.png";
            GlideApp.with(mContext).asBitmap().load(url).placeholder(R.drawable.mine_icon_logo).error(R.drawable.mine_icon_logo).into(holder.mDetail);
            holder.mImgVideo.setVisibility(View.VISIBLE);
        } else {
            holder.mDetail.setVisibility(View.GONE);
            holder.mImgVideo.setVisibility(View.GONE);
        }
        holder.mName.setText(bean.userName);
        String timeStr = bean.time;
        // The time string is parsed as a long and formatted by TimeUtil; an empty value or the
        // literal text "null" skips setting the view, and a non-numeric string makes parseLong
        // throw.
        if(!TextUtils.isEmpty(timeStr) && !"null".equals(timeStr)) {
            long time = Long.parseLong(timeStr);
            String created_time_text = TimeUtil.getTimeFromMillisNotHour(time);
            holder.mTime.setText(created_time_text);
        }
        // Types "1", "0" and "4" only set the info text, and "2" and "5" also set the action text.
        // The action text is cleared first, and an unknown type sets neither.
        holder.mAction.setText("");
        if("1".equals(bean.type)){
            holder.mInfo.setText("关注了你");
        }else if("2".equals(bean.type)){
            holder.mAction.setText("评论了你");
            // A null comment is written as an empty string.
            if(bean.comment==null)
                holder.mInfo.setText("");
            else
                holder.mInfo.setText(bean.comment);
        }else if("0".equals(bean.type)){
            holder.mInfo.setText("赞了你");
        }else if("5".equals(bean.type)){
            holder.mAction.setText("评论了你");
            if(bean.comment==null)
                holder.mInfo.setText("");
            else
                holder.mInfo.setText(bean.comment);
        }else if("4".equals(bean.type)){
            holder.mInfo.setText("赞了你");
        }
        // Both listeners carry the bind-time position, so the receiver tells avatar and row taps
        // apart by the view passed.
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


    /**
     * Looks up each view once per inflated row; binding uses all of them without null checks, so
     * the item layout must contain every id.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        TextView mInfo;
        TextView mAction;
        CircleImageView mIv;
        TextView mName;
        TextView mTime;
        RelativeLayout mRootLayout;
        ImageView mDetail;
        ImageView mImgVideo;

        public ViewHolder(View itemView) {
            super(itemView);
            mInfo = itemView.findViewById(R.id.info);
            mAction = itemView.findViewById(R.id.action);
            mIv = itemView.findViewById(R.id.iv);
            mName = itemView.findViewById(R.id.name);
            mTime = itemView.findViewById(R.id.time);
            mRootLayout = itemView.findViewById(R.id.root_view);
            mDetail = itemView.findViewById(R.id.detail);
            mImgVideo = itemView.findViewById(R.id.img_video);
        }
    }

    /**
     * Forwards the fixed position and the tapped view only when a listener is registered.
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
