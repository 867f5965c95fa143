/*
 * Feeds a list widget from Baidu map search suggestions, one row per suggestion. Each row shows
 * the suggestion's key, with its city and district joined below it. The list is held by reference
 * and not copied, so a caller that changes it must call notifyDataSetChanged before the rows
 * update.
 */
package com.lannotor.eyed.home.mine.activity.biadumap;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.baidu.mapapi.search.sug.SuggestionResult;
import com.lannotor.eyed.R;

import java.util.List;

/** The address suggestions of the wash map's search: the place and its city and district. */
public class BaiDuAddressAdapter extends BaseAdapter {
    private final Context context;
    private final List<SuggestionResult.SuggestionInfo> items;

    public BaiDuAddressAdapter(Context context, List<SuggestionResult.SuggestionInfo> items) {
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
        // The position doubles as the id, so ids are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as it is, and only a fresh row is inflated. Passing parent with
        // false applies its layout params without adding the row to it.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_baidu_address, parent, false);
        }
        SuggestionResult.SuggestionInfo info = items.get(position);
        ((TextView) convertView.findViewById(R.id.item_address_key)).setText(info.key);
        ((TextView) convertView.findViewById(R.id.item_address_city)).setText(info.city + info.district);
        return convertView;
    }
}
