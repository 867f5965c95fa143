/*
 * Shows group posts for content management. Each row has an optional pinned label, a title, text,
 * an image grid or a video frame depending on content type, the author's avatar, a shortened name,
 * the publish date and a view count. Thumbnail and avatar paths are relative and get the image
 * host prefix before loading. Taps on the row and on the drop-down menu icon both go to one
 * OnClickListener with the row position, and that listener can be given at construction or
 * replaced later through setOnClickListener.
 */
package com.lannotor.eyed.home.home.adapter;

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
import com.lannotor.eyed.common.utils.ImageUtil;
import com.lannotor.eyed.common.utils.TimeUtil;
import com.lannotor.eyed.home.home.entity.GroupInfoData;
import com.lannotor.eyed.version3.view.home.adapter.HomeShowPictureAdapter;
import com.lannotor.eyed.version3.view.home.model.HomeModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 类描述：首页内容管理
 */

public class GroupContentManageAdapter extends RecyclerView.Adapter<GroupContentManageAdapter.ViewHolder> {

    private Context mContext;
    private List<GroupInfoData> list;
    private OnClickListener clickListener;

    public GroupContentManageAdapter(Context mContext, List<GroupInfoData> list, OnClickListener clickListener) {
        this.mContext = mContext;
        this.list = list;
        this.clickListener = clickListener;
    }

    /**
     * Swaps in the new list reference and redraws every row. Passing null is allowed, because
     * getItemCount then reports zero.
     */
    public void refreshData(List<GroupInfoData> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public GroupContentManageAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.group_info_item, parent, false);
        return new GroupContentManageAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(GroupContentManageAdapter.ViewHolder holder, int position) {
        GroupInfoData data = list.get(position);
        // topFlag must be non-null. Only "1" shows the pinned label, and any other value hides it,
        // which also resets a recycled row.
        if (data.getTopFlag().equals("1")) {
            holder.fhhi_setTop.setVisibility(View.VISIBLE);
        } else {
            holder.fhhi_setTop.setVisibility(View.GONE);
        }
        holder.tvContentName.setText(data.getTitle());
        holder.tvContent.setText( data.getContent());

        //0 1-图文 2-只有图片 3-只有文字 4-视频
        String contentType = data.getContentType();
        // contentType must be non-null. Type "3" or an unknown type hides the grid and video
        // views.
        holder.mGridView.setVisibility(View.GONE);
        // Both views are reset before the branch because a recycled holder may still show the grid
        // or video of the row it held before.
        holder.videoLayout.setVisibility(View.GONE);
        if (contentType.equals("1") || contentType.equals("2")) {//1-图文 2-只有图片
            if (!TextUtils.isEmpty(data.getThumbnails())) {
                holder.mGridView.setVisibility(View.VISIBLE);
                // Thumbnails are a comma-separated list of relative paths. For example,
                // "a.jpg,b.jpg" becomes two full URLs and, through showPicture, a three-column
                // grid.
                String[] split = data.getThumbnails().split(",");
                List<String> imgList = new ArrayList<>();
                for (int i = 0; i < split.length; i++) {
                    imgList.add("http://images.example/" + split[i]);
                }
                showPicture(holder, imgList);
            }
        } else if (contentType.equals("4")) {
            //4-视频
            holder.mGridView.setVisibility(View.GONE);
            holder.videoLayout.setVisibility(View.VISIBLE);

            // For video, the whole thumbnails string is taken as one path, and the image loaded is
            // what ImageUtil.getFirstFrame returns for its full URL.
            String firstFrame = "http://images.example/" + data.getThumbnails();
            GlideApp.with(mContext)
                    .load(ImageUtil.getFirstFrame(firstFrame))
                    .placeholder(R.drawable.image_loading)
                    .error(R.drawable.image_loading)
                    .into(holder.ivVideo);
        }
        holder.ivPhoto.setVisibility(View.VISIBLE);
        GlideApp.with(mContext)
                .load("http://images.example/" + data.getPhoto())
                .placeholder(R.drawable.mine_default_head)
                .error(R.drawable.mine_default_head)
                .into(holder.ivPhoto);
        holder.tvName.setText(HomeModel.get5LengthName(data.getNickName()));
        // publishDate must hold epoch milliseconds written as digits. Long.parseLong throws
        // NumberFormatException on anything else, including null.
        holder.tvTime.setText( TimeUtil.getTimeFromMillisNotHour( Long.parseLong(data.getPublishDate() )));
        holder.tvBrowseNum.setText(data.getViewCount());
        holder.ivDownMenu.setVisibility(View.VISIBLE);
        // The row and the menu icon report the same bound position, so the listener tells them
        // apart by the view it receives.
        holder.rootLayout.setOnClickListener(new ItemClickListener(position));
        holder.ivDownMenu.setOnClickListener(new ItemClickListener(position));

    }

