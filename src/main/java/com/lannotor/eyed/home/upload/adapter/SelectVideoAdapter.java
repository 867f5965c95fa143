/*
 * Grid of local videos. Each cell shows a cover loaded by Glide from the video path, the duration
 * as mm:ss, and a select icon whose state mirrors Video.isSelect. Only the icon is clickable, and
 * it reports the position through selectImgClickInterface. The adapter does not change selection
 * itself, so the handler updates the Video and refreshes the grid.
 */
package com.lannotor.eyed.home.upload.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lannotor.eyed.GlideApp;
import com.lannotor.eyed.R;
import com.lannotor.eyed.home.upload.entity.Video;

import java.util.List;

/**
 * 本机视频九宫格：封面、时长、选择框
 */
public class SelectVideoAdapter extends BaseAdapter {

    private Context context;
    private List<Video> list;
    private selectImgClickInterface selectImgClickInterface;

    public SelectVideoAdapter(Context context, List<Video> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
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
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_select_video, parent, false);
        }
        Video video = list.get(position);
        ImageView cover = (ImageView) convertView.findViewById(R.id.item_select_video_cover);
        ImageView select = (ImageView) convertView.findViewById(R.id.item_select_video_select);
        TextView time = (TextView) convertView.findViewById(R.id.item_select_video_time);
        GlideApp.with(context).load(video.getPath()).into(cover);
        // Converts milliseconds to whole seconds by truncation: 125999 ms gives 125 s, shown as
        // 02:05. Minutes are not capped, so 3725 s shows as 62:05.
        long seconds = video.getDuration() / 1000;
        // Locale.US keeps ASCII digits whatever the device locale is.
        time.setText(String.format(java.util.Locale.US, "%02d:%02d", seconds / 60, seconds % 60));
        select.setSelected(video.isSelect());
        // position is final, so each rebind replaces the listener with one that reports the cell's
        // new index.
        select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectImgClickInterface != null) {
                    selectImgClickInterface.onSelectImgClick(position);
                }
            }
        });
        return convertView;
    }

    public void setSelectImgClickInterface(selectImgClickInterface selectImgClickInterface) {
        this.selectImgClickInterface = selectImgClickInterface;
    }

    public interface selectImgClickInterface {
        void onSelectImgClick(int position);
    }
}
