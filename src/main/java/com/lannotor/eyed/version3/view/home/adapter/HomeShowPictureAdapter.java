/*
 * Feeds a GridView with at most three image URLs loaded through Glide, sizing every cell from the
 * screen width. On the third cell it shows the total count when there are more images than cells.
 * FragmentAttentionAdapter.showPicture calls setImages and then re-attaches this adapter, with
 * isShow false.
 */
package com.lannotor.eyed.version3.view.home.adapter;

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

/**
 * 首页内容图片展示
 */
public class HomeShowPictureAdapter extends BaseAdapter {
    List<String> list;
    Context mContext;

    /**
     * When true, cells are one third wide at a 3:2 ratio whatever the count. When false, cells are
     * square, half wide for a single image and one third wide otherwise.
     */
    boolean isShow;

    public HomeShowPictureAdapter(Context context,boolean isShow) {
        mContext = context;
        this.isShow = isShow;
    }

    public void setImages(List<String> list) {
        this.list = list;
    }

    @Override
    public int getCount() {

        // The count is capped at 3, so a list of 7 still yields three cells.
        if (list == null) {
            return 0;
        } else if (list.size() > 3) {
            return 3;
        } else {
            return list.size();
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


        ViewHolder viewHolder = null;

        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.activity_home_show_picture_item, null);
            viewHolder = new ViewHolder();
            viewHolder.imageView = (ImageView) convertView.findViewById(R.id.activity_home_show_picture_item_img);
            viewHolder.tvNum = (TextView) convertView.findViewById(R.id.activity_home_show_picture_item_num);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }




        if (isShow) {
            ViewGroup.LayoutParams lp = viewHolder.imageView.getLayoutParams();
            // On a 1080px screen with 35dp equal to 105px, each cell is (1080-105)/3 = 325px wide
            // and 325*2/3 = 216px high.
            lp.width = (ScreenUtil.getScreenWidth(mContext) - DensityUtil.dp2px(mContext,35)) / 3;
            lp.height = (lp.width * 2) / 3;
            viewHolder.imageView.setLayoutParams(lp);
        } else {

            if (list != null && list.size() > 0) {
                if (list.size() == 1) {// 只有一张图
                    ViewGroup.LayoutParams lp = viewHolder.imageView.getLayoutParams();
                    // A single image on that 1080px screen gets a 487px square, (1080-105)/2.
                    lp.width = (ScreenUtil.getScreenWidth(mContext) - DensityUtil.dp2px(mContext,35)) / 2;
                    lp.height = lp.width;
                    viewHolder.imageView.setLayoutParams(lp);
                } else {
                    ViewGroup.LayoutParams lp = viewHolder.imageView.getLayoutParams();
                    lp.width = (ScreenUtil.getScreenWidth(mContext) - DensityUtil.dp2px(mContext,35)) / 3;
                    lp.height = lp.width;
                    viewHolder.imageView.setLayoutParams(lp);
                }
            }

        }

        GlideApp.with(mContext)
                .asBitmap()
                .load(list.get(position))
                .centerCrop()
                .placeholder(R.drawable.picture_loading_img)
                .error(R.drawable.picture_loading_img)
                .into(viewHolder.imageView);

        // Position 2 is the last cell shown, so it carries the total count label, for example
        // "共7张" for seven images.
        if (position == 2) {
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
