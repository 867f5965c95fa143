/*
 * Binds the signed-in user's own posts to the shared home-feed row layout. Each row shows the
 * current user's logo and name from MyApplication rather than anything stored on the item, along
 * with the post's title, text, date and view count. contentType chooses the image grid, the video
 * cover or neither. Taps on the avatar, the whole row and the down-menu icon all go through
 * ItemClickListener to a single onClickListener with the row position, so the receiver tells them
 * apart by the view.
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
import com.lannotor.eyed.common.utils.LogUtil;
import com.lannotor.eyed.common.utils.TimeUtil;
import com.lannotor.eyed.version3.view.home.adapter.HomeShowPictureAdapter;
import com.lannotor.eyed.version3.view.home.model.HomeModel;
import com.lannotor.eyed.version3.view.mine.entity.ContentManagerData;

import java.util.List;

public class ContentDiaryAdapter extends RecyclerView.Adapter<ContentDiaryAdapter.ViewHolder> {
    private List<ContentManagerData> list;
    private Context mContext;
    /**
     * When null, clicks are dropped.
     */
    private onClickListener clickListener;

    public ContentDiaryAdapter(Context context, List<ContentManagerData> list, onClickListener listener) {
        this.mContext = context;
        this.list = list;
        this.clickListener = listener;
    }

    @Override
    public ContentDiaryAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.fragment_home_home_item, parent, false);
        return new ContentDiaryAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ContentDiaryAdapter.ViewHolder holder, int position) {
        // date must be a decimal string of milliseconds; Long.valueOf throws NumberFormatException
        // otherwise, including on null.
        ContentManagerData houseData = list.get(position);

        // The round avatar is always shown here; the square photo view is left as the layout
        // inflates it.
        holder.ivCirclePhoto.setVisibility(View.VISIBLE);
        holder.ivCirclePhoto.setOnClickListener(new ContentDiaryAdapter.ItemClickListener(position));

        // Read from the application on every bind, so a changed logo or name appears once the row
        // is rebound.
        GlideApp.with(mContext)
                .load(MyApplication.getInstance().getUserLogo())
                .placeholder(R.drawable.mine_default_head)
                .error(R.drawable.mine_default_head)
                .into(holder.ivCirclePhoto);
        holder.tvName.setText(HomeModel.get5LengthName(MyApplication.getInstance().getUserName()));

        //标题
        holder.tvTitle.setText(houseData.getTitle());
        //内容
        holder.tvContent.setText(houseData.getContentText());
        //时间
        holder.tvTime.setText(TimeUtil.getTimeFromMillis(Long.valueOf(houseData.getDate())));
        //浏览量
        holder.tvBrowseNum.setText(HomeModel.getViewCount(houseData.getViewCount()));
        LogUtil.i("fuck", houseData.toString());
        //整个item点击事件
        holder.rootView.setOnClickListener(new ItemClickListener(position));

        //设置视频图片
        String type = houseData.getContentType();
        // Types "1" and "2" show the image grid and "4" the video cover; other types hide both.
        if ("1".equals(type) || "2".equals(type)) {
            holder.videoLayout.setVisibility(View.GONE);
            // The grid is shown only when the image list is non-empty.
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
            // An empty cover URL hides the video area.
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
        // The down menu shares the row's click path, so callers branch on the view to open the
        // menu.
        holder.ivDownMenu.setVisibility(View.VISIBLE);
        holder.ivDownMenu.setOnClickListener(new ContentDiaryAdapter.ItemClickListener(position));

    }

    @Override
    public int getItemCount() {
        // A null list reports zero rows.
        if (list == null)
            return 0;
        return list.size();
    }

    /**
     * Captures the position at bind time; a new instance on every bind keeps it in step with
     * recycled holders.
     */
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
        LinearLayout rootView;
        TextView tvTitle, tvContent, tvName, tvTime, tvBrowseNum;
        ImageView ivDownMenu, ivVideo, ivCirclePhoto, mIvCenterPlayer;
        FrameLayout videoLayout;
        GridView mGridView;
        HomeShowPictureAdapter adapter;

        public ViewHolder(View view) {
            super(view);
            rootView = view.findViewById(R.id.fragment_home_home_item_rootView);
            tvTitle = view.findViewById(R.id.fragment_home_home_item_content_name);
            ivDownMenu = view.findViewById(R.id.fragment_home_home_item_down_menu);
            tvContent = view.findViewById(R.id.fragment_home_home_item_content);
            videoLayout = view.findViewById(R.id.fragment_home_home_item_video_layout);
            ivVideo = view.findViewById(R.id.fragment_home_home_item_video_img);
            mIvCenterPlayer = view.findViewById(R.id.centerplay);
            ivCirclePhoto = view.findViewById(R.id.fragment_home_home_item_circle_photo);
            tvName = view.findViewById(R.id.fragment_home_home_item_name);
            tvTime = view.findViewById(R.id.fragment_home_home_item_time);
            tvBrowseNum = view.findViewById(R.id.fragment_home_home_item_browse_number);
            mGridView = view.findViewById(R.id.fragment_home_home_item_grid_view);
            // Per-holder picture adapter, refilled by showPicture on each bind.
            adapter = new HomeShowPictureAdapter(mContext, false);
        }
    }

    public interface onClickListener {
        void onClick(View v, int position);
    }

    /**
     * Swaps the listener; ItemClickListener reads the field when clicked, so rows that are already
     * bound use the new one.
     */
    public void setOnClickListener(onClickListener listener) {
        this.clickListener = listener;
    }

    /**
     * One image uses 2 columns with a column width of dp2px(460), while more images use 3; the
     * horizontal spacing of 8 is in pixels.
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
            // The adapter is set again on every bind so the grid shows this row's images.
            holder.mGridView.setAdapter(holder.adapter);
            //这句话保证不能被Click触发
            holder.mGridView.setEnabled(false);
            holder.mGridView.setFocusable(false);
            holder.mGridView.setClickable(false);
        }
    }
}
