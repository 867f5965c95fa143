/*
 * Binds a list of ContentManagerData items into recycler rows. Every row shows the signed-in
 * user's avatar and name from MyApplication, plus the item's own title, text, time and view count.
 * The item's content type picks the media area: an image grid filled through a per-holder
 * HomeShowPictureAdapter, a video cover with a play icon, or nothing. Taps on the avatar, the
 * whole row and the menu icon all go through ItemClickListener, which hands the view and the bound
 * position to a single onClickListener. The list is held by reference, so the owner edits it and
 * then calls a notify method.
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
import com.lannotor.eyed.MyApplication;
import com.lannotor.eyed.R;
import com.lannotor.eyed.common.utils.DensityUtil;
import com.lannotor.eyed.common.utils.TimeUtil;
import com.lannotor.eyed.version3.view.home.adapter.HomeShowPictureAdapter;
import com.lannotor.eyed.version3.view.home.model.HomeModel;
import com.lannotor.eyed.version3.view.mine.entity.ContentManagerData;

import java.util.List;

public class ContentCloudAdapter extends RecyclerView.Adapter<ContentCloudAdapter.ViewHolder> {
    /**
     * Held as given, not copied. getItemCount treats null as zero rows.
     */
    private List<ContentManagerData> list;
    private Context mContext;
    /**
     * May be null, and then taps are ignored. ItemClickListener reads this field at click time, so
     * setOnClickListener also affects rows that are already bound.
     */
    private onClickListener clickListener;

    public ContentCloudAdapter(Context mContext, List<ContentManagerData> list, onClickListener clickListener) {
        this.mContext = mContext;
        this.list = list;
        this.clickListener = clickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to its parent itself.
        View view = LayoutInflater.from(mContext).inflate(R.layout.fragment_home_home_item, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        ContentManagerData contentManagerData = list.get(position);
        holder.ivCirclePhoto.setVisibility(View.VISIBLE);
        // Each bind creates new listeners that capture this position, replacing the ones set when
        // the holder last showed another item.
        holder.ivCirclePhoto.setOnClickListener(new ItemClickListener(position));
        // The avatar comes from the current user rather than from the item, so every row shows the
        // same picture. The default head image covers both loading and failure.
        GlideApp.with(mContext).load(MyApplication.getInstance().getUserLogo())
                .placeholder(R.drawable.mine_default_head).error(R.drawable.mine_default_head).into(holder.ivCirclePhoto);
        // The user name is passed through HomeModel.get5LengthName before it is shown.
        holder.tvName.setText(HomeModel.get5LengthName(MyApplication.getInstance().getUserName()));
        holder.tvTitle.setText(contentManagerData.getTitle());
        holder.tvContent.setText(contentManagerData.getContentText());
        // The item's date is a string of milliseconds; it is parsed to a long and then formatted
        // by TimeUtil.
        holder.tvTime.setText(TimeUtil.getTimeFromMillis(Long.valueOf(contentManagerData.getDate())));
        // The raw view count is formatted by HomeModel.getViewCount.
        holder.tvBrowseNum.setText(HomeModel.getViewCount(contentManagerData.getViewCount()));

        holder.rootView.setOnClickListener(new ItemClickListener(position));

        // The type is compared as "x".equals(contentType), so a null type falls through to the
        // final else and hides both media areas.
        String contentType = contentManagerData.getContentType();
        // Type "1", like any type but "2" and "4", hides both media areas, so the row shows text
        // only.
        if ("1".equals(contentType)) {
            holder.mGridView.setVisibility(View.GONE);
            holder.videoLayout.setVisibility(View.GONE);
        } else if ("2".equals(contentType)) {
            // A type "2" item with no images hides both media areas.
            if (contentManagerData.getImageList() != null && contentManagerData.getImageList().size() > 0) {
                holder.mGridView.setVisibility(View.VISIBLE);
                holder.videoLayout.setVisibility(View.GONE);
                showPicture(holder, contentManagerData.getImageList());
            } else {
                holder.mGridView.setVisibility(View.GONE);
                holder.videoLayout.setVisibility(View.GONE);
            }
        } else if ("4".equals(contentType)) {
            String videoImg = contentManagerData.getVideoImage();
            // A type "4" item with an empty cover path also hides both media areas.
            if (!TextUtils.isEmpty(videoImg)) {
                holder.mGridView.setVisibility(View.GONE);
                holder.videoLayout.setVisibility(View.VISIBLE);
                holder.centerplay.setVisibility(View.VISIBLE);
                // The loading drawable serves as both the placeholder and the error image for the
                // video cover.
                GlideApp.with(mContext).load(videoImg).placeholder(R.drawable.image_loading)
                        .error(R.drawable.image_loading).into(holder.ivVideo);
            } else {
                holder.mGridView.setVisibility(View.GONE);
                holder.videoLayout.setVisibility(View.GONE);
            }
        } else {
            holder.mGridView.setVisibility(View.GONE);
            holder.videoLayout.setVisibility(View.GONE);
        }
        holder.ivDownMenu.setVisibility(View.VISIBLE);
        // The menu icon shares ItemClickListener with the row and the avatar; the receiver tells
        // them apart by view id.
        holder.ivDownMenu.setOnClickListener(new ItemClickListener(position));
    }

    @Override
    public int getItemCount() {
        // A null list yields 0, so the RecyclerView shows an empty list instead of failing.
        return list == null ? 0 : list.size();
    }

    /** 显示九宫格图片 */
    private void showPicture(ViewHolder holder, List<String> imgs) {
        if (imgs != null) {
            if (imgs.size() == 1) {
                holder.mGridView.setNumColumns(2);
                holder.mGridView.setColumnWidth(DensityUtil.dp2px(mContext, 460.0F));
            } else {
                holder.mGridView.setNumColumns(3);
            }
            // setHorizontalSpacing takes pixels, so this gap is 8 px on every screen density.
            holder.mGridView.setHorizontalSpacing(8);
            holder.adapter.setImages(imgs);
            holder.mGridView.setAdapter(holder.adapter);
            holder.mGridView.setEnabled(false);
            holder.mGridView.setFocusable(false);
            holder.mGridView.setClickable(false);
        }
    }

    /**
     * Looks up each row view once per holder. It keeps one HomeShowPictureAdapter per holder,
     * which showPicture reuses on every bind. It is an inner class so that it can pass the outer
     * mContext to that adapter.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout rootView; // 整个item
        TextView tvTitle;// 标题
        ImageView ivDownMenu; // 图标
        TextView tvContent;// 内容
        FrameLayout videoLayout;
        ImageView ivVideo;
        ImageView ivCirclePhoto;// 头像
        private ImageView centerplay;
        TextView tvName;// 名称
        TextView tvTime;// 时间
        TextView tvBrowseNum;// 浏览量
        GridView mGridView;
        HomeShowPictureAdapter adapter;

        public ViewHolder(View itemView) {
            super(itemView);
            rootView = itemView.findViewById(R.id.fragment_home_home_item_rootView);
            tvTitle = itemView.findViewById(R.id.fragment_home_home_item_content_name);
            ivDownMenu = itemView.findViewById(R.id.fragment_home_home_item_down_menu);
            tvContent = itemView.findViewById(R.id.fragment_home_home_item_content);
            videoLayout = itemView.findViewById(R.id.fragment_home_home_item_video_layout);
            ivVideo = itemView.findViewById(R.id.fragment_home_home_item_video_img);
            ivCirclePhoto = itemView.findViewById(R.id.fragment_home_home_item_circle_photo);
            centerplay = itemView.findViewById(R.id.centerplay);
            tvName = itemView.findViewById(R.id.fragment_home_home_item_name);
            tvTime = itemView.findViewById(R.id.fragment_home_home_item_time);
            tvBrowseNum = itemView.findViewById(R.id.fragment_home_home_item_browse_number);
            mGridView = itemView.findViewById(R.id.fragment_home_home_item_grid_view);
            adapter = new HomeShowPictureAdapter(mContext, false);
        }
    }

    // widget 点击事件
    public class ItemClickListener implements View.OnClickListener {
        private int position;

        ItemClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View view) {
            // With no listener set, taps do nothing.
            if (clickListener != null) {
                clickListener.onClick(view, position);
            }
        }
    }

    /**
     * Called for row, avatar and menu taps alike; implementations switch on view.getId() to tell
     * them apart.
     */
    public interface onClickListener {
        void onClick(View view, int positon);
    }

    public void setOnClickListener(onClickListener clickListener) {
        this.clickListener = clickListener;
    }

}
