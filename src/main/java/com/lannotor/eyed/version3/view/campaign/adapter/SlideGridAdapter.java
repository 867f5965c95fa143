/*
 * BaseAdapter over CampaignSlideData. Each cell is the inflated layout itself, used as a TextView,
 * and its selected state comes from the entry's check string. A cell's look changes only when its
 * entry changes and the grid redraws.
 */
package com.lannotor.eyed.version3.view.campaign.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lannotor.eyed.R;
import com.lannotor.eyed.version3.view.campaign.entity.CampaignSlideData;

import java.util.ArrayList;

/**
 * A grid of choices in the campaign filter drawer (types, time periods); a chosen one ("1") is
 * marked.
 */
public class SlideGridAdapter extends BaseAdapter {

    private Context mContext;
    private ArrayList<CampaignSlideData> mList;

    public SlideGridAdapter(Context context, ArrayList<CampaignSlideData> list) {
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
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_grid_slide_campaign, parent, false);
        }
        // The inflated layout's root must be a TextView, or this cast throws ClassCastException.
        TextView name = (TextView) convertView;
        CampaignSlideData data = mList.get(position);
        name.setText(data.getName());
        // Only the exact string "1" selects the cell. "0", null or anything else leaves it
        // unselected; calling equals on the literal means a null check throws nothing.
        name.setSelected("1".equals(data.isCheck()));
        return convertView;
    }
}
