/*
 * Lists album entries, each showing its time and a grid of its photos and videos. The adapter is
 * the click listener of every row's grid and forwards a tapped entry to the registered
 * OnlookItemDetailListener according to its file type. removeAdd replaces one entry by appending a
 * new batch.
 */
package com.lannotor.eyed.version3.view.circle.adapter;

import android.support.annotation.IntRange;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lannotor.eyed.R;
import com.lannotor.eyed.version3.view.circle.entity.CircleAlbumData;

import java.util.List;

public class CircleAlubmAdapter extends BaseQuickAdapter<CircleAlbumData, BaseViewHolder> implements AdapterView.OnItemClickListener {
    public CircleAlubmAdapter() {
        super(R.layout.item_cicle_album);
    }

    /**
     * 圈详情生活照片的listener
     */
    public interface OnlookItemDetailListener {
        /**
         * 查看图片详情
         *
         * @param path 图片地址
         * @param view 子view  用来转移动画的界面
         */
        void lookChildPictureDetail(String path, View view);

        /**
         * 播放视频详情
         *
         * @param videoPath 视频地址
         */
        void lookChildVideoDetail(String videoPath);
    }

    /**
     * Stays null until set, and while null, grid taps are ignored.
     */
    public OnlookItemDetailListener listener;

    public void setOnlookItemDetailListener(OnlookItemDetailListener onlookChildDetailListener) {
        listener = onlookChildDetailListener;
    }

    @Override
    protected void convert(BaseViewHolder helper, CircleAlbumData item) {
        helper.setText(R.id.time, item.getTime());
        final GridView ry = (GridView) helper.getView(R.id.ry);
        // Each bind creates a new grid adapter over that entry's own photo list.
        ry.setAdapter(new PhotoAdapter(mContext, item.getGpPhotos()));
        ry.setOnItemClickListener(this);

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (listener == null) return;
        CircleAlbumData.Photo gpPhoto = (CircleAlbumData.Photo) parent.getItemAtPosition(position);
        // File type "2" opens the image at its path together with the tapped cell for the
        // transition, and "4" plays the video path; any other type does nothing.
        switch (gpPhoto.getFileType()) {
            case "2":
                listener.lookChildPictureDetail(gpPhoto.getPath(),view);
                break;
            case "4":
                listener.lookChildVideoDetail(gpPhoto.getVideoPath());
                break;
        }
    }


    /**
     * Removes the entry at index and appends data at the end of the list rather than at index,
     * then redraws every row. index must lie within the current list.
     */
    public void removeAdd(@IntRange(from = 0) int index, List<CircleAlbumData> data) {
        mData.remove(index);
        mData.addAll(data);
        notifyDataSetChanged();
    }
}
