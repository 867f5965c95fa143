/*
 * Fills RecyclerView rows from a list of CampaignData, showing a half-height banner, the
 * campaign's name, a start or end time line and an optional location. ViewHolder caches the views
 * that onBindViewHolder sets for each position. A banner click reports its position to whichever
 * OnItemClickListener is set at that moment.
 */
package com.lannotor.eyed.version3.view.campaign.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lannotor.eyed.GlideApp;
import com.lannotor.eyed.R;
import com.lannotor.eyed.common.utils.TimeUtil;
import com.lannotor.eyed.common.utils.XCRoundRectImageView;
import com.lannotor.eyed.common.views.CircleImageView;
import com.lannotor.eyed.version3.view.campaign.entity.CampaignData;

import java.util.List;

public class NearsCampaignAdapter extends RecyclerView.Adapter<NearsCampaignAdapter.ViewHolder> {

    private Context mContext;
    /**
     * Held by reference; item count and binds read it directly, so edits by the caller need a
     * notify call.
     */
    private List<CampaignData> mDatas;

    public NearsCampaignAdapter(Context mContext, List<CampaignData> mDatas) {
        this.mContext = mContext;
        this.mDatas = mDatas;
    }

    private OnItemClickListener mListener;

    public void setOnItemClickListener(OnItemClickListener mListener) {
        this.mListener = mListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(mContext, R.layout.item_recycle_square_fragment, null);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The banner is given the screen width and half that height on each bind, so a 720 px
        // screen yields 720 by 360.
        ViewGroup.LayoutParams params = holder.mBg.getLayoutParams();
        int width = mContext.getResources().getDisplayMetrics().widthPixels;
        params.width = width;
        params.height = width / 2;
        holder.mBg.setLayoutParams(params);
        CampaignData data = mDatas.get(position);
        // When bg is null or empty, no load is started and any earlier load and image are cleared.
        if (!TextUtils.isEmpty(data.getBg())) {
            GlideApp.with(mContext)
                    .asBitmap()
                    .load(data.getBg())
                    .placeholder(R.drawable.picture_loading_img)
                    .error(R.drawable.picture_loading_img)
                    .into(holder.mBg);
        } else {
            GlideApp.with(mContext).clear(holder.mBg);
            holder.mBg.setImageDrawable(null);
        }
        // The name, not the info field, fills the info view.
        holder.mInfo.setText(data.getName());
        // States matching either resource string show the end time, e.g. an item in the second
        // state gets its formatted end time plus the completes suffix; every other state falls to
        // the begin time.
        if (mContext.getString(R.string.campaign_squareadapter_going).equals(data.getState()) || mContext.getString(R.string.campaign_squareadapter_complete).equals(data.getState())) {
            holder.mTime.setText(TimeUtil.getCampaignTimeFromMillisOnDay(data.getEndTime()) + mContext.getString(R.string.campaign_squareadapter_completes));
        } else {
            holder.mTime.setText(TimeUtil.getCampaignTimeFromMillisOnDay(data.getBeginTime()) + mContext.getString(R.string.campaign_squareadapter_go));
        }
        // trim is only for the test; the untrimmed value is shown. INVISIBLE keeps the space
        // reserved rather than collapsing it.
        if (!TextUtils.isEmpty(data.getLocation().trim())) {
            holder.mLocation.setText(data.getLocation());
            holder.mLocation.setVisibility(View.VISIBLE);
            holder.mLocaIv.setVisibility(View.VISIBLE);
        } else {
            holder.mLocation.setVisibility(View.INVISIBLE);
            holder.mLocaIv.setVisibility(View.INVISIBLE);
        }
        // The captured position stays fixed until the row is bound again.
        holder.mBg.setOnClickListener(new ItemClickListener(position));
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
        // Ids equal positions, so an item's id changes when it moves.
        return position;
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        public ImageView mBg;
        public TextView mInfo;
        public TextView mTime;
        public CircleImageView mUserIv;
        public TextView mName;
        public XCRoundRectImageView mGroupIv;
        public TextView mDistance;
        public ImageView mLocaIv;
        public TextView mLocation;

        public ViewHolder(View itemView) {
            super(itemView);
            mBg = (ImageView) itemView.findViewById(R.id.ivGoupHeadbg);
            mInfo = (TextView) itemView.findViewById(R.id.info);
            mTime = (TextView) itemView.findViewById(R.id.time);
            mLocaIv = (ImageView) itemView.findViewById(R.id.loca);
            mLocation = (TextView) itemView.findViewById(R.id.location);
        }
    }

    /**
     * Carries the bind-time position and forwards it with the clicked view, doing nothing while
     * mListener is null.
     */
    public class ItemClickListener implements View.OnClickListener {
        private int position;

        ItemClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View view) {
            if (mListener != null) {
                mListener.onItemClick(view, position);
            }
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}
