/*
 * Feeds a grid of image paths or URLs, each shown as a square thumbnail with a delete button.
 * getView reuses rows through a ViewHolder stored in the row's tag and sizes the thumbnail to a
 * cell width shared by all cells. It then loads the image with Glide and wires the delete button
 * to report its position to a DeleteImgClickListener, if one was set.
 */
package com.lannotor.eyed.version3.view.campaign.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.lannotor.eyed.GlideApp;
import com.lannotor.eyed.R;

import java.util.List;

import org.xutils.common.util.DensityUtil;

public class CampaignNoticePublishAdapter extends BaseAdapter {
    /**
     * The cell side is a quarter of the screen width after subtracting 25 pixels, computed once
     * per adapter instance with integer division; a 1080-pixel screen gives (1080 - 25) / 4 = 263.
     */
    private int mWidth = (DensityUtil.getScreenWidth() - 25) / 4;// 获取屏幕宽值
    private List<String> imgList;
    private Context context;
    private DeleteImgClickListener deleteImgClickListener;


    /**
     * constructor
     *
     * @param context
     * @param list
     */
    public CampaignNoticePublishAdapter(Context context, List<String> list) {
        this.context = context;
        this.imgList = list;
    }

    public void setDeleteImgClickListener(DeleteImgClickListener deleteImgClickListener) {
        this.deleteImgClickListener = deleteImgClickListener;
    }


    @Override
    public int getCount() {
        return imgList.size();
    }

    @Override
    public Object getItem(int position) {
        return imgList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so an image's id changes when an image before it is removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Only a new row looks up its child views; a recycled row takes the holder kept in its
        // tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.item_grid_publish_notice_campaign, null);
            holder.photoImg = (ImageView) convertView.findViewById(R.id.publish_img_photo_img);
            holder.deleteImg = (ImageView) convertView.findViewById(R.id.publish_img_delete_img);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // 控制显示内容的宽高
        ViewGroup.LayoutParams para = holder.photoImg.getLayoutParams();
        para.width = mWidth;// 设置宽值
        para.height = mWidth;// 设置高值
        // The position comes from getCount, so this check holds for every row the grid requests;
        // the size, scale type, image and delete button are applied only inside it.
        if (imgList.size() > position) {
            holder.photoImg.setScaleType(ImageView.ScaleType.CENTER_CROP);
            holder.photoImg.setLayoutParams(para);
            GlideApp.with(context).load(imgList.get(position))
                    .placeholder(R.drawable.img_load_error).error(R.drawable.img_load_error).into(holder.photoImg);
            holder.deleteImg.setVisibility(View.VISIBLE);
        }

        // The listener is rebuilt on each call, so a recycled row reports the position it is
        // showing now, not the one it was created for.
        holder.deleteImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (deleteImgClickListener != null) {
                    deleteImgClickListener.onDeleteImgClick(position);
                }
            }
        });

        return convertView;
    }

    class ViewHolder {
        /** 图片 */
        ImageView photoImg;
        /** 删除 */
        ImageView deleteImg;
    }

    // ----------------------------------------------------------------------
    // 删除图片接口
    // ----------------------------------------------------------------------

    /** 监听删除按钮 */
    public interface DeleteImgClickListener {
        void onDeleteImgClick(int position);
    }
}
