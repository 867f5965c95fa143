/*
 * RecyclerView adapter over a list of avatar image addresses. Each row inflates
 * item_action_share_location, and Glide loads the address into the row's avatar, cropped to a
 * circle by GlideCircleTransform. Rows take no clicks and hold no state beyond the list.
 */
package com.lannotor.eyed.version3.view.campaign.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lannotor.eyed.GlideApp;
import com.lannotor.eyed.R;
import com.lannotor.eyed.version3.common.utils.GlideCircleTransform;

import java.util.List;

/**
 * The avatars of the people sharing their location, in a row.
 */
public class ActionShareLocationAdapter extends RecyclerView.Adapter<ActionShareLocationAdapter.ViewHolder> {

    private Context mContext;
    private List<String> mList;

    public ActionShareLocationAdapter(Context context, List<String> list) {
        this.mContext = context;
        this.mList = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_action_share_location, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The logo drawable stands in while loading and when the load fails; each bind starts a
        // new request on the recycled view, replacing the one it held.
        GlideApp.with(mContext).load(mList.get(position)).transform(new GlideCircleTransform(mContext))
                .placeholder(R.drawable.mine_icon_logo).error(R.drawable.mine_icon_logo).into(holder.avatar);
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows.
        return mList == null ? 0 : mList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView avatar;

        ViewHolder(View itemView) {
            super(itemView);
            // The avatar view is looked up once per holder and reused on every later bind.
            avatar = itemView.findViewById(R.id.item_share_location_avatar);
        }
    }
}