    @Override
    public int getItemCount() {
        // A null list, such as after refreshData(null), counts as empty.
        if (list == null) {
            return 0;
        }
        return list.size();
    }

    public class ItemClickListener implements View.OnClickListener {
        private int position;

        ItemClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            if (clickListener != null) {
                clickListener.onClick(v, position);
            }
        }
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout rootLayout;
        TextView fhhi_setTop;
        TextView tvContentName;
        ImageView ivDownMenu;
        TextView tvContent;
        FrameLayout videoLayout;
        ImageView ivVideo;
        ImageView ivPhoto;
        TextView tvName;
        TextView tvTime;
        TextView tvBrowseNum;
        GridView mGridView;//九宫格
        /**
         * Each holder gets one picture adapter, created here and given new images on every bind.
         */
        HomeShowPictureAdapter adapter;

        public ViewHolder(View itemView) {
            super(itemView);
            rootLayout = (LinearLayout) itemView.findViewById(R.id.fragment_home_home_item_rootView);
            fhhi_setTop = (TextView) itemView.findViewById(R.id.fhhi_setTop);
            tvContentName = (TextView) itemView.findViewById(R.id.fragment_home_home_item_content_name);
            ivDownMenu = (ImageView) itemView.findViewById(R.id.fragment_home_home_item_down_menu);
            tvContent = (TextView) itemView.findViewById(R.id.fragment_home_home_item_content);
            videoLayout = (FrameLayout) itemView.findViewById(R.id.fragment_home_home_item_video_layout);
            ivVideo = (ImageView) itemView.findViewById(R.id.fragment_home_home_item_video_img);
            ivPhoto = (ImageView) itemView.findViewById(R.id.fragment_home_home_item_circle_photo);
            tvName = (TextView) itemView.findViewById(R.id.fragment_home_home_item_name);
            tvTime = (TextView) itemView.findViewById(R.id.fragment_home_home_item_time);
            tvBrowseNum = (TextView) itemView.findViewById(R.id.fragment_home_home_item_browse_number);
            mGridView = itemView.findViewById(R.id.fragment_home_home_item_grid_view);
            adapter = new HomeShowPictureAdapter(mContext, false);
        }
    }

    /**
     * Receives the tapped view, either the row root or the menu icon, and the row position.
     */
    public interface OnClickListener {
        void onClick(View view, int position);
    }

    public void setOnClickListener(OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * 图片显示九宫格
     */
    private void showPicture(ViewHolder body, List<String> size) {
        // A single image gets two columns, with a column width of 460 dp converted to pixels, and
        // two or more images get three columns. For example, one path gives 2 columns, while four
        // paths give 3 columns spread over two rows.
        if (size != null) {
            if (size.size() == 1) {
                body.mGridView.setNumColumns(2);
                body.mGridView.setColumnWidth(DensityUtil.dp2px(mContext, 230 * 2));
            } else {
                body.mGridView.setNumColumns(3);
            }
            // GridView spacing is in raw pixels, so this 8 is not scaled by screen density.
            body.mGridView.setHorizontalSpacing(8);
            body.adapter.setImages(size);
            body.mGridView.setAdapter(body.adapter);
            // Disabled, unfocusable and unclickable, the grid only displays the images and handles
            // no item clicks or focus of its own.
            body.mGridView.setEnabled(false);
            body.mGridView.setFocusable(false);
            body.mGridView.setClickable(false);
        }
    }
}
