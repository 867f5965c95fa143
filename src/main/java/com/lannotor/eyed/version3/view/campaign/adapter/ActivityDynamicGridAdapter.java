/*
 * Supplies square image cells to the GridView inside each activity post row, showing at most nine
 * images from a list of paths. The owning row sets the total image count with setImgNum and the
 * paths with setImages, then assigns this adapter to the grid; neither setter notifies, so that
 * assignment is what refreshes the cells. When the total is above nine, the ninth cell overlays
 * the number of images left out.
 */
package com.lannotor.eyed.version3.view.campaign.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lannotor.eyed.GlideApp;
import com.lannotor.eyed.R;
import com.lannotor.eyed.common.utils.DensityUtil;
import com.lannotor.eyed.common.utils.ScreenUtil;

import java.util.List;

/**
 * 展示活动动态GridView的适配器
 */
public class ActivityDynamicGridAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Total images in the post, which can exceed the number of cells shown; it drives only the
     * overlay.
     */
    private int imgNum;
    private List<String> list;

    public ActivityDynamicGridAdapter(Context context) {
        mContext = context;
    }

    public void setImgNum(int num){
        this.imgNum = num;
    }

    public void setImages(List<String> list) {
        this.list = list;
    }

    @Override
    public int getCount() {
        // With no images set, the grid is empty; longer lists are cut to nine cells.
        if (list == null) return 0;
        if (list.size() > 9)
            return 9;
        else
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
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            // The holder is stored in the view's tag so recycled cells skip the view lookups.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.activity_dynamic_grid_item, null);
            holder = new ViewHolder();
            holder.adgi_img = (ImageView) convertView.findViewById(R.id.adgi_img);
            holder.adgi_morell = (LinearLayout) convertView.findViewById(R.id.adgi_morell);
            holder.adgi_moreNum = (TextView) convertView.findViewById(R.id.adgi_moreNum);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        if (list != null && list.size() > 0) {
            ViewGroup.LayoutParams params = holder.adgi_img.getLayoutParams();
            // Each cell's side is a third of the screen width minus 85dp; on a 1080px screen where
            // 85dp is 255px, that gives 275px square.
            params.width = (ScreenUtil.getScreenWidth(mContext)-DensityUtil.dp2px(mContext,85))/3;
            params.height = params.width;
            holder.adgi_img.setLayoutParams(params);
        }
        GlideApp.with(mContext).asBitmap().load("http://img.host.example/" + list.get(position))
                .thumbnail(0.1f).placeholder(R.drawable.picture_loading_img).error(R.drawable.picture_loading_img)
                .into(holder.adgi_img);
        // With 12 images, imgNum - 9 puts "3" on position 8, the last of the nine cells; every
        // other cell hides the overlay explicitly because recycled cells may still show it.
        if (imgNum < 10) {   //图片数量小于10张
            holder.adgi_morell.setVisibility(View.GONE);    //更多布局隐藏
        } else {               //图片数量大于9张
            if (position ==8) {  //显示更多布局
                holder.adgi_morell.setVisibility(View.VISIBLE);
                holder.adgi_moreNum.setText(imgNum - 9 + "");
            }else{
                holder.adgi_morell.setVisibility(View.GONE);    //更多布局隐藏
            }
        }
        return convertView;
    }

    class ViewHolder {
        private ImageView adgi_img;     //图片
        private LinearLayout adgi_morell;   //更多布局
        private TextView adgi_moreNum;     //更多剩余的数量
    }
}
