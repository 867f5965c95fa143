/*
 * Shows nearby places as rows: the place name, an address joined from its parts, and a mark on the
 * selected place.
 */
package com.lannotor.eyed.home.home.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lannotor.eyed.R;
import com.lannotor.eyed.home.home.entity.GroupUpdateLocationData;

import java.util.List;

/**
 * The places around the map centre offered as the group's location: name, address, and a mark on
 * the selected one.
 */
public class GroupUpdateLocationAdapter extends BaseAdapter {

    private List<GroupUpdateLocationData> list;

    public GroupUpdateLocationAdapter(List<GroupUpdateLocationData> list) {
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list shows no rows.
        return list == null ? 0 : list.size();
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
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // convertView is reused when given, so each row is inflated once.
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_group_update_location, parent, false);
        }
        GroupUpdateLocationData data = list.get(position);
        ((TextView) convertView.findViewById(R.id.item_location_name)).setText(data.getLocation());
        ((TextView) convertView.findViewById(R.id.item_location_address)).setText(
                (data.getState() == null ? "" : data.getState()) + (data.getCity() == null ? "" : data.getCity())
                        + (data.getAddress() == null ? "" : data.getAddress()));
        // INVISIBLE keeps the mark's space in unselected rows, so text does not shift when the
        // selection moves.
        convertView.findViewById(R.id.item_location_selected).setVisibility(data.isSelected() ? View.VISIBLE : View.INVISIBLE);
        return convertView;
    }
}
