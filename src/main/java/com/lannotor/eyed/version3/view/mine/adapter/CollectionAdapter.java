/*
 * Binds a user's collected items to the shared home-feed row layout. collectType decides the row
 * header: a round logo, a square logo, or no logo with the source used as the name. contentType
 * decides the media area: an image grid, a video cover, or nothing. Taps on the logo, the whole
 * row and the cancel view all go through ItemClickListener to a single onClickListener with the
 * row position, so the receiver tells them apart by the view passed in.
 */
package com.lannotor.eyed.version3.view.mine.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lannotor.eyed.GlideApp;
import com.lannotor.eyed.R;
import com.lannotor.eyed.common.utils.DensityUtil;
import com.lannotor.eyed.common.utils.TimeUtil;
import com.lannotor.eyed.version3.view.home.adapter.HomeShowPictureAdapter;
import com.lannotor.eyed.version3.view.home.model.HomeModel;
import com.lannotor.eyed.version3.view.mine.entity.CollectionData;

import java.util.List;

public class CollectionAdapter extends RecyclerView.Adapter<CollectionAdapter.ViewHolder> {
    private List<CollectionData> list;
    private Context mContext;
    /**
     * May be null, in which case clicks are ignored.
     */
    private onClickListener listener;

    public CollectionAdapter(Context context, List<CollectionData> list, onClickListener listener) {
        this.mContext = context;
        this.list = list;
        this.listener = listener;
    }

