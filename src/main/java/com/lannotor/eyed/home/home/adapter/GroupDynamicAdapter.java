/*
 * Shows group activity entries in a RecyclerView: each row gets a round avatar, a message, a
 * formatted time and, for entries of type "1", a title, text and either an image grid or a video
 * thumbnail chosen by content type. Image paths in the data are relative and are prefixed with one
 * fixed host before loading. refreshData swaps the whole list and redraws, and a tap on a row's
 * root layout is passed with its position to the OnClickListener given in the constructor or
 * through setOnClickListener.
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
import com.lannotor.eyed.home.home.entity.GroupDynamicData;
import com.lannotor.eyed.version3.view.home.adapter.HomeShowPictureAdapter;

import java.util.ArrayList;
import java.util.List;

public class GroupDynamicAdapter extends RecyclerView.Adapter<GroupDynamicAdapter.ViewHolder> {

    private Context mContext;
    /**
     * May be null; getItemCount then reports no rows.
     */
    private List<GroupDynamicData.Result> list;
    private OnClickListener clickListener;

    public GroupDynamicAdapter(Context mContext, List<GroupDynamicData.Result> list, OnClickListener clickListener) {
        this.mContext = mContext;
        this.list = list;
        this.clickListener = clickListener;
    }

    /**
     * 刷新数据
     */
    public void refreshData(List<GroupDynamicData.Result> list) {
        // The list is replaced by reference, not copied, and every row is redrawn.
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.group_dynamic_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder( ViewHolder holder, int position) {
        GroupDynamicData.Result data = list.get(position);
        // The avatar path is relative, so the host prefix is added before Glide loads it cropped
        // to a circle.
        GlideApp.with(mContext)
                .load("http://images.example/" + data.getPhoto())
                .circleCrop()
                .placeholder(R.drawable.mine_default_head)
                .error(R.drawable.mine_default_head)
                .into(holder.gdi_headImg);

        // Empty values clear the text explicitly so a recycled holder does not keep the previous
        // row's text.
        if (!TextUtils.isEmpty(data.getMessage())) {
            holder.gdi_describe.setText(data.getMessage());
        }else {
            holder.gdi_describe.setText("");
        }

        if (!TextUtils.isEmpty(data.getCreateTime())) {
            // createTime is epoch milliseconds held as a string; Long.parseLong throws
            // NumberFormatException on anything non-numeric.
            holder.gdi_time.setText(TimeUtil.getTimeFromMillisNotHour(Long.parseLong(data.getCreateTime())));
        }else {
            holder.gdi_time.setText("");
        }

        // Only type "1" shows a title, text and media; a null, empty or other type hides all four
        // of those views.
        if (!TextUtils.isEmpty(data.getType())) {
            if (data.getType().equals("1")) {
                holder.gdi_title.setVisibility(View.VISIBLE);
                holder.gdi_content.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(data.getTitle())) {
                    holder.gdi_title.setText(data.getTitle());
                } else {
                    holder.gdi_title.setText("");
                }

                if (!TextUtils.isEmpty(data.getContent())) {
                    holder.gdi_content.setText(data.getContent());
                } else {
                    holder.gdi_content.setText("");
                }

                // Content type "1" is text only, "2" is an image grid and "4" is a video
                // thumbnail; any other value matches no case and leaves the grid and video views
                // as they were.
                if (!TextUtils.isEmpty(data.getContentType())) {
                    switch (data.getContentType()) {
                        case "1": // 文本
                            holder.mGridView.setVisibility(View.GONE);
                            holder.gdi_video_layout.setVisibility(View.GONE);
                            break;
                        case "2": //图片
                            holder.mGridView.setVisibility(View.VISIBLE);
                            holder.gdi_video_layout.setVisibility(View.GONE);
                            if (!TextUtils.isEmpty(data.getThumbnails())) {
                                // Thumbnails are a comma-separated list of relative paths; for
                                // example "a.jpg,b.jpg" becomes two URLs, each with the host
                                // prefix, and so a three-column grid.
                                String[] strings = data.getThumbnails().split(",");
                                List<String> imgList = new ArrayList<>();
                                for (int i = 0; i < strings.length; i++) {
                                    imgList.add("http://images.example/" + strings[i]);
                                }
                                showPicture(holder, imgList);
                            }
                            break;
                        case "4": // 视频
                            holder.mGridView.setVisibility(View.GONE);
                            holder.gdi_video_layout.setVisibility(View.VISIBLE);
                            // For video the whole thumbnails string is treated as one path,
                            // prefixed, passed through ImageUtil.getFirstFrame, and the result is
                            // loaded with the loading image as placeholder and error image.
                            GlideApp
                                    .with(mContext)
                                    .load(ImageUtil.getFirstFrame("http://images.example/" + data.getThumbnails()))
                                    .placeholder(R.drawable.image_loading)
                                    .error(R.drawable.image_loading)
                                    .into(holder.gdi_video_img);
                            break;
                    }
                } else {
                    holder.mGridView.setVisibility(View.GONE);
                    holder.gdi_video_layout.setVisibility(View.GONE);
                }
            } else {
                holder.gdi_title.setVisibility(View.GONE);
                holder.gdi_content.setVisibility(View.GONE);
                holder.mGridView.setVisibility(View.GONE);
                holder.gdi_video_layout.setVisibility(View.GONE);
            }
        } else {
            holder.gdi_title.setVisibility(View.GONE);
            holder.gdi_content.setVisibility(View.GONE);
            holder.mGridView.setVisibility(View.GONE);
            holder.gdi_video_layout.setVisibility(View.GONE);
        }


        // The listener holds the position from this bind.
        holder.gdi_rootLayout.setOnClickListener(new ItemClickListener(position));
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so nothing is bound.
        return list == null ? 0 : list.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        private LinearLayout gdi_rootLayout;
        ImageView gdi_headImg;
        TextView gdi_describe;
        TextView gdi_time;
        TextView gdi_title;
        TextView gdi_content;
        FrameLayout gdi_video_layout;
        ImageView gdi_video_img;
        GridView mGridView;
        /**
         * One picture adapter per holder, created once and refilled through setImages on each bind
         * that shows images.
         */
        HomeShowPictureAdapter adapter;

        public ViewHolder(View itemView) {
            super(itemView);
            gdi_rootLayout = itemView.findViewById(R.id.gdi_rootLayout);
            gdi_headImg = itemView.findViewById(R.id.gdi_headImg);
            gdi_describe = itemView.findViewById(R.id.gdi_describe);
            gdi_time = itemView.findViewById(R.id.gdi_time);
            gdi_title = itemView.findViewById(R.id.gdi_title);
            gdi_content = itemView.findViewById(R.id.gdi_content);
            gdi_video_layout = itemView.findViewById(R.id.gdi_video_layout);
            gdi_video_img = itemView.findViewById(R.id.gdi_video_img);
            mGridView = itemView.findViewById(R.id.gdi_grid_view);
            adapter = new HomeShowPictureAdapter(mContext, false);
        }
    }

    /**
     * 显示图片
     */
    private void showPicture(ViewHolder holder, List<String> imgs) {
        // One image gives two columns with the column width set to 460 dp; two or more give three
        // columns; horizontal spacing is 8 pixels in either case.
        if (imgs != null) {
            if (imgs.size() == 1){
                holder.mGridView.setNumColumns(2);
                holder.mGridView.setColumnWidth(DensityUtil.dp2px(mContext,460));
            } else {
                holder.mGridView.setNumColumns(3);
            }
            holder.mGridView.setHorizontalSpacing(8);
            holder.adapter.setImages(imgs);
            holder.mGridView.setAdapter(holder.adapter);
            // The grid is disabled and made non-focusable and non-clickable so it does not respond
            // to taps on the images.
            holder.mGridView.setEnabled(false);
            holder.mGridView.setFocusable(false);
            holder.mGridView.setClickable(false);
        }
    }

    /**
     * 点击事件
     */
    public class ItemClickListener implements View.OnClickListener {

        private int position;

        ItemClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View view) {
            // Clicks are dropped when no listener is set.
            if (clickListener != null) {
                clickListener.onClick(view, position);
            }
        }
    }

    public void setOnClickListener(OnClickListener clickListener) {
        // Replaces the listener given to the constructor.
        this.clickListener = clickListener;
    }

    public interface OnClickListener {
        void onClick(View view, int position);
    }
}
