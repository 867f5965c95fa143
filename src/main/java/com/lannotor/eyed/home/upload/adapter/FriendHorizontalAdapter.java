/*
 * Shows a horizontal row of avatar images from a list of URLs and loads each with Glide on bind. A
 * null list shows as empty rather than failing. Items are not clickable, and the caller's list is
 * held directly, so edits need a notify call.
 */
package com.lannotor.eyed.home.upload.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lannotor.eyed.GlideApp;
import com.lannotor.eyed.R;

import java.util.List;

/**
 * 横向的好友头像列表（已选的好友）
 */
public class FriendHorizontalAdapter extends RecyclerView.Adapter<FriendHorizontalAdapter.Holder> {

    private Context context;
    private List<String> urls;

    public FriendHorizontalAdapter(Context context, List<String> urls) {
        this.context = context;
        this.urls = urls;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the adapter's context; the parent is still passed so its layout params
        // apply without attaching the view.
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_upload_horizontal_friend, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        GlideApp.with(context).load(urls.get(position)).into(holder.photo);
    }

    @Override
    public int getItemCount() {
        return urls == null ? 0 : urls.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        ImageView photo;

        Holder(View itemView) {
            super(itemView);
            photo = (ImageView) itemView.findViewById(R.id.item_upload_horizontal_friend_photo);
        }
    }
}