    @Override
    public CollectionAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.fragment_home_home_item, parent, false);
        return new CollectionAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(CollectionAdapter.ViewHolder holder, int position) {
        // publishDate must be a decimal string of milliseconds; Long.valueOf throws
        // NumberFormatException on anything else, including null.
        CollectionData houseData = list.get(position);
        String collectType = houseData.getCollectType();
        // Each branch sets the visibility of both photo views because holders are recycled and may
        // still show the previous row's logo.
        if ("1".equals(collectType)) {
            //app的图片显示
            holder.ivCirclePhoto.setVisibility(View.VISIBLE);
            holder.ivSquarePhoto.setVisibility(View.GONE);
            holder.ivCirclePhoto.setOnClickListener(new ItemClickListener(position));
            GlideApp.with(mContext)
                    .load(houseData.getLogo())
                    .placeholder(R.drawable.mine_default_head)
                    .error(R.drawable.mine_default_head)
                    .into(holder.ivCirclePhoto);
            holder.tvName.setText(HomeModel.get5LengthName(houseData.getName()));

        } else if ("2".equals(collectType)) {
            //house的图片显示
            holder.ivCirclePhoto.setVisibility(View.GONE);
            holder.ivSquarePhoto.setVisibility(View.VISIBLE);
            holder.ivSquarePhoto.setOnClickListener(new ItemClickListener(position));
            GlideApp.with(mContext)
                    .load(houseData.getLogo())
                    .placeholder(R.drawable.mine_default_head)
                    .error(R.drawable.mine_default_head)
                    .into(holder.ivSquarePhoto);
            holder.tvName.setText(HomeModel.get5LengthName(houseData.getName()));

        } else {
            //other的图片显示
            holder.ivCirclePhoto.setVisibility(View.GONE);
            holder.ivSquarePhoto.setVisibility(View.GONE);
            // Without a logo, the source rather than the name is shortened by get5LengthName.
            holder.tvName.setText(HomeModel.get5LengthName(houseData.getSource()));
        }

        //标题
        holder.tvTitle.setText(houseData.getTitle());
        //内容
        holder.tvContent.setText(houseData.getContent());
        //时间
        holder.tvTime.setText(TimeUtil.getTimeFromMillis(Long.valueOf(houseData.getPublishDate())));
        //浏览量
        holder.tvBrowseNum.setText(HomeModel.getViewCount(houseData.getViewCount()));
        //整个item点击事件
        holder.rootView.setOnClickListener(new ItemClickListener(position));

        //设置视频图片
        String type = houseData.getContentType();
        // Types "1" and "2" show an image grid, "4" shows a video cover; any other type hides
        // both.
        if ("1".equals(type) || "2".equals(type)) {
            holder.videoLayout.setVisibility(View.GONE);
            // A null or empty image list hides the grid instead of binding an empty adapter.
            if (houseData.getImageList() != null && houseData.getImageList().size() > 0) {
                holder.mGridView.setVisibility(View.VISIBLE);
                showPicture(holder, houseData.getImageList());
            } else {
                holder.mGridView.setVisibility(View.GONE);
            }
        } else if ("4".equals(type)) {
            //视频模式，隐藏图片组件
            String videoImg = houseData.getVideoImage();
            holder.mGridView.setVisibility(View.GONE);
            // With no cover URL the whole video area is hidden rather than left as a blank frame.
            if (!TextUtils.isEmpty(videoImg)) {
                holder.videoLayout.setVisibility(View.VISIBLE);
                GlideApp.with(mContext).load(videoImg).into(holder.ivVideo);
                holder.mIvCenterPlayer.setVisibility(View.VISIBLE);
            } else {
                //空视频链接位
                holder.videoLayout.setVisibility(View.GONE);
            }
        } else {
            holder.mGridView.setVisibility(View.GONE);
            holder.videoLayout.setVisibility(View.GONE);
        }
        holder.tvCancel.setVisibility(View.VISIBLE);
        // The cancel view shares the row's listener, so the receiver must check the view to tell
        // cancel apart from open.
        holder.tvCancel.setOnClickListener(new ItemClickListener(position));

    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter can be created before any data arrives.
        if (list == null)
            return 0;
        return list.size();
    }


    /**
     * Keeps the position from the bind that created it; every bind sets a fresh instance, so the
     * position follows recycling.
     */
    public class ItemClickListener implements View.OnClickListener {
        private int position;

        ItemClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                listener.onClick(v, position);
            }
        }
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout rootView;
        TextView tvTitle, tvContent, tvName, tvTime, tvBrowseNum, tvCancel;
        ImageView ivVideo, ivSquarePhoto, ivCirclePhoto, mIvCenterPlayer;
        FrameLayout videoLayout;
        GridView mGridView;
        HomeShowPictureAdapter adapter;

        public ViewHolder(View view) {
            super(view);
            rootView = view.findViewById(R.id.fragment_home_home_item_rootView);
            tvTitle = view.findViewById(R.id.fragment_home_home_item_content_name);
            tvContent = view.findViewById(R.id.fragment_home_home_item_content);
            videoLayout = view.findViewById(R.id.fragment_home_home_item_video_layout);
            ivVideo = view.findViewById(R.id.fragment_home_home_item_video_img);
            ivSquarePhoto = view.findViewById(R.id.fragment_home_home_item_photo);
            ivCirclePhoto = view.findViewById(R.id.fragment_home_home_item_circle_photo);
            tvName = view.findViewById(R.id.fragment_home_home_item_name);
            tvTime = view.findViewById(R.id.fragment_home_home_item_time);
            mIvCenterPlayer = view.findViewById(R.id.centerplay);
            tvBrowseNum = view.findViewById(R.id.fragment_home_home_item_browse_number);
            tvCancel = view.findViewById(R.id.fragment_home_home_item_cancel);
            mGridView = view.findViewById(R.id.fragment_home_home_item_grid_view);
            // One picture adapter per holder, reused by showPicture on each rebind instead of
            // being created per row.
            adapter = new HomeShowPictureAdapter(mContext, false);
        }
    }

    public interface onClickListener {
        void onClick(View v, int position);
    }

    /**
     * Replaces the constructor's listener; ItemClickListener reads the field at click time, so
     * rows that are already bound use the new one.
     */
    public void setOnClickListener(onClickListener listener) {
        this.listener = listener;
    }

    /**
     * A single image gets 2 columns with a column width of dp2px(460); two or more images get 3
     * columns. The horizontal spacing of 8 is in pixels.
     */
    private void showPicture(ViewHolder holder, List<String> data) {
        if (data != null) {
            if (data.size() == 1) {
                holder.mGridView.setNumColumns(2);
                holder.mGridView.setColumnWidth(DensityUtil.dp2px(mContext, 230 * 2f));
            } else {
                holder.mGridView.setNumColumns(3);
            }
            holder.mGridView.setHorizontalSpacing(8);
            holder.adapter.setImages(data);
            // The adapter is set again on each bind so the grid redraws with this row's images.
            holder.mGridView.setAdapter(holder.adapter);
            //这句话保证不能被Click触发
            holder.mGridView.setEnabled(false);
            holder.mGridView.setFocusable(false);
            holder.mGridView.setClickable(false);
        }
    }
}
