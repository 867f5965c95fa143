/*
 * Binds a list of ContentManagerData posts into RecyclerView rows, each with the group logo, group
 * name, title, text, time, view count, a review-status badge, and either an image grid or a video
 * cover depending on content type. onCreateViewHolder inflates the row and the ViewHolder looks up
 * its views once; onBindViewHolder then fills them for each position, with showPicture setting up
 * the per-holder image grid. Clicks on the logo, the menu icon and the whole row all go through
 * ItemClickListener, which forwards the clicked view and its bound position to the onClickListener
 * held in clickListener.
 */
package com.lannotor.eyed.version3.view.mine.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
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
import com.lannotor.eyed.version3.view.mine.entity.ContentManagerData;

import java.util.List;

public class ContentGroupAdapter extends RecyclerView.Adapter<ContentGroupAdapter.ViewHolder> {
    private Context mContext;
    /**
     * May be null; getItemCount then reports zero rows, so onBindViewHolder is never asked to read
     * it.
     */
    private List<ContentManagerData> list;
    /**
     * Read at click time rather than at bind time, so a listener swapped in through
     * setOnClickListener also applies to rows that are already bound.
     */
    private onClickListener clickListener;

    public ContentGroupAdapter(Context mContext, List<ContentManagerData> list, onClickListener listener) {
        this.mContext = mContext;
        this.list = list;
        this.clickListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing parent with false gives the row the parent's layout params but leaves attaching
        // it to the RecyclerView itself.
        View view = LayoutInflater.from(mContext).inflate(R.layout.fragment_home_home_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // position always lies in 0 to getItemCount() - 1, as supplied by RecyclerView.
        ContentManagerData content = list.get(position);

        //圈子logo
        holder.ivSquarePhoto.setVisibility(View.VISIBLE);
        // A new listener is built on each bind so the click carries the position of the item now
        // shown in this recycled holder.
        holder.ivSquarePhoto.setOnClickListener(new ItemClickListener(position));
        // The default head image shows while the logo loads and stays if the load fails.
        GlideApp.with(mContext).load(content.getGpLogo()).placeholder(R.drawable.mine_default_head).error(R.drawable.mine_default_head).into(holder.ivSquarePhoto);
        //圈子名字
        holder.tvName.setText(HomeModel.get5LengthName(content.getGpName()));
        //标题
        holder.tvTitle.setText(content.getTitle());
        //内容
        holder.tvContent.setText(content.getContentText());
        //时间
        holder.tvTime.setText(TimeUtil.getTimeFromMillis(Long.valueOf(content.getDate())));
        //浏览人数
        holder.tvBrowseNum.setText(HomeModel.getViewCount(content.getViewCount()));

        String statue = content.getStatus();
        // Every status branch below sets a text and background, so the badge is always shown.
        holder.tvStatue.setVisibility(View.VISIBLE);
        if ("1".equals(statue)) { //文章状态 1 待审核 2 已发表 其他 未通过
            //待审核
            holder.tvStatue.setText(R.string.content_content_groupadapter_in_review);
            holder.tvStatue.setBackground(ContextCompat.getDrawable(mContext, R.drawable.content_publishing_bg));

            holder.ivDownMenu.setVisibility(View.VISIBLE);
            holder.ivDownMenu.setOnClickListener(new ItemClickListener(position));

        } else if ("2".equals(statue)) {
            //已发表
            holder.tvStatue.setText(R.string.content_fragmentgroupcontent_have_publish);
            holder.tvStatue.setBackground(ContextCompat.getDrawable(mContext, R.drawable.content_published_bg));

            holder.ivDownMenu.setVisibility(View.VISIBLE);
            holder.ivDownMenu.setOnClickListener(new ItemClickListener(position));
        } else {
            //未通过
            holder.tvStatue.setText(R.string.content_fragmentgroupcontent_no_through);
            holder.tvStatue.setBackground(ContextCompat.getDrawable(mContext, R.drawable.content_publish_failed_bg));

            holder.ivDownMenu.setVisibility(View.VISIBLE);
            holder.ivDownMenu.setOnClickListener(new ItemClickListener(position));
        }

        holder.rootView.setOnClickListener(new ItemClickListener(position));
        //根据类型显示不同的内容
        String contentType = content.getContentType();
        // Types "1" and "2" show the image grid, "4" shows a video cover; any other type hides
        // both.
        if ("1".equals(contentType) || "2".equals(contentType)) {
            holder.videoLayout.setVisibility(View.GONE);
            // A null or empty image list hides the grid instead of leaving a recycled holder's old
            // pictures on screen.
            if (null == content.getImageList() || content.getImageList().size() <= 0) {
                holder.mGridView.setVisibility(View.GONE);
            } else {
                holder.mGridView.setVisibility(View.VISIBLE);
                showPicture(holder, content.getImageList());
            }

        } else if ("4".equals(contentType)) {
            String videoImages = content.getVideoImage();
            holder.mGridView.setVisibility(View.GONE);

            // With no cover URL the whole video block is hidden, so the play icon is not shown
            // over an empty frame.
            if (!TextUtils.isEmpty(videoImages)) {
                holder.videoLayout.setVisibility(View.VISIBLE);
                GlideApp.with(mContext).load(videoImages).placeholder(R.drawable.image_loading).error(R.drawable.image_loading).into(holder.ivVideo);
                holder.mIvCenterPlayer.setVisibility(View.VISIBLE);
            } else {
                holder.videoLayout.setVisibility(View.GONE);
            }
        } else {
            // Both blocks are hidden explicitly because a recycled holder may still show the grid
            // or video from an earlier item.
            holder.mGridView.setVisibility(View.GONE);
            holder.videoLayout.setVisibility(View.GONE);
        }
    }


    @Override
    public int getItemCount() {
        int size = 0;
        // A null list counts as zero items.
        if (null == list) {
            size = 0;
        } else {
            size = list.size();
        }
        return size;
    }

    /**
     * 展示图片适配器
     */
    private void showPicture(ViewHolder holder, List<String> imageList) {
        if (null == imageList) {
            return;
        }
        // A single image gets a two-column grid with a 460dp column width converted to pixels; for
        // example two or five images use three columns of the grid's default width.
        if (imageList.size() == 1) {
            holder.mGridView.setNumColumns(2);
            holder.mGridView.setColumnWidth(DensityUtil.dp2px(mContext, 460f));
        } else {
            holder.mGridView.setNumColumns(3);
        }
        // GridView spacing is given in pixels, so this gap does not scale with screen density.
        holder.mGridView.setHorizontalSpacing(8);
        // The holder's own picture adapter is reused across binds and only its image list is
        // replaced.
        holder.adapter.setImages(imageList);
        holder.mGridView.setAdapter(holder.adapter);
        // The grid is disabled, unfocusable and unclickable, so it does not react to item clicks
        // or take focus itself.
        holder.mGridView.setEnabled(false);
        holder.mGridView.setFocusable(false);
        holder.mGridView.setClickable(false);
    }

    /**
     * Non-static so its constructor can use the outer adapter's mContext for the picture adapter.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout rootView;
        TextView tvTitle;
        TextView tvStatue;
        ImageView ivDownMenu;
        TextView tvContent;
        FrameLayout videoLayout;
        ImageView ivVideo;
        ImageView mIvCenterPlayer;
        ImageView ivSquarePhoto;
        TextView tvName;
        TextView tvTime;
        TextView tvBrowseNum;

        GridView mGridView;
        HomeShowPictureAdapter adapter;

        public ViewHolder(View itemView) {
            super(itemView);
            rootView = itemView.findViewById(R.id.fragment_home_home_item_rootView);

            tvTitle = itemView.findViewById(R.id.fragment_home_home_item_content_name);
            tvStatue = itemView.findViewById(R.id.fragment_home_home_item_statue);
            ivDownMenu = itemView.findViewById(R.id.fragment_home_home_item_down_menu);
            tvContent = itemView.findViewById(R.id.fragment_home_home_item_content);
            videoLayout = itemView.findViewById(R.id.fragment_home_home_item_video_layout);
            ivVideo = itemView.findViewById(R.id.fragment_home_home_item_video_img);
            mIvCenterPlayer = itemView.findViewById(R.id.centerplay);
            ivSquarePhoto = itemView.findViewById(R.id.fragment_home_home_item_photo);
            tvName = itemView.findViewById(R.id.fragment_home_home_item_name);
            tvTime = itemView.findViewById(R.id.fragment_home_home_item_time);
            tvBrowseNum = itemView.findViewById(R.id.fragment_home_home_item_browse_number);

            mGridView = (GridView) itemView.findViewById(R.id.fragment_home_home_item_grid_view);
            // Created once per holder and reused by showPicture on each bind.
            adapter = new HomeShowPictureAdapter(mContext, false);
        }
    }

    /**
     * 自定义点击事件
     */
    public class ItemClickListener implements View.OnClickListener {
        /**
         * Fixed when the listener is built during binding.
         */
        private int position;

        ItemClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // With no listener registered, clicks do nothing.
            if (clickListener != null) {
                clickListener.onClick(v, position);
            }
        }
    }

    public void setOnClickListener(onClickListener listener) {
        this.clickListener = listener;
    }

    /**
     * The view argument lets the receiver tell a logo, menu or row click apart for the same
     * position.
     */
    public interface onClickListener {
        void onClick(View view, int position);
    }
}
