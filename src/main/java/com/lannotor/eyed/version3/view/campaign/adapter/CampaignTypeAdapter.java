/*
 * BaseAdapter for a grid of CampaignTypeData, where each cell shows the type's name and an icon.
 * Entries with an empty icon get built-in art chosen by position; the rest load their icon address
 * through Glide. Cells are reused through convertView, so every call sets both the text and the
 * image.
 */
package com.lannotor.eyed.version3.view.campaign.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lannotor.eyed.GlideApp;
import com.lannotor.eyed.R;
import com.lannotor.eyed.version3.view.campaign.entity.CampaignTypeData;

import java.util.List;

/**
 * The type grid of the campaign hub: "mine" and "near" (no icon, their own art) first, then the
 * server's types with their icons.
 */
public class CampaignTypeAdapter extends BaseAdapter {

    private Context mContext;
    private List<CampaignTypeData> mList;

    public CampaignTypeAdapter(Context context, List<CampaignTypeData> list) {
        this.mContext = context;
        this.mList = list;
    }

    @Override
    public int getCount() {
        // A null list gives an empty grid.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_grid_type_campaign, parent, false);
        }
        CampaignTypeData data = mList.get(position);
        // Views are found again on every call, since no holder is kept on the cell.
        ImageView icon = convertView.findViewById(R.id.iv);
        ((TextView) convertView.findViewById(R.id.tv)).setText(data.getName());
        if (TextUtils.isEmpty(data.getIcon())) {
            // Position 0 gets the mine art and every other icon-less position the near art; an
            // empty icon at position 1 shows campaign_type_near. Icon-less entries therefore have
            // to lead the list in that order.
            icon.setImageResource(position == 0 ? R.drawable.campaign_type_mine : R.drawable.campaign_type_near);
        } else {
            // A failed load shows the same image as the placeholder.
            GlideApp.with(mContext).load(data.getIcon()).placeholder(R.drawable.img_load_error)
                    .error(R.drawable.img_load_error).into(icon);
        }
        return convertView;
    }
}
