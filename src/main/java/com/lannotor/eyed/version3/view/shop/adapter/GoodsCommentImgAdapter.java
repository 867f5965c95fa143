/*
 * Shows one comment's image paths as cells of a three-column grid inside a comment row. The path
 * list is owned by the row holder in GoodsCommentAdapter, which refills it and calls
 * notifyDataSetChanged, so this adapter only reads it. Tapping a cell opens ShowPictureActivity on
 * every image of the comment, starting at the tapped one.
 */
package com.lannotor.eyed.version3.view.shop.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lannotor.eyed.GlideApp;
import com.lannotor.eyed.R;
import com.lannotor.eyed.common.utils.ScreenUtil;
import com.lannotor.eyed.home.search.activity.ShowPictureActivity;

import java.util.ArrayList;

public class GoodsCommentImgAdapter extends RecyclerView.Adapter<GoodsCommentImgAdapter.ViewHolder> {

    private Context mContext;
    private ArrayList<String> mData;
    private double rate = 1;
    private LinearLayout.LayoutParams mLlp;
    public GoodsCommentImgAdapter(Context context, ArrayList<String> data){
        mContext = context;
        mData = data;
        int screenWidth = ScreenUtil.getScreenWidth(mContext);
        mLlp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Cell height is a third of the screen width after 45dp is removed; if 45dp is 135px, a
        // 1080px screen gives (1080 - 135) * 1 / 3 = 315px. Width stays MATCH_PARENT, filling the
        // grid cell.
        mLlp.height = (int) ((screenWidth - ScreenUtil.dipConvertPx(mContext,45)) * rate / 3);
    }
    @NonNull
    @Override
    public GoodsCommentImgAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.goods_comment_list_img_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull GoodsCommentImgAdapter.ViewHolder holder, final int position) {
        GlideApp.with(mContext).asBitmap().load("http://images.shop.example/" + mData.get(position)).into(holder.mImageView);
        holder.mImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<String> mSelectedPath = new ArrayList<>();
                // The URL list is built at click time from the shared list, while position was
                // fixed at bind time.
                for(int i = 0; i < mData.size(); i++){
                    mSelectedPath.add("http://images.shop.example/" + mData.get(i));
                }
                ShowPictureActivity.enterShowPictureActivity(mContext, mSelectedPath, position, false, null);
            }
        });
        holder.mImageView.setLayoutParams(mLlp);
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder{
        ImageView mImageView;
        public ViewHolder(View itemView) {
            super(itemView);
            mImageView = itemView.findViewById(R.id.img);
        }
    }
}
