/*
 * Feeds a list of CircleAlbumData.Photo to a grid: each cell loads the photo's path into an image
 * and shows the play mark for video files. The list is kept as given, not copied, so changes to it
 * appear after notifyDataSetChanged.
 */
package com.lannotor.eyed.version3.view.circle.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.lannotor.eyed.GlideApp;
import com.lannotor.eyed.R;
import com.lannotor.eyed.version3.view.circle.entity.CircleAlbumData;

import java.util.List;

/**
 * The photo grid of one album day; a video tile shows a play mark. getItem gives the Photo, which
 * the album adapter reads on a tap.
 */
public class PhotoAdapter extends BaseAdapter {

    private Context mContext;
    private List<CircleAlbumData.Photo> mDatas;

    public PhotoAdapter(Context context, List<CircleAlbumData.Photo> datas) {
        mContext = context;
        mDatas = datas;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the grid asks for no rows.
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A recycled cell is reused as it is; every part is set again below, so nothing of the
            // previous photo stays visible.
            convertView = View.inflate(mContext, R.layout.item_albulm_photo_group, null);
        }
        CircleAlbumData.Photo photo = mDatas.get(position);
        ImageView iv = (ImageView) convertView.findViewById(R.id.iv);
        GlideApp.with(mContext).load(photo.getPath()).placeholder(R.drawable.picture_loading_img)
                .error(R.drawable.picture_loading_img).into(iv);
        // Only a fileType of "4" shows the mark; "4".equals also returns false for a null
        // fileType, which hides the mark.
        convertView.findViewById(R.id.play_btn).setVisibility("4".equals(photo.getFileType()) ? View.VISIBLE : View.GONE);
        return convertView;
    }
}
