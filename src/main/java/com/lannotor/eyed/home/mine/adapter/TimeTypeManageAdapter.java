/*
 * Supplies one text row per string in the given list to a list widget. getCount, getItem and
 * getView all read that list directly, so the rows follow whatever it holds when the widget next
 * asks.
 */
package com.lannotor.eyed.home.mine.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lannotor.eyed.R;

import java.util.ArrayList;

/** The month choices of a month-card renewal, one text a row. */
public class TimeTypeManageAdapter extends BaseAdapter {
    private final Context context;
    /**
     * This is the caller's list itself, not a copy, so later edits to it change what getCount and
     * getView return.
     */
    private final ArrayList<String> items;

    public TimeTypeManageAdapter(Context context, ArrayList<String> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id stays tied to its row only while the list order
        // is unchanged.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as it is, and only its text is reset below.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_time_type, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.item_time_type_text)).setText(items.get(position));
        return convertView;
    }
}
