/*
 * Lists group news posts, each with an optional title row, text, an image grid or a video frame by
 * content type, and the author's avatar, shortened name, publish date and view count. It serves
 * two callers. One constructor takes a listener that receives the tapped item's data and starts
 * with an empty list that addData appends to. The other takes a list and a listener that receives
 * the row position. A row tap notifies whichever listeners are set, the data listener first.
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

public class GroupInfoAdapter extends RecyclerView.Adapter<GroupInfoAdapter.ViewHolder> {

    /**
     * Receives the item bound to the tapped row, captured when the row was bound.
     */
    public interface OnClickListener {
        void onClick(View v, GroupInfoData itemdata);
    }

    /** A row click by position, for the group home's news tab. */
    public interface onClickListener {
        void onClick(View v, int position);
    }

    private Context mContext;
    /**
     * Starts empty so that the data-listener constructor can call addData right away. refreshData
     * replaces this reference.
     */
    private List<GroupInfoData> list  = new ArrayList<>();
    private OnClickListener clickListener;
    private onClickListener positionListener;

    public GroupInfoAdapter(Context mContext, OnClickListener clickListener) {
        this.mContext = mContext;
        this.clickListener = clickListener;
    }

    /**
     * The given list becomes the backing list through refreshData, so later addData calls append
     * to the caller's own list object.
     */
    public GroupInfoAdapter(Context mContext, List<? extends GroupInfoData> list, onClickListener positionListener) {
        this.mContext = mContext;
        this.positionListener = positionListener;
        refreshData(list);
    }

    @SuppressWarnings("unchecked")
    public void refreshData(List<? extends GroupInfoData> list) {
        // Stores the reference as given, with no copy. Reading elements works because each one is
        // a GroupInfoData.
        this.list = (List<GroupInfoData>) list;
        notifyDataSetChanged();
    }

    public void addData(List<GroupInfoData> list) {
        // Appends to the current list and redraws every row. The current list must be non-null and
        // must accept additions.
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public GroupInfoAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.group_info_item, parent, false);
        return new GroupInfoAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final GroupInfoAdapter.ViewHolder holder, int position) {
        final GroupInfoData data = list.get(position);
        // An empty or null title hides the whole title layout, and empty content hides the text
        // view, so rows without them take no space.
        if (!TextUtils.isEmpty(data.getTitle())){
            holder.tvContentName.setText(data.getTitle());
            holder.llTitlelayout.setVisibility(View.VISIBLE);
        }else{
            holder.llTitlelayout.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(data.getContent())){
            holder.tvContent.setText( data.getContent());
            holder.tvContent.setVisibility(View.VISIBLE);
        }else{
            holder.tvContent.setVisibility(View.GONE);
        }

        //0 1-图文 2-只有图片 3-只有文字 4-视频
        String contentType = data.getContentType();
        // contentType must be non-null. Type "3" or an unknown type hides the grid and video
        // views.
        holder.mGridView.setVisibility(View.GONE);
        // Both views are reset before the branch because a recycled holder may still show the grid
        // or video of its previous row.
        holder.videoLayout.setVisibility(View.GONE);
        if (contentType.equals("1") || contentType.equals("2")) {//1-图文 2-只有图片
            if (!TextUtils.isEmpty(data.getThumbnails())) {
                holder.mGridView.setVisibility(View.VISIBLE);
                // Thumbnails hold comma-separated relative paths, and each one gets the image host
                // prefix. For example, "a.jpg" alone gives one URL and a two-column grid in
                // showPicture.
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

            // Video rows treat the whole thumbnails string as one path and load the image that
            // ImageUtil.getFirstFrame returns for its full URL.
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
        // publishDate must be epoch milliseconds written as digits, or Long.parseLong throws.
        holder.tvTime.setText( TimeUtil.getTimeFromMillisNotHour( Long.parseLong(data.getPublishDate() )));
        holder.tvBrowseNum.setText(data.getViewCount());
        // Set on every bind. The data listener gets the item captured at bind time. The position
        // listener reads getAdapterPosition at click time, which returns RecyclerView.NO_POSITION
        // (-1) while the row is being removed or a full data change is still waiting for layout.
        holder.rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (clickListener != null) {
                    clickListener.onClick(view, data);
                }
                if (positionListener != null) {
                    positionListener.onClick(view, holder.getAdapterPosition());
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        // A null list, such as after refreshData(null), counts as empty.
        if (list == null) {
            return 0;
        }
        return list.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout rootLayout;
        private TextView tvContentName;
        private TextView tvContent;
        private FrameLayout videoLayout;
        private ImageView ivVideo;
        private ImageView ivPhoto;
        private TextView tvName;
        private TextView tvTime;
        private TextView tvBrowseNum;
        private GridView mGridView;//九宫格
        private LinearLayout llTitlelayout;
        /**
         * Each holder gets one picture adapter, given new images on every bind.
         */
        private HomeShowPictureAdapter adapter;

        public ViewHolder(View itemView) {
            super(itemView);
            rootLayout = (LinearLayout) itemView.findViewById(R.id.fragment_home_home_item_rootView);
            tvContentName = (TextView) itemView.findViewById(R.id.fragment_home_home_item_content_name);
            tvContent = (TextView) itemView.findViewById(R.id.fragment_home_home_item_content);
            videoLayout = (FrameLayout) itemView.findViewById(R.id.fragment_home_home_item_video_layout);
            ivVideo = (ImageView) itemView.findViewById(R.id.fragment_home_home_item_video_img);
            ivPhoto = (ImageView) itemView.findViewById(R.id.fragment_home_home_item_circle_photo);
            tvName = (TextView) itemView.findViewById(R.id.fragment_home_home_item_name);
            tvTime = (TextView) itemView.findViewById(R.id.fragment_home_home_item_time);
            tvBrowseNum = (TextView) itemView.findViewById(R.id.fragment_home_home_item_browse_number);
            mGridView = itemView.findViewById(R.id.fragment_home_home_item_grid_view);
            llTitlelayout = (LinearLayout) itemView.findViewById(R.id.llTitle);
            adapter = new HomeShowPictureAdapter(mContext, false);
        }
    }


    /**
     * 图片显示九宫格
     */
    private void showPicture(GroupInfoAdapter.ViewHolder body, List<String> size) {
        if (size != null) {
            // One image gets two columns with a 460 dp column width converted to pixels. More
            // images get three columns, so six paths fill two rows.
            if (size.size() == 1) {
                body.mGridView.setNumColumns(2);
                body.mGridView.setColumnWidth(DensityUtil.dp2px(mContext, 230 * 2));
            } else {
                body.mGridView.setNumColumns(3);
            }
            // This spacing is in raw pixels and is not scaled by screen density.
            body.mGridView.setHorizontalSpacing(8);
            body.adapter.setImages(size);
            body.mGridView.setAdapter(body.adapter);
            // Disabled, unfocusable and unclickable, the grid only displays the images and handles
            // no item clicks of its own.
            body.mGridView.setEnabled(false);
            body.mGridView.setFocusable(false);
            body.mGridView.setClickable(false);
        }
    }
}
