/*
 * Holds a list of image addresses and makes one center-cropped ImageView per address, starting a
 * Glide load into it. NineGridView calls getCount and then createImageView for each index when the
 * adapter is set.
 */
package com.lannotor.eyed.version3.common.views;

import android.content.Context;
import android.widget.ImageView;

import com.lannotor.eyed.GlideApp;
import com.lannotor.eyed.R;

import java.util.List;

/**
 * Pictures of a NineGridView: their URLs, and an ImageView for each loaded through Glide.
 */
public class NineImageAdapter {

    private final Context mContext;
    private final List<String> mImages;

    public NineImageAdapter(Context context, List<String> images) {
        mContext = context;
        mImages = images;
    }

    public int getCount() {
        // A null list counts as empty, so the grid then shows nothing and is hidden.
        return mImages == null ? 0 : mImages.size();
    }

    public String getItem(int position) {
        return mImages.get(position);
    }

    public ImageView createImageView(int position) {
        ImageView imageView = new ImageView(mContext);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The placeholder colour is shown both while loading and when the load fails.
        GlideApp.with(mContext).load(getItem(position)).placeholder(R.color.common_image_placeholder)
                .error(R.color.common_image_placeholder).into(imageView);
        return imageView;
    }
}
