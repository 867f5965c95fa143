/*
 * Binds a list of ThumbData records into notification rows. The wording and the visible parts of
 * each row depend on one type chosen in the constructor, so every row of one adapter shows the
 * same variant. onCreateViewHolder inflates item_recycle_thumb and ViewHolder caches its child
 * views. onBindViewHolder fills them, loading the avatar and an optional detail image through
 * Glide only while the hosting ThumbActivity is still alive. Clicks on the avatar, the detail
 * image, the apply label and, for THUMB and COMMENT, the whole row go through ItemClickListener to
 * the one OnItemClickListener set by setOnItemClickListener.
 */
package com.lannotor.eyed.home.mine.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lannotor.eyed.GlideApp;
import com.lannotor.eyed.R;
import com.lannotor.eyed.common.utils.XCRoundRectImageView;
import com.lannotor.eyed.common.views.CircleImageView;
import com.lannotor.eyed.home.mine.activity.ThumbActivity;
import com.lannotor.eyed.home.mine.entity.ThumbData;

import java.util.List;

public class ThumbAdapter extends RecyclerView.Adapter<ThumbAdapter.ViewHolder> {
    /**
     * Receives every forwarded click. It may stay null, in which case ItemClickListener drops the
     * click.
     */
    private OnItemClickListener mListener;

    private Context mContext;
    /**
     * Kept by reference, not copied, so changes the caller makes show after a notify call.
     * getItemCount reads its size directly, so it must not be null.
     */
    private List<ThumbData> mDatas;
    /**
     * Row variant for the whole adapter. onBindViewHolder compares it against THUMB, CONCERN,
     * COMMENT and MAIL. The CIRCLE constants reach none of those branches, so those rows get only
     * the shared bindings: images, name, time, grey info colour and a hidden apply label.
     */
    private int mType;
    public static final int THUMB = 0;
    public static final int CONCERN = 1;
    public static final int COMMENT = 2;
    public static final int MAIL = 3;
    public static final int CIRCLELIKE = 4;
    public static final int CIRCLECOMMENT = 5;
    public static final int CIRCLEFRIEND = 6;
    public ThumbAdapter(Context context, List<ThumbData> mData, int type) {
        this.mContext = context;
        this.mDatas = mData;
        this.mType = type;
    }

    public void setOnItemClickListener(OnItemClickListener mListener) {
        this.mListener = mListener;
    }

    @Override
    public ThumbAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with no parent, so the RecyclerView supplies no layout parameters at this
        // point. The same layout serves every viewType.
        View v = View.inflate(mContext, R.layout.item_recycle_thumb, null);
        ViewHolder holder = new ViewHolder(v);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final ThumbData thumbData = mDatas.get(position);
        // mContext is cast to ThumbActivity, so the adapter must be built with that activity as
        // its context. Image loads are skipped once the activity is finishing or destroyed, since
        // Glide refuses loads for a destroyed activity.
        if (!((ThumbActivity)mContext).isFinishing()&&!((ThumbActivity)mContext).isDestroyed()) {
            // The avatar address is the server image base joined with getIv(), a relative path.
            // The default head drawable covers both loading and failure.
            GlideApp.with(mContext)
                    .asBitmap()
                    .load("http://images.app.example/"+thumbData.getIv())
                    .placeholder(R.drawable.mine_default_head)
                    .error(R.drawable.mine_default_head)
                    .into(holder.mIv);
        }
        if (!((ThumbActivity)mContext).isFinishing()&&!((ThumbActivity)mContext).isDestroyed()) {
            // A null or empty path hides the detail image with INVISIBLE rather than GONE, so the
            // slot keeps its space and the row stays aligned. While the activity is going away,
            // this visibility is left as it was.
            if (!TextUtils.isEmpty(thumbData.getPath())){
                GlideApp.with(mContext)
                        .asBitmap()
                        .load(thumbData.getPath())
                        .placeholder(R.drawable.mine_icon_logo)
                        .error(R.drawable.mine_icon_logo)
                        .into(holder.mDetail);
                holder.mDetail.setVisibility(View.VISIBLE);
            }else {
                holder.mDetail.setVisibility(View.INVISIBLE);
            }
        }
        holder.mName.setText(thumbData.getName());
        holder.mTime.setText(thumbData.getTime());
        if (mType == THUMB || COMMENT == mType) {
            // The video marker shows only when pathType is exactly "4". equals is called on the
            // returned value, so pathType must be non-null for THUMB and COMMENT rows.
            holder.mTempImg.setVisibility(thumbData.getPathType().equals("4") ? View.VISIBLE : View.GONE);
        }

