/*
 * Shows the article kind strings, one per row, with no letter, image or check.
 */
package com.lannotor.eyed.home.home.adapter;

import android.content.Context;

import java.util.List;

/**
 * The kinds of article to write, one text a row.
 */
public class WriteThearticleAdapter extends GroupSimpleRowAdapter<String> {

    public WriteThearticleAdapter(Context context, List<String> list) {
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
