/*
 * Adapts the album list from AlbumHelper for a list view, reusing recycled rows and loading each
 * cover through BitmapCache. BitmapCache decodes off the main thread and drops results meant for a
 * row that has since been rebound.
 */
package com.lannotor.eyed.common.photo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lannotor.eyed.R;
import com.lannotor.eyed.common.photo.entity.PhotoAlbum;
import com.lannotor.eyed.common.photo.entity.PhotoItem;
import com.lannotor.eyed.common.photo.utils.BitmapCache;

import java.util.List;

/**
 * Rows of the album list: the first picture as cover, the folder's name and its picture count.
 */
public class PhotoAlbumAdapter extends BaseAdapter {

    private final Context mContext;
    private final List<PhotoAlbum> mList;
    /**
     * Its bitmap store is static, so covers decoded here are shared with every other BitmapCache.
     */
    private final BitmapCache mCache = new BitmapCache();

    public PhotoAlbumAdapter(Context context, List<PhotoAlbum> list) {
        mContext = context;
        mList = list;
    }

    @Override
    public int getCount() {
        // A null list shows as empty.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public PhotoAlbum getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows are refilled in full, so every field below is set on each call.
        View view = convertView != null ? convertView
                : LayoutInflater.from(mContext).inflate(R.layout.item_photo_album, parent, false);
        ImageView cover = view.findViewById(R.id.photo_album_cover);
        TextView name = view.findViewById(R.id.photo_album_name);
        TextView count = view.findViewById(R.id.photo_album_count);
        PhotoAlbum album = getItem(position);
        name.setText(album.bucketName);
        count.setText(String.valueOf(album.count));
        if (album.imageList != null && !album.imageList.isEmpty()) {
            PhotoItem first = album.imageList.get(0);
            // The thumbnail is tried first, with the full picture as the fallback; with no
            // callback the bitmap is set straight on the view.
            mCache.displayBmp(cover, first.thumbnailPath, first.imagePath, null);
        } else {
            // Clears any cover left from the row's previous album.
            cover.setImageBitmap(null);
        }
        return view;
    }
}
