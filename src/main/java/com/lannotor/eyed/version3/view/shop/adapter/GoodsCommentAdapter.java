/*
 * Shows a list of product comments, each with avatar, nickname, time, text and any attached
 * images. onBindViewHolder splits a comment's comma-separated thumbnail string into the holder's
 * own list. Two or more images go to a nested three-column grid that GoodsCommentImgAdapter draws
 * from that same list, one image gets a large square view, and none hides both. Tapping an image
 * opens ShowPictureActivity with full URLs built from a fixed host prefix.
 */
package com.lannotor.eyed.version3.view.shop.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lannotor.eyed.GlideApp;
import com.lannotor.eyed.R;
import com.lannotor.eyed.common.utils.ScreenUtil;
import com.lannotor.eyed.common.utils.TimeUtil;
import com.lannotor.eyed.common.views.CircleImageView;
import com.lannotor.eyed.home.search.activity.ShowPictureActivity;
import com.lannotor.eyed.version3.view.shop.entity.GoodsCommentData;

import java.util.ArrayList;
import java.util.List;

public class GoodsCommentAdapter extends RecyclerView.Adapter<GoodsCommentAdapter.ViewHolder> {

    private Context mContext;
    private List<GoodsCommentData.GoodsComment> mData;
    private double rate = 1;
    /**
     * Built once in the constructor and applied to each single-image view, so every such view gets
     * the same size and margins.
     */
    private LinearLayout.LayoutParams mLlp;
    public GoodsCommentAdapter(Context context,List<GoodsCommentData.GoodsComment> data){
        mContext = context;
        mData = data;

        int screenWidth = ScreenUtil.getScreenWidth(mContext);
        int margin = ScreenUtil.dipConvertPx(mContext,15);
        mLlp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Half the screen width after 40dp is removed, made square by the next line; if 40dp
        // converts to 120px, a 1080px screen gives (1080 - 120) * 1 / 2 = 480px.
        mLlp.height = (int) ((screenWidth - ScreenUtil.dipConvertPx(mContext,40)) * rate / 2);
        mLlp.width = mLlp.height;
        // Integer division keeps the margins whole: with 15dp as 45px this gives 45 left and
        // right, 15 on top and 30 below.
        mLlp.setMargins(margin,margin /3,margin,margin * 2 / 3);
    }
    @NonNull
    @Override
    public GoodsCommentAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.goods_comment_list_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final GoodsCommentAdapter.ViewHolder holder, final int position) {
        GoodsCommentData.GoodsComment data = mData.get(position);
        holder.mText_Comment.setText(data.getContent());
        holder.mText_Name.setText(data.getNickName());
        // createTime must be a string of digits, or Long.valueOf throws NumberFormatException.
        holder.mText_Time.setText(TimeUtil.getDateTimeFromMillisecondssw(Long.valueOf(data.getCreateTime())));
        GlideApp.with(mContext).asBitmap().circleCrop().load("http://images.shop.example/" + data.getUserPhoto()).error(R.drawable.mine_default_head).into(holder.mImg_Head);
        // The holder and its list are reused across rows, so the previous comment's images are
        // cleared before refilling.
        holder.mData.clear();
        // Empty pieces are skipped, so "a.jpg,,b.jpg" yields two images and an empty string yields
        // none; getThumbnails must not return null.
        String[] imgArray = data.getThumbnails().split(",");
        for(int i = 0; i < imgArray.length; i++){
            if(!TextUtils.isEmpty(imgArray[i])){
                holder.mData.add(imgArray[i]);
            }
        }
        // The grid adapter reads this same list object, so it only needs a refresh, not new data.
        if(holder.mData.size() > 1){
            holder.mRecyclerView.setVisibility(View.VISIBLE);
            holder.mLayout_Img.setVisibility(View.GONE);
            holder.mAdapter.notifyDataSetChanged();
        } else if(holder.mData.size() == 1){
            holder.mRecyclerView.setVisibility(View.GONE);
            holder.mLayout_Img.setVisibility(View.VISIBLE);
            GlideApp.with(mContext).asBitmap().load("http://images.shop.example/" + holder.mData.get(0)).into(holder.mImg_Single);
            holder.mImg_Single.setLayoutParams(mLlp);
            holder.mImg_Single.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ArrayList<String> mSelectedPath = new ArrayList<String>();
                    mSelectedPath.add("http://images.shop.example/" + holder.mData.get(0));
                    ShowPictureActivity.enterShowPictureActivity(mContext, mSelectedPath, 0, false, null);
                }
            });
        } else {
            holder.mRecyclerView.setVisibility(View.GONE);
            holder.mLayout_Img.setVisibility(View.GONE);
        }
        // The divider is hidden only under the last row.
        holder.mView_Line.setVisibility(position == mData.size() - 1 ? View.GONE : View.VISIBLE);
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    /**
     * Inner class so it can read mContext; each holder owns a nested grid whose adapter wraps
     * mData, so mData must be cleared and refilled in place, never replaced.
     */
    class ViewHolder extends RecyclerView.ViewHolder{
        TextView mText_Name;
        TextView mText_Time;
        TextView mText_Comment;
        CircleImageView mImg_Head;
        RecyclerView mRecyclerView;
        GoodsCommentImgAdapter mAdapter;
        GridLayoutManager mLayoutManager;
        ArrayList<String> mData;
        View mView_Line;
        LinearLayout mLayout_Img;
        ImageView mImg_Single;
        public ViewHolder(View itemView) {
            super(itemView);
            mText_Name = itemView.findViewById(R.id.text_name);
            mText_Time = itemView.findViewById(R.id.text_time);
            mText_Comment = itemView.findViewById(R.id.text_comment);
            mImg_Head = itemView.findViewById(R.id.img_head);
            mRecyclerView = itemView.findViewById(R.id.recyclerview);
            mView_Line = itemView.findViewById(R.id.view_line);
            mLayout_Img = itemView.findViewById(R.id.layout_img);
            mImg_Single = itemView.findViewById(R.id.img_single);
            mLayoutManager = new GridLayoutManager(mContext,3,GridLayoutManager.VERTICAL,false);
            mData = new ArrayList<String>();
            mAdapter = new GoodsCommentImgAdapter(mContext,mData);
            mRecyclerView.setLayoutManager(mLayoutManager);
            mRecyclerView.setAdapter(mAdapter);
        }
    }
}
