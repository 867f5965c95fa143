/*
 * Binds content-review rows for a BaseQuickAdapter list using the content_verify_item layout.
 * convert fills in the title and body, then chooses the media area from the item's content type.
 * Images arrive as a comma-separated thumbnails string laid out in a grid, a video shows a
 * first-frame preview, and plain text hides both. It also loads the requester's circular avatar,
 * labels the row as a publish request, formats the publish date, and registers the agree and
 * ignore buttons as nested views.
 */
package com.lannotor.eyed.home.home.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lannotor.eyed.GlideApp;
import com.lannotor.eyed.R;
import com.lannotor.eyed.common.utils.DensityUtil;
import com.lannotor.eyed.common.utils.ImageUtil;
import com.lannotor.eyed.common.utils.TimeUtil;
import com.lannotor.eyed.home.home.entity.ContentVerifyData;
import com.lannotor.eyed.version3.view.home.adapter.HomeShowPictureAdapter;

import java.util.ArrayList;
import java.util.List;

public class ContentVerifyAdapter extends BaseQuickAdapter<ContentVerifyData, BaseViewHolder> {

    public ContentVerifyAdapter() {
        super(R.layout.content_verify_item);
    }

    @Override
    protected void convert(BaseViewHolder helper, ContentVerifyData item) {
        helper.setText(R.id.cvi_title, item.getTitle());
        helper.setText(R.id.cvi_content, item.getContent());
        GridView gridView = helper.getView(R.id.cvi_gv);
        FrameLayout videoLayout = helper.getView(R.id.cvi_videoLayout);
        // An empty content type hides both media views; a type outside the three cases leaves
        // their visibility as it was.
        if (!TextUtils.isEmpty(item.getContentType())) {
            switch (item.getContentType()) {
                case "1":
                    // setGone(id, false) hides the view and setGone(id, true) shows it.
                    helper.setGone(R.id.cvi_gv, false);
                    helper.setGone(R.id.cvi_videoLayout, false);
                    break;
                case "2":
                    helper.setGone(R.id.cvi_gv, true);
                    helper.setGone(R.id.cvi_videoLayout, false);
                    if (!TextUtils.isEmpty(item.getThumbnails())) {
                        // For example, "a.jpg,b.jpg" becomes two URLs under the image host and,
                        // because there is more than one image, a three-column grid.
                        String[] str = item.getThumbnails().split(",");
                        List<String> imgList = new ArrayList<>();
                        for (int i = 0; i < str.length; i++) {
                            imgList.add("http://images.example/" + str[i]);
                        }
                        // A single image uses two columns with a 460dp column width instead of
                        // three.
                        if (imgList.size() == 1) {
                            gridView.setNumColumns(2);
                            gridView.setColumnWidth(DensityUtil.dp2px(mContext, 460));
                        } else
                            gridView.setNumColumns(3);

                        gridView.setHorizontalSpacing(8);
                        // A new picture adapter is built on every bind and given the URL list
                        // before it is attached to the grid.
                        HomeShowPictureAdapter mImgAdapter = new HomeShowPictureAdapter(mContext, false);
                        mImgAdapter.setImages(imgList);
                        gridView.setAdapter(mImgAdapter);
                        // The grid is disabled, unfocusable and unclickable, so its cells cannot
                        // be tapped or focused.
                        gridView.setEnabled(false);
                        gridView.setFocusable(false);
                        gridView.setClickable(false);
                    }
                    break;
                case "4":
                    gridView.setVisibility(View.GONE);
                    helper.setGone(R.id.cvi_videoLayout, true);
                    // Here thumbnails holds one video path. Its prefixed URL is passed through
                    // ImageUtil.getFirstFrame, and the result is loaded as the preview.
                    GlideApp.with(mContext)
                            .load(ImageUtil.getFirstFrame("http://images.example/" + item.getThumbnails()))
                            .placeholder(R.drawable.image_loading)
                            .error(R.drawable.image_loading)
                            .into((ImageView) helper.getView(R.id.cvi_videoImg));
                    break;
            }
        } else {
            gridView.setVisibility(View.GONE);
            videoLayout.setVisibility(View.GONE);
        }
        GlideApp.with(mContext)
                .asBitmap()
                .circleCrop()
                .load("http://images.example/" + item.getPhoto())
                .placeholder(R.drawable.mine_default_head)
                .error(R.drawable.mine_default_head)
                .into((ImageView) helper.getView(R.id.cvi_headImg));
        // The nickname is concatenated directly, so a null nickname prints as "null".
        helper.setText(R.id.cvi_name, item.getNickName() + " " + "申请发布内容");
        TextView time = helper.getView(R.id.cvi_time);

        if (!TextUtils.isEmpty(item.getPublishDate())) {
            // publishDate holds epoch milliseconds as text and is formatted without the hour. An
            // empty date clears the text so a recycled row shows no stale time.
            time.setText(TimeUtil.getTimeFromMillisNotHour(Long.parseLong(item.getPublishDate())));
        } else {
            time.setText("");
        }
        // Marks the agree and ignore views as nested views in the holder, so their taps go to the
        // adapter's child-view callbacks instead of the row.
        helper.setNestView(R.id.cvi_agree);
        helper.setNestView(R.id.cvi_ignore);
    }
}
