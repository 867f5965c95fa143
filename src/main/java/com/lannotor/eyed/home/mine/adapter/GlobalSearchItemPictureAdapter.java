/*
 * Feeds up to three image URLs into an adapter view as square thumbnails loaded with Glide.
 * getCount caps the item count at three. When the list holds more images than are shown, the third
 * cell shows a label with the total count.
 */
package com.lannotor.eyed.home.mine.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lannotor.eyed.GlideApp;
import com.lannotor.eyed.R;
import com.lannotor.eyed.common.utils.DensityUtil;
import com.lannotor.eyed.common.utils.ScreenUtil;

import java.util.List;

public class GlobalSearchItemPictureAdapter extends BaseAdapter {
    Context mContext;
    List<String> list;

    public GlobalSearchItemPictureAdapter(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * Replaces the list reference only and does not notify the view, so the caller must refresh
     * it.
     */
    public void setImages(List<String> imgUrls){
        this.list=imgUrls;
    }
    @Override
    public int getCount() {
        if (list == null) {
            return 0;
        } else {
            // Caps the list at three cells; any further URLs appear only in the count label.
            if (list.size() > 3) {
                return 3;
            } else {
                return list.size();
            }
        }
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
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A new view stores its holder as a tag, so recycled views skip findViewById.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_time_flow_picture, null);
            holder = new ViewHolder();
            holder.imageView = (ImageView) convertView.findViewById(R.id.activity_home_show_picture_item_img);
            holder.tvNum = (TextView) convertView.findViewById(R.id.activity_home_show_picture_item_num);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ViewGroup.LayoutParams params = holder.imageView.getLayoutParams();
        // Three cells share the screen width minus 35dp. For example, if 35dp is 105px, a 1080px
        // screen gives (1080 - 105) / 3 = 325px per side, and the next line makes the cell square.
        params.width = (ScreenUtil.getScreenWidth(mContext)-DensityUtil.dp2px(mContext,35))/3;
        params.height = params.width;
        holder.imageView.setLayoutParams(params);
        GlideApp.with(mContext)
                .asBitmap()
                .load(list.get(position))
                .placeholder(R.drawable.picture_loading_img)
                .error(R.drawable.picture_loading_img)
                .into(holder.imageView);

        // Only the third cell, the last one shown, carries the label.
        if (position == 2) {
            if (list.size() > 3) {//所有的图片大于3
                holder.tvNum.setVisibility(View.VISIBLE);
                holder.tvNum.setText("共" + list.size() + "张");
            } else {//所有的图片不超过3张
                holder.tvNum.setVisibility(View.GONE);
            }
        }

        return convertView;
    }

    class ViewHolder {
        ImageView imageView;
        TextView tvNum;
    }

}