        // Message and reply rows show the record's own text in the darker colour. The fixed
        // notices of the other types use the lighter grey.
        if (MAIL == mType || COMMENT == mType){
            holder.mInfo.setTextColor(Color.parseColor("#575757"));
        }else {
            holder.mInfo.setTextColor(Color.parseColor("#b7b7b7"));
        }
        // The apply label, and so its click, is visible only on MAIL rows.
        holder.mApply.setVisibility(MAIL == mType ? View.VISIBLE : View.GONE);
        // THUMB and CONCERN rows put a fixed notice in mInfo and hide mAction. MAIL and COMMENT
        // rows put a fixed verb in mAction and the record's text in mInfo, and COMMENT lets that
        // text wrap over several lines.
        if (mType == THUMB) {
            holder.mInfo.setText("点赞了你");
            holder.mAction.setVisibility(View.GONE);
        } else if (MAIL == mType){
            holder.mAction.setText("私信了你");
            holder.mInfo.setText(thumbData.getInfo());
        } else if (COMMENT == mType) {
            holder.mAction.setText("回复了你");
            holder.mInfo.setText(thumbData.getInfo());
            holder.mInfo.setSingleLine(false);
        }
        else if (CONCERN == mType) {
            holder.mInfo.setText("关注了你");
            holder.mAction.setVisibility(View.GONE);
        }

        // A new listener on each bind captures the position at bind time, so a row that moves
        // later without a rebind still reports its old position.
        holder.mIv.setOnClickListener(new ItemClickListener(position));
        holder.mDetail.setOnClickListener(new ItemClickListener(position));
        holder.mApply.setOnClickListener(new ItemClickListener(position));

        // Only THUMB and COMMENT rows respond to a tap on the whole row. Other types respond only
        // through the avatar, the detail image and the apply label.
        if (mType == THUMB || COMMENT == mType) {
            holder.mRootView.setOnClickListener(new ItemClickListener(position));
        }
    }


    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    @Override
    public long getItemId(int position) {
        // Uses the position as the id, so ids follow positions rather than records.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    /**
     * 列表点击事件监听
     */
    public class ItemClickListener implements View.OnClickListener {
        /**
         * Position fixed when onBindViewHolder created this listener.
         */
        private int mPosition;

        public ItemClickListener(int position) {
            this.mPosition = position;
        }

        @Override
        public void onClick(View v) {
            // mListener is read at click time, so a listener set after binding still receives
            // clicks.
            if(mListener!=null){
                mListener.onItemClick(v,mPosition);
            }
        }
    }


    /**
     * Looks up each child view once per inflated row. The casts require item_recycle_thumb to use
     * exactly these widget classes for these ids.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        CircleImageView mIv;
        TextView mName, mTime, mApply, mAction, mInfo;
        XCRoundRectImageView mDetail;
        RelativeLayout mRootView;
        ImageView mTempImg;

        public ViewHolder(View itemView) {
            super(itemView);
            mIv = (CircleImageView) itemView.findViewById(R.id.iv);
            mName = (TextView) itemView.findViewById(R.id.name);
            mTime = (TextView) itemView.findViewById(R.id.time);
            mDetail = (XCRoundRectImageView) itemView.findViewById(R.id.detail);

            mApply = (TextView) itemView.findViewById(R.id.apply);
            mAction = (TextView) itemView.findViewById(R.id.action);
            mInfo = (TextView) itemView.findViewById(R.id.info);

            mTempImg = (ImageView) itemView.findViewById(R.id.img_video);
            mRootView = (RelativeLayout) itemView.findViewById(R.id.root_view);
        }
    }

    public interface OnItemClickListener {
        //定义一个点击事件
        void onItemClick(View v, int position);
    }

}
