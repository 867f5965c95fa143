/*
 * Adapter for a grid of image URLs. Each cell inflates item_content_img once, and on every bind it
 * looks up the ImageView and has Glide load the URL at that position. The list passed in is used
 * directly, so changes to it show only after the caller notifies the adapter.
 */
package com.lannotor.eyed.home.search.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.lannotor.eyed.GlideApp;
import com.lannotor.eyed.R;

import java.util.List;

/**
 * 搜索内容里的图片九宫格
 */
public class ContentImgAdapter extends BaseAdapter {

    private Context context;
    private List<String> urls;

    public ContentImgAdapter(Context context, List<String> urls) {
        this.context = context;
        this.urls = urls;
    }

    @Override
    public int getCount() {
        return urls.size();
    }

    @Override
    public Object getItem(int position) {
        return urls.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is just the index, so ids are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_content_img, parent, false);
        }
        ImageView image = (ImageView) convertView.findViewById(R.id.item_content_img);
        GlideApp.with(context).load(urls.get(position)).into(image);
        return convertView;
    }
}
