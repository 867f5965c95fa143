/*
 * Shows plain strings, one per row, through GroupSimpleRowAdapter, with no letter, image or check.
 */
package com.lannotor.eyed.home.home.adapter;

import android.content.Context;

import java.util.List;

/**
 * The group types to pick from, one text a row.
 */
public class GroupTypeAdapter extends GroupSimpleRowAdapter<String> {

    public GroupTypeAdapter(Context context, List<String> list) {
        super(context, list);
    }

    public List<String> getList() {
        // Returns the adapter's own list rather than a copy.
        return mList;
    }

    @Override
    protected String text(String item) {
        return item;
    }
}
