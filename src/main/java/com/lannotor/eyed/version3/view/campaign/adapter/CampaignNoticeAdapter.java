/*
 * Shows campaign notices as RecyclerView rows with title, author name, formatted time and content.
 * The creator flag given at construction decides whether the edit icon appears. Clicks on the
 * whole row and on the edit icon both go through MyItemCLickListener to the OnItemClickListener
 * set with setOnItemClickListener, carrying the row position captured at bind time.
 */
package com.lannotor.eyed.version3.view.campaign.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lannotor.eyed.R;
import com.lannotor.eyed.common.utils.NoDoubleItemClickListener;
import com.lannotor.eyed.common.utils.TimeUtil;
import com.lannotor.eyed.version3.view.campaign.entity.CampaignNoticeData;

import java.util.List;

/**
 * 活动公告的适配器
 */
public class CampaignNoticeAdapter extends RecyclerView.Adapter<CampaignNoticeAdapter.ViewHolder> {

    private Context mContext;
    private List<CampaignNoticeData> mDatas;
    /**
     * Decides edit-icon visibility for every row; there is no setter, so changing it needs a new
     * adapter.
     */
    private boolean mCreater;

    public CampaignNoticeAdapter(Context mContext, List<CampaignNoticeData> mDatas,boolean mCreater) {
        this.mContext = mContext;
        this.mDatas = mDatas;
        this.mCreater = mCreater;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }


    /**
     * Optional; while it is null, row and edit clicks are ignored.
     */
    private OnItemClickListener mListener;

    public void setOnItemClickListener(OnItemClickListener para){
        mListener = para;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with no parent view, so the item root's XML layout_width and layout_height are
        // not turned into layout params at inflation.
        View view = View.inflate(mContext, R.layout.item_recycle_notice_campaign,null);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final CampaignNoticeData data = mDatas.get(position);
        holder.mTitle.setText(data.getTitle());
        holder.mName.setText(data.getName());
        // TimeUtil.getTime formats the notice time with the pattern of month 月, day 日, then
        // hour:minute.
        holder.mTime.setText(TimeUtil.getTime(data.getTime(),"MM月dd日 HH:mm"));
        holder.mContent.setText(data.getContent());

        // The receiver tells an edit click from an open click by the clicked view; both report the
        // same position.
        holder.mEdit.setOnClickListener(new MyItemCLickListener(position));
        holder.mRootView.setOnClickListener(new MyItemCLickListener(position));

        // Only the creator sees the edit icon; other users can still open a notice through the
        // row.
        holder.mEdit.setVisibility(mCreater?View.VISIBLE:View.GONE);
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
        // Ids are simply positions, so they shift when notices are inserted or removed.
        return position;
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        public TextView mTitle,mName,mTime,mContent;
        public ImageView mEdit;
        public LinearLayout mRootView;

        public ViewHolder(View itemView) {
            super(itemView);

            mRootView = itemView.findViewById(R.id.root_view);
            mTitle = itemView.findViewById(R.id.title);
            mName = itemView.findViewById(R.id.name);
            mTime = itemView.findViewById(R.id.time);
            mContent = itemView.findViewById(R.id.content);

            mEdit = itemView.findViewById(R.id.edit);
        }
    }


    /**
     * Passes the bound position to the NoDoubleItemClickListener base, whose onItemClick is
     * forwarded to mListener when one is set.
     */
    class MyItemCLickListener extends NoDoubleItemClickListener{
        public MyItemCLickListener(int position) {
            super(position);
        }
        @Override
        public void onItemClick(View v, int position) {
            if (mListener != null){
                mListener.onItemClick(v, position);
            }
        }
    }

}
