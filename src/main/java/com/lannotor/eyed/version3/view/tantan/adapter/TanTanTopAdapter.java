/*
 * Shows a list of photo URLs as square, center-cropped ImageViews built in code, each loaded with
 * Glide on bind.
 */
package com.lannotor.eyed.version3.view.tantan.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lannotor.eyed.GlideApp;

import java.util.List;

/**
 * 顶部的照片条
 */
public class TanTanTopAdapter extends RecyclerView.Adapter<TanTanTopAdapter.Holder> {

    private Context context;
    private List<String> photos;

    public TanTanTopAdapter(Context context, List<String> photos) {
        this.context = context;
        this.photos = photos;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        ImageView image = new ImageView(context);
        // Both sides take the parent's height at creation time, so a strip 200 px tall gives 200
        // by 200 cells; the size is not updated later.
        image.setLayoutParams(new RecyclerView.LayoutParams(parent.getHeight(), parent.getHeight()));
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return new Holder(image);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        // Loading into a recycled ImageView replaces its earlier request, so a reused cell shows
        // its new photo.
        GlideApp.with(context).load(photos.get(position)).into((ImageView) holder.itemView);
    }

    @Override
    public int getItemCount() {
        // A null list gives zero items.
        return photos == null ? 0 : photos.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        Holder(ImageView itemView) {
            super(itemView);
        }
    }
}
