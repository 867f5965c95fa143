/*
 * Adapts group activity entries for a ListView, inflating the same row layout as the RecyclerView
 * version and caching the looked-up views in a ViewHolder stored as the row's tag. getView binds
 * only the avatar, loaded from the photo value as given, and the message, time, title and content
 * text; the time is shown exactly as stored. refreshData replaces the list and tells the list view
 * to redraw.
 */
package com.lannotor.eyed.home.home.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lannotor.eyed.GlideApp;
import com.lannotor.eyed.R;
import com.lannotor.eyed.common.utils.DensityUtil;
import com.lannotor.eyed.home.home.entity.GroupDynamicData;
import com.lannotor.eyed.version3.view.home.adapter.HomeShowPictureAdapter;

import java.util.List;

public class GroupDynamicAdapterListview extends BaseAdapter {

    private Context mContext;
    /**
     * May be null; getCount then reports zero rows.
     */
    private List<GroupDynamicData.Result> list;

    public GroupDynamicAdapterListview(Context mContext, List<GroupDynamicData.Result> list) {
        this.mContext = mContext;
        this.list = list;
    }

    /**
     * 刷新数据
     */
    public void refreshData(List<GroupDynamicData.Result> list) {
        // Replaces the list by reference, then asks the list view to redraw.
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // A fresh holder is filled only when a new row is inflated; for a recycled row it is
        // replaced by the one stored in the row's tag.
        ViewHolder holder = new ViewHolder();
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.group_dynamic_item, null);

            holder.gdi_headImg = view.findViewById(R.id.gdi_headImg);
            holder.gdi_describe = view.findViewById(R.id.gdi_describe);
            holder.gdi_time = view.findViewById(R.id.gdi_time);
            holder.gdi_title = view.findViewById(R.id.gdi_title);
            holder.gdi_content = view.findViewById(R.id.gdi_content);
            holder.gdi_video_layout = view.findViewById(R.id.gdi_video_layout);
            holder.gdi_video_img = view.findViewById(R.id.gdi_video_img);
            holder.mGridView = view.findViewById(R.id.gdi_grid_view);
            holder.adapter = new HomeShowPictureAdapter(mContext, false);

            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        GroupDynamicData.Result data = list.get(position);
        // The photo value is handed to Glide unchanged, with no host prefix, and cropped to a
        // circle.
        GlideApp
                .with(mContext)
                .load(data.getPhoto())
                .circleCrop()
                .placeholder(R.drawable.mine_default_head)
                .error(R.drawable.mine_default_head)
                .into(holder.gdi_headImg);

        holder.gdi_describe.setText(data.getMessage());
        // The creation time is shown as the raw stored string, not formatted.
        holder.gdi_time.setText(data.getCreateTime());
        holder.gdi_title.setText(data.getTitle());
        holder.gdi_content.setText(data.getContent());
        return view;
    }

    /**
     * Caches the row's views so a recycled row skips the findViewById lookups.
     */
    private class ViewHolder {
        ImageView gdi_headImg;
        TextView gdi_describe;
        TextView gdi_time;
        TextView gdi_title;
        TextView gdi_content;
        FrameLayout gdi_video_layout;
        ImageView gdi_video_img;
        GridView mGridView;
        HomeShowPictureAdapter adapter;
    }

    /**
     * 显示图片
     */
    private void showPicture(ViewHolder holder, List<String> imgs) {
        // A single image gives two columns at 460 dp each, more images give three columns, with 8
        // pixels of horizontal spacing; the holder's own picture adapter is refilled and attached.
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
        }
    }

    public interface OnClickListener {
        void onClick(View view, int position);
    }
}
