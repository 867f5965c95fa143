/*
 * Shows a list of image URLs as pictures as wide as the screen, each loaded through Glide with one
 * loading drawable used as both placeholder and error image. RecyclerView calls onCreateViewHolder
 * to inflate the item layout and onBindViewHolder to size the image, start the load and attach a
 * click listener that carries the bound position. A click is passed to the OnItemClickListener
 * only if one has been set.
 */
package com.lannotor.eyed.version3.view.campaign.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lannotor.eyed.GlideApp;
import com.lannotor.eyed.R;

import java.util.List;

public class CampaignNoticeDetailAdapter extends RecyclerView.Adapter<CampaignNoticeDetailAdapter.ViewHolder> {
    private List<String> mList;
    private OnItemClickListener onItemClickListener;
    private Context context;


    /**
     * The list is stored by reference, so a caller that changes it must notify the adapter before
     * RecyclerView sees the change.
     */
    public CampaignNoticeDetailAdapter(List<String> mList, Context context) {
        this.mList = mList;
        this.context = context;
    }
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(parent.getContext(), R.layout.item_recycle_detail_notice_campain, null);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        ViewGroup.LayoutParams params = holder.imageView.getLayoutParams();
        //得到能获取屏幕宽高的那个类
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        //计算好宽再存放上去
        int screenWidth = dm.widthPixels; //这个是得到宽度
        params.width = screenWidth;
        // Height is the width times 9/16, with the multiply done first so integer division loses
        // less; a 1080-pixel screen gives 1080 * 9 / 16 = 607, since 607.5 is truncated.
        params.height = screenWidth *9/16;

        holder.imageView.setLayoutParams(params);

        String data = mList.get(position);
        GlideApp.with(context).asBitmap()
                .load(data).placeholder(R.drawable.picture_loading_img).error(R.drawable.picture_loading_img).into(holder.imageView);

        // Each bind creates a new listener holding the position it was bound with, not the
        // adapter's current position for the row.
        holder.imageView.setOnClickListener(new ItemClickListener(position));
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        View view;
        ImageView imageView;


        public ViewHolder(View itemView) {
            super(itemView);
            this.view = itemView;
            this.imageView = (ImageView) itemView.findViewById(R.id.iv);

        }
    }
    public class ItemClickListener implements View.OnClickListener{

        private int position;

        ItemClickListener(int pos) {
            this.position = pos;
        }

        @Override
        public void onClick(View v) {
            if(onItemClickListener != null){
                onItemClickListener.onItemClick(v, position);
            }
        }
    }
    public interface OnItemClickListener{
        void onItemClick(View view, int position);
    }
}
