/*
 * Lays out up to three picture URLs as equal-width thumbnails in an AdapterView, loads each with
 * Glide, and labels the third cell with the total when there are more pictures. Until setImages is
 * called, getCount returns 0. setImages only stores the reference and triggers no refresh itself.
 */
package com.lannotor.eyed.version3.view.find.adapter;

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

public class NewsShowPictureAdapter extends BaseAdapter {

    Context mContext;
    List<String> list;

    public NewsShowPictureAdapter(Context mContext) {
        this.mContext = mContext;
    }

    public void setImages( List<String> list) {
        this.list = list;
    }

    @Override
    public int getCount() {
        if (list == null) {
            return 0;
        } else if (list.size() > 3) {
            return 3;
        }
        return list.size();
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.activity_home_show_picture_item, null);
            viewHolder.imageView = (ImageView) convertView.findViewById(R.id.activity_home_show_picture_item_img);
            viewHolder.tvNum = (TextView) convertView.findViewById(R.id.activity_home_show_picture_item_num);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        ViewGroup.LayoutParams layoutParams = viewHolder.imageView.getLayoutParams();
        // The three cells share the screen width minus 35dp. For example, on a 1080px screen where
        // dp2px returns 105, each cell is 325px wide and 216px tall (650/3 with integer division).
        layoutParams.width = (ScreenUtil.getScreenWidth(mContext) - DensityUtil.dp2px(mContext, 35)) / 3;
        layoutParams.height = layoutParams.width * 2 / 3;
        viewHolder.imageView.setLayoutParams(layoutParams);
        GlideApp.with(mContext)
                .asBitmap()
                .load(list.get(position))
                .placeholder(R.drawable.picture_loading_img)
                .error(R.drawable.picture_loading_img)
                .into(viewHolder.imageView);
        // 只有三张图片
        if (position == 2) {
            // Only the third cell carries the label, which reads "共7张" for seven URLs, so the
            // viewer learns how many pictures are not shown. With exactly three pictures the label
            // is hidden.
            if (list.size() > 3) {
                viewHolder.tvNum.setVisibility(View.VISIBLE);
                viewHolder.tvNum.setText("共" + list.size() + "张");
            } else {
                viewHolder.tvNum.setVisibility(View.GONE);
            }
        }
        return convertView;
    }

    class ViewHolder {
        ImageView imageView;
        TextView tvNum;
    }
}
