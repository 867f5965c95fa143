/*
 * Binds a community's dynamics into one of three layouts chosen by item type. Every type shares
 * the round avatar, message, time, title and content. Type 2 then adds a picture grid, type 4 adds
 * a video's first frame, and type 1 adds nothing more. Picture grids are built by showPicture with
 * a new HomeShowPictureAdapter for each row.
 */
package com.lannotor.eyed.version3.view.circle.adapter;

import android.text.TextUtils;
import android.widget.GridView;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lannotor.eyed.GlideApp;
import com.lannotor.eyed.R;
import com.lannotor.eyed.common.utils.DensityUtil;
import com.lannotor.eyed.common.utils.ImageUtil;
import com.lannotor.eyed.common.utils.TimeUtil;
import com.lannotor.eyed.version3.common.utils.GlideCircleTransform;
import com.lannotor.eyed.version3.view.circle.entity.CircleDynamicData;
import com.lannotor.eyed.version3.view.home.adapter.HomeShowPictureAdapter;

import java.util.ArrayList;
import java.util.List;

public class CircleDynamicAdapter extends BaseMultiItemQuickAdapter<CircleDynamicData, BaseViewHolder> {

    public CircleDynamicAdapter(List<CircleDynamicData> data) {
        super(data);
        // Types 1, 2 and 4 are the only ones registered, and each item's type value picks its
        // layout.
        addItemType(1, R.layout.item_msg_circle_dynamic);
        addItemType(2, R.layout.item_photo_circle_dynamic);
        addItemType(4, R.layout.item_video_dynamic);
    }

    @Override
    protected void convert(BaseViewHolder helper, CircleDynamicData item) {
        ImageView imageView = (ImageView) helper.getView(R.id.gdi_headImg);
        GlideApp.with(mContext)
                .load("http://img.example/" + item.getPhoto())
                .transform(new GlideCircleTransform(mContext))
                .circleCrop()//圆形裁剪  防止overDraw
                .placeholder(R.drawable.mine_default_head)//占位  默认图片
                .error(R.drawable.mine_default_head)//展示错误图片
                .into(imageView);
        // A non-empty createTime must be a number of milliseconds, because Long.parseLong throws
        // on any other text; an empty time shows as blank. The title and content rows are visible
        // only when their text is not empty.
        helper.setText(R.id.gdi_describe, item.getMessage())
                .setText(R.id.gdi_time, TextUtils.isEmpty(item.getCreateTime()) ? "" : TimeUtil.getTimeFromMillisNotHour(Long.parseLong(item.getCreateTime())))
                .setText(R.id.gdi_title, item.getTitle())
                .setText(R.id.gdi_content, item.getContent())
                .setGone(R.id.gdi_title, !TextUtils.isEmpty(item.getTitle()))
                .setGone(R.id.gdi_content, !TextUtils.isEmpty(item.getContent()));
        switch (helper.getItemViewType()) {
            case 2:
                if (!TextUtils.isEmpty(item.getThumbnails())) {
                    // Thumbnails holds comma-separated names, and each one gets the image host
                    // prefix. So "a.jpg,b.jpg" gives two URLs and a three-column grid. An empty
                    // thumbnails string leaves the grid untouched.
                    String[] pictures = item.getThumbnails().split(",");
                    List<String> thumb = new ArrayList<>();
                    for (int i = 0; i < pictures.length; i++) {
                        thumb.add("http://img.example/" + pictures[i]);
                    }
                    showPicture(helper, thumb);
                }
                break;
            case 4:
                // For videos the whole thumbnails value is one path, and the first frame taken
                // through ImageUtil is loaded into the video image.
                GlideApp.with(mContext).load(ImageUtil.getFirstFrame("http://img.example/" + item.getThumbnails()))
                        .placeholder(R.drawable.image_loading)
                        .error(R.drawable.image_loading)
                        .into((ImageView) helper.getView(R.id.gdi_video_img));
                break;
            case 1:
                break;
        }
    }

    private void showPicture(BaseViewHolder helper, List<String> paths) {
        GridView gridView = (GridView) helper.getView(R.id.gdi_grid_view);
        if (paths != null) {
            // A single picture uses two columns with the column width set from 460 dp converted to
            // pixels; two or more pictures use three columns.
            if (paths.size() == 1) {
                gridView.setNumColumns(2);
                gridView.setColumnWidth(DensityUtil.dp2px(mContext, 460));
            } else {
                gridView.setNumColumns(3);
            }
            gridView.setHorizontalSpacing(8);
            HomeShowPictureAdapter adapter = new HomeShowPictureAdapter(mContext, false);
            adapter.setImages(paths);
            gridView.setAdapter(adapter);
            // The grid is disabled and neither focusable nor clickable, so it takes no taps or
            // focus of its own.
            gridView.setEnabled(false);
            gridView.setFocusable(false);
            gridView.setClickable(false);
        }

    }
}
