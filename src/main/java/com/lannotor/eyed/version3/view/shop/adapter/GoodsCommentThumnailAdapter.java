/*
 * Shows the images picked for a new comment plus an add tile, capped at five cells. The caller's
 * LocalMedia list must end with one placeholder entry, which is drawn as the add tile with a
 * count, while real images show a thumbnail and a delete button. Adding and deleting are not done
 * here but passed by position to the ImgOperateListener, so list changes happen in the caller.
 */
package com.lannotor.eyed.version3.view.shop.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.luck.picture.lib.entity.LocalMedia;
import com.lannotor.eyed.GlideApp;
import com.lannotor.eyed.R;
import com.lannotor.eyed.home.search.activity.ShowPictureActivity;

import java.util.ArrayList;
import java.util.List;

public class GoodsCommentThumnailAdapter extends RecyclerView.Adapter<GoodsCommentThumnailAdapter.ViewHolder> {
    /**
     * Upper bound on cells shown, used both by getItemCount and in the count text.
     */
    private static final int mMaxCount = 5;
    private Context mContext;
    private List<LocalMedia> mData;
    /**
     * Optional; while it is null, add and delete taps do nothing.
     */
    private ImgOperateListener mImgOperateListener;

    public void setImgOperateListener(ImgOperateListener mImgOperateListener) {
        this.mImgOperateListener = mImgOperateListener;
    }

    public GoodsCommentThumnailAdapter(Context context, List<LocalMedia> data){
        mContext = context;
        mData = data;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.comment_goods_list_img_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        // The last item is the "add" placeholder
        if(position == mData.size() - 1){
            holder.mLayout_Empty.setVisibility(View.VISIBLE);
            holder.mLayout_Img.setVisibility(View.GONE);
            // The placeholder's index equals the number of real images before it: three images
            // plus the placeholder put it at position 3, shown as "3/5".
            holder.mText_Count.setText(position + "/" + mMaxCount);
            holder.mLayout_Empty.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(mImgOperateListener != null){
                        mImgOperateListener.onAdd(position);
                    }
                }
            });
        }else{
            holder.mLayout_Empty.setVisibility(View.GONE);
            holder.mLayout_Img.setVisibility(View.VISIBLE);
            // Unlike the comment adapters, no host prefix is added; the path is loaded as is.
            GlideApp.with(mContext).asBitmap().load(mData.get(position).getPath()).into(holder.mImageView);
            holder.mImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ArrayList<String> mSelectedPath = new ArrayList<>();
                    for (LocalMedia media:mData) {
                        mSelectedPath.add(media.getPath());
                    }
                    // Drops the placeholder's path so the viewer gets only real images; because
                    // the placeholder is last, position still indexes the tapped image.
                    mSelectedPath.remove(mSelectedPath.size() - 1);
                    ShowPictureActivity.enterShowPictureActivity(mContext, mSelectedPath, position, false, null);
                }
            });
            holder.mBtn_Delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(mImgOperateListener != null){
                        // Passes the bind-time position; the listener decides how the item is
                        // removed.
                        mImgOperateListener.onDelete(position);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // With more than five entries only the first five are laid out.
        return mData.size() > mMaxCount ? mMaxCount : mData.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder{
        ImageView mImageView;
        ImageButton mBtn_Delete;
        RelativeLayout mLayout_Img;
        LinearLayout mLayout_Empty;
        TextView mText_Count;
        public ViewHolder(View itemView) {
            super(itemView);
            mImageView = itemView.findViewById(R.id.img);
            mBtn_Delete = itemView.findViewById(R.id.img_delete);
            mLayout_Img = itemView.findViewById(R.id.layout_img);
            mLayout_Empty = itemView.findViewById(R.id.layout_empty);
            mText_Count = itemView.findViewById(R.id.text_count);
        }
    }

    /**
     * Callbacks for the caller, which owns the list: onAdd comes from the add tile and onDelete
     * from an image's delete button, each with the tapped position.
     */
    public interface ImgOperateListener{
        void onDelete(int position);
        void onAdd(int position);
    }
}
